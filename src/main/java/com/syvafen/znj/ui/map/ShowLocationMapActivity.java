/*
 * getBundle parses a "latitude,longitude" string from the data extra. initViews then zooms the
 * Baidu map to level 16, centres it on that point and adds a marker, or shows a failure toast when
 * nothing could be parsed. The MapView's onResume, onPause and onDestroy are forwarded from the
 * activity's own lifecycle methods.
 */
package com.syvafen.znj.ui.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.StringUtil;

/**
 * 在地图上显示商家位置：data为"纬度,经度"，地图以该点为中心并加一个标记。
 */
public class ShowLocationMapActivity extends BaseActivity {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LatLng mPoint;

    @Override
    public int getActivityLayout() {
        return R.layout.show_location_map_activity;
    }

    @Override
    public void getBundle() {
        String data = getIntent().getStringExtra("data");
        if (!StringUtil.isEmpty(data)) {
            // Example: "30.5, 114.3" splits into two parts, and trim drops the space. A string
            // with no comma makes latLng[1] throw, and the catch turns that into a null point, as
            // it does for non-numeric text.
            String[] latLng = data.split(",");
            try {
                mPoint = new LatLng(Double.parseDouble(latLng[0].trim()),
                        Double.parseDouble(latLng[1].trim()));
            } catch (Exception e) {
                mPoint = null;
            }
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "商家位置", null, false, true);
        mMapView = (MapView) findViewById(R.id.show_location_map_view);
        mBaiduMap = mMapView.getMap();
        // Zoom is applied first and the centre second, each as a separate status update.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        if (mPoint != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mPoint));
            // zIndex 9 draws this marker above overlays with a lower value.
            mBaiduMap.addOverlay(new MarkerOptions().position(mPoint)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ysh_near_location_myself))
                    .zIndex(9));
        } else {
            showToast("获取商家位置失败");
        }
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindListener() {
    }

    @Override
    protected void onPause() {
        // The map view is paused before the activity's own pause; it is resumed and destroyed
        // alongside the activity in the same way.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
