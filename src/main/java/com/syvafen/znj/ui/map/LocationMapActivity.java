/*
 * Lets the user pick a place on a Baidu map and return it to the caller. On start, the location
 * client centers the map on the device's fix. Whenever the user stops moving the map, the center
 * point is reverse-geocoded and the address is shown through the handler. mAddress and mPoint hold
 * the latest address and center, and the title's confirm button returns them with result code
 * 10000. The map view, location client and geocoder are torn down in onDestroy.
 */
package com.syvafen.znj.ui.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;

@SuppressLint("HandlerLeak")
public class LocationMapActivity extends BaseActivity implements View.OnClickListener
{
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private ImageView mCenterImg;
	private RelativeLayout rightView;
	private GeoCoder coder;
	private LatLng mPoint;
	private TextView mAddressTextView;
	private String mAddress = "";

	/**
	 * Takes messages from the map and geocoder callbacks and updates the address text. A what-0
	 * message carries a resolved address and also reveals the center marker and text. A what-1
	 * message is sent while the map starts moving or when geocoding fails.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mCenterImg.setVisibility(View.VISIBLE);
				mAddressTextView.setVisibility(View.VISIBLE);
				String address = (String) msg.obj;
				if (!TextUtils.isEmpty(address)) {
					mAddressTextView.setText(address);			
				} else {
					mAddressTextView.setText("获取定位信息中...");
				}
				break;
			case 1:
				String address2 = (String) msg.obj;
				if (!TextUtils.isEmpty(address2)) {
					mAddressTextView.setText(address2);	
				} else {
					mAddressTextView.setText("获取定位信息中...");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews()
	{
		mMapView = (MapView) findViewById(R.id.location_map_view);
		mBaiduMap = mMapView.getMap();

		// 设置缩放级别
		int mapZoom = 16;

		// Sets zoom level 16 before any location arrives, so the later newLatLng update only moves
		// the center.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(mapZoom);
		mBaiduMap.setMapStatus(msu);

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		CommonTitleUtil.initCommonTitle(this, "地图定位", "确定", false, false);
		coder = GeoCoder.newInstance();
		mCenterImg = (ImageView) findViewById(R.id.location_center_img);
		rightView = (RelativeLayout) findViewById(R.id.common_title_right);
		mAddressTextView = (TextView) findViewById(R.id.location_address_tv);
		initLocation();
	}

	@Override
	public void bindListener()
	{
		rightView.setOnClickListener(this);

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener()
		{

			@Override
			public void onMapStatusChangeStart(MapStatus arg0)
			{
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0)
			{
				// target is the map center where the move stopped. It is kept so the confirm
				// button can return it even before the address comes back.
				LocationMapActivity.this.mPoint = arg0.target;
				coder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(mPoint));
			}

			@Override
			public void onMapStatusChange(MapStatus arg0)
			{
			}
		});

		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener()
		{
			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0)
			{

			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0)
			{
				Message msg = new Message();
				// A null result or any error code falls to the what-1 branch and leaves mAddress
				// at its previous value.
				if (arg0 != null && arg0.error == SearchResult.ERRORNO.NO_ERROR)
				{
					mAddress = arg0.getAddress();
					msg.what = 0;
					msg.obj = mAddress;
					handler.sendMessage(msg);
				}
				else
				{
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	public void initAdapter()
	{

	}

	@Override
	public void getBundle()
	{

	}

	/**
	 * 初始化定位
	 */
	private void initLocation()
	{
		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll asks for Baidu latitude/longitude, and setIsNeedAddress makes getAddrStr return
		// an address for the fix.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);

		mLocationClient.start();
		
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListener implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Receive Location
			if (location != null)
			{
				// mMapView is nulled in onDestroy, so a fix that arrives after teardown is
				// ignored.
				if (mMapView == null)
					return;
				// The fix's address is stored so that confirming returns it even before any map
				// move has been reverse-geocoded.
				mAddress = location.getAddrStr();
				LatLng ll = new LatLng(location.getLatitude(), location
						.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}

	@Override
	protected void onPause()
	{
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// 退出时销毁定位
		if (mLocationClient != null)
		{
			mLocationClient.stop();
		}
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		coder.destroy();
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.location_map_activity;
	}

	@Override
	public void onClick(View v)
	{
		NBSEventTrace.onClickEvent(v);
		switch (v.getId())
		{
		case R.id.common_title_right:
			Intent intent = new Intent();
			intent.putExtra("address", mAddress);
			if(mPoint != null){
				// The point is sent as "latitude,longitude"; for example, 39.9 and 116.4 give
				// "39.9,116.4". It is left out when the map has never finished a move.
				intent.putExtra("point", new StringBuilder(String.valueOf(mPoint.latitude)).append(",").append(mPoint.longitude).toString());
			}
			// The caller must check for result code 10000. The address may still be the empty
			// default if no fix or lookup succeeded.
			setResult(10000,intent);
			finish();
			
			break;
		}
	}
}
