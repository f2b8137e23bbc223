/*
 * Hosts the alarm layout inside a LinearLayout and judges the alarm press by how long the button
 * was held, measured on release, rather than by a timer. Each constructor runs onCreate, which
 * inflates the layout, looks up the views and wires the touch listeners. The host supplies a
 * position through setLBSData and forwards onPause, onResume and onDestroy to the map. On release,
 * isAlarm and the measured hold time choose a handler message, and the handler shows either the
 * success toast or the hold-longer toast.
 */
package com.syvafen.znj.ui.alarm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.home.circleview.RotatView;

/**
 * 描述：一键报警的地图
 */
public class AlarmMapView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * A release this many milliseconds or more after DOWN counts as an alarm, matching the three
     * seconds named in the hint toast.
     */
    private static final int MIN_DELAY = 3000;//最短按住时长（毫秒）
    private TextView alarmBt;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient ;
    private BitmapDescriptor bdA;
    private Context mContext;
    private ImageView alarmCancel;
    /**
     * downTime is the clock reading at DOWN, and delayTime is the hold length computed on UP. For
     * example, DOWN at 10000 and UP at 13200 give 3200, which passes MIN_DELAY.
     */
    private long downTime= 0l,delayTime = 0l;
    /**
     * DOWN sets this to true at the start of each gesture, and MOVE events update it.
     */
    private boolean isAlarm = false;   //松开时是否报警
    /**
     * Last finger Y relative to the button; it becomes negative once the finger is above the
     * button's top.
     */
    private float moveY = 0;

    public AlarmMapView(Context context) {
        super(context);
        onCreate(context);
    }

    public AlarmMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public AlarmMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context);
    }


    /**
     * Public and run by every constructor; calling it again would inflate a second copy of the
     * layout into this view.
     */
    public void onCreate(Context context) {
        this.mContext= context;
        // The layout that AlarmActivity uses is attached here as this view's children, so the ids
        // in initViews resolve inside it.
        inflate(context, R.layout.alarm_activity, this);
        initViews();
        bindListener();
    }

    private void initViews() {
        alarmBt = (TextView) findViewById(R.id.alarm_bt);
        alarmCancel = (ImageView) findViewById(R.id.alarm_cancel);
        mMapView = (MapView) findViewById(R.id.alarm_map_view);
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        mBaiduMap.setMapStatus(msu);
        mMapView.showZoomControls(false);
        mBaiduMap.setMyLocationEnabled(true);
        bdA = BitmapDescriptorFactory .fromResource(R.drawable.ysh_near_location_myself);
    }

    /**
     * Only hides the map, which keeps running until onDestroy. The null check makes a call after
     * onDestroy do nothing.
     */
    public void setBaiDuMapGone(){
        if(mMapView!=null){
            mMapView.setVisibility(View.GONE);
        }
    }

    private void bindListener() {
        alarmBt.setOnTouchListener(this);

        // Consumes every touch on this layer, so those events stop there and are not handled by
        // its parents.
        findViewById(R.id.znj_alarm_layer).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v,event);
                return true;
            }
        });
    }

    /**设置定位数据*/
    public void setLBSData(String point) {
        // An empty or null point starts live location, whose fixes reach MyLocationListener.
        // Otherwise the string must be "latitude,longitude", such as "39.9,116.4", or
        // Double.valueOf throws.
        if (TextUtils.isEmpty(point)) {
            mLocationClient = new LocationClient( mContext );
            mLocationClient.registerLocationListener(new MyLocationListener());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            mLocationClient.setLocOption(option);
            // The client exists only after this branch, which is why onDestroy null-checks it.
            mLocationClient.start();
        } else {
            // 定义Maker坐标点
            LatLng llA = new LatLng(Double.valueOf(point.split("[,]")[0]), Double.valueOf(point.split("[,]")[1]));
            OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
            mBaiduMap.addOverlay(ooA);
            // 更新地图定位当前地区
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * Forwarded from the host's lifecycle. These use mMapView directly, so they must not be called
     * after onDestroy.
     */
    public void onPause() {
        mMapView.onPause();
    }

    public void onResume() {
        mMapView.onResume();
    }

    public void onDestroy() {
        // Stops location first and then the map. Nulling mMapView makes late fixes return early
        // and turns setBaiDuMapGone into a no-op.
        if (mLocationClient != null) mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        bdA.recycle();
    }

    @Override
    public void onClick(final View v) {
        // Passes the click to the tracing hook; no id has a case of its own.
        NBSEventTrace.onClickEvent(v);
        switch(v.getId()){
            default:
                break;
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) return;
            // 定义Maker坐标点
            LatLng llA = new LatLng(location.getLatitude(), location.getLongitude());
            // Each fix adds another marker, and earlier ones remain on the map.
            OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
            mBaiduMap.addOverlay(ooA);
            // 更新地图定位当前地区
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
            mBaiduMap.animateMapStatus(u);
        }
        public void onReceivePoi(BDLocation poiLocation) {}
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        NBSEventTrace.onTouchEvent(v,event);
        // Sets RotatView's static flag on every event on the button, from DOWN through UP; nothing
        // here sets it back.
        RotatView.isMenuTouch = true;

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN: //按下事件
                // Each DOWN restarts the gesture: it shows the notice image, takes the start time
                // and arms isAlarm.
                alarmCancel.setVisibility(View.VISIBLE);
                alarmCancel.setImageResource(R.drawable.znj_alarm_notice);
                downTime= System.currentTimeMillis();
                moveY = event.getY();
                isAlarm = true;
                break;
            case MotionEvent.ACTION_UP:  //抬起事件
                alarmCancel.setVisibility(View.INVISIBLE);
                alarmBt.setText("我要报警");
                delayTime = System.currentTimeMillis() - downTime;
                // A 2500 ms hold kept on the button sends 1, and a 3000 ms hold sends 0. If the
                // last MOVE was above -100, isAlarm is false and nothing is sent.
                if (isAlarm && delayTime >= MIN_DELAY) {
                    alarmHandler.sendEmptyMessage(0);
                } else if(isAlarm && delayTime < MIN_DELAY){
                    alarmHandler.sendEmptyMessage(1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getY();
                // The threshold is 100 pixels above the button's top edge. Sideways or downward
                // moves never cancel, and moving back below the threshold re-arms the alarm.
                if(moveY <-100.0f){
                    isAlarm = false;
                    alarmBt.setText("取消报警");
                    alarmCancel.setImageResource(R.drawable.znj_alarm_cancel);

                }else{
                    isAlarm = true;
                    alarmCancel.setImageResource(R.drawable.znj_alarm_notice);
                    alarmBt.setText("松开报警");
                }
                break;
            default:
                break;
        }
        // Consuming DOWN keeps MOVE and UP delivered to this listener for the gesture.
        return true;
    }

    private Handler alarmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 marks a hold long enough to alarm, and any other value gives the hold-longer
            // hint.
            if (msg.what == 0) {
                Toast.makeText(mContext, "已经将您的位置信息提交给警方，请等待救援。", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "请按住3秒以后才能报警！", Toast.LENGTH_SHORT).show();
            }

        }
    };
}
