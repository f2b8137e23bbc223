/*
 * Shows a one-tap alarm screen with a map centred on a position and a button that reports an alarm
 * after a three-second press. initViews parses a "lat,lng" string from the launching intent or
 * starts the location client, and both paths drop a marker and animate the map to it. Touches on
 * the button set isSend and post a delayed handler message. The handler fires three seconds after
 * DOWN unless UP removes it first, and reports only if isSend is still true. isSuccess then stays
 * true and silences the hold-longer hint on later releases.
 */
package com.syvafen.znj.ui.alarm;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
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
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;

/**
 * 描述：一键报警
 *
 */
@SuppressLint("HandlerLeak")
public class AlarmActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private static final int TOUCH_SLOP = 20;//移动最小距离  
    /**
     * Set true on each DOWN, then kept true on MOVE only while the finger is inside the button bounds.
     * The delayed handler reports an alarm only if this is still true when it fires.
     */
    private boolean isSend = false;//判断是否发送报警
    /**
     * Set only by the handler and never cleared here, so after the first report it stays true for
     * the rest of this activity's life.
     */
    private boolean isSuccess = false;//判断是否已经发送报警
    private TextView alarmBt;
    private View alarmCancel,titleView,leftView;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private BitmapDescriptor bdA;
    private TextView centerView;
    /**
     * Touch position recorded on each DOWN, in coordinates relative to the button.
     */
    private int mLastMotionX, mLastMotionY;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "一键报警", R.drawable.alarm_left, 0, false, true);
        titleView = findViewById(R.id.common_title_view);
        // Restyles the shared title bar for this screen: its own background and white centre text.
        titleView.setBackgroundResource(R.drawable.alarm_title_bg);
        leftView = findViewById(R.id.common_title_left);
        centerView = (TextView) findViewById(R.id.common_title_center_text);
        centerView.setTextColor(this.getResources().getColor(R.color.white_color));
        alarmBt = (TextView) findViewById(R.id.alarm_bt);
        alarmCancel = findViewById(R.id.alarm_cancel);
        mMapView = (MapView) findViewById(R.id.alarm_map_view);
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMyLocationEnabled(true);
        bdA = BitmapDescriptorFactory .fromResource(R.drawable.ysh_near_location_myself);
        // 定位初始化
        String point = getIntent().getStringExtra("data");//接收传递过来的经纬度坐标
        // With no point passed in, live location is used. The client runs GPS with bd09ll
        // coordinates, and each fix reaches MyLocationListener, which adds a marker and recentres
        // the map.
        if (TextUtils.isEmpty(point)) {
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient.registerLocationListener(new MyLocationListener());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            mLocationClient.setLocOption(option);
            // The client exists only on this branch, which is why onDestroy null-checks it.
            mLocationClient.start();
        } else {
            // 定义Maker坐标点
            LatLng llA = new LatLng(Double.valueOf(point.split("[,]")[0]), Double.valueOf(point.split("[,]")[1]));
            // llA comes from splitting the extra on commas, so "39.9,116.4" gives latitude 39.9
            // and longitude 116.4. Fewer than two parts, or parts that are not numbers, make
            // Double.valueOf above throw.
            OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
            mBaiduMap.addOverlay(ooA);
            // 更新地图定位当前地区
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
            mBaiduMap.animateMapStatus(u);
        }
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindListener() {
        leftView.setOnClickListener(this);
        // Only the button gets the touch listener, and the whole alarm gesture is handled in
        // onTouch. The left title view closes the screen through onClick.
        alarmBt.setOnTouchListener(this);
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //退出时销毁定位
        if (mLocationClient != null)
            mLocationClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Nulled after destroy because the location listener checks this field to ignore fixes
        // that arrive late.
        mMapView = null;
        super.onDestroy();
        // The marker icon is recycled last, after the client and map that draw it have been
        // stopped.
        bdA.recycle();
    }

    @Override
    public void getBundle() {
    }

    @Override
    public int getActivityLayout() {
        return R.layout.alarm_activity;
    }

    @Override
    public void onClick(final View v) {
        // Passes the click to the tracing hook before handling it.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.common_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // 定义Maker坐标点
            LatLng llA = new LatLng(location.getLatitude(), location.getLongitude());
            // Each fix adds another marker with the same icon, and markers from earlier fixes stay
            // on the map.
            OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
            mBaiduMap.addOverlay(ooA);
            // 更新地图定位当前地区
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
            mBaiduMap.animateMapStatus(u);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 报警按钮的触摸监听
     *
     * @param view 报警按钮
     * @param event 触摸事件
     * @return 始终消费该事件
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        NBSEventTrace.onTouchEvent(view, event);
        // x and y are relative to the button, since this listener is set only on alarmBt. The two
        // positions read below are window coordinates.
        int x = (int) event.getX();
        int y = (int) event.getY();

        // 获取报警按钮Y轴坐标
        int[] button_location = new int[2];
        alarmBt.getLocationInWindow(button_location);
        int alarm_bt_Y = button_location[1];

        // 获取取消按钮Y轴坐标
        int[] view_location = new int[2];
        alarmCancel.getLocationInWindow(view_location);
        int alarm_cancel_Y = view_location[1];
        int moveY = 0;
        switch (event.getAction()) {
            // 触摸事件
            case MotionEvent.ACTION_DOWN: {
                // Every DOWN restarts the gesture by arming isSend, showing the cancel view and
                // posting a what=0 message.
                mLastMotionX = x;
                mLastMotionY = y;
                // 初始化标志位
                isSend = true;
                // 显示取消按钮
                alarmCancel.setVisibility(View.VISIBLE);
                // 3000 ms matches the hold-three-seconds hint. A press held that long with isSend
                // still true is reported by the handler.
                mLongPressHandler.sendEmptyMessageDelayed(0, 3000);
                break;
            }
            // 点击/移动 动作结束
            case MotionEvent.ACTION_UP:
                alarmCancel.setVisibility(View.INVISIBLE);
                alarmBt.setText("我要报警");
                // Removing the pending message before anything else makes any release under three
                // seconds end without a report.
                mLongPressHandler.removeMessages(0);
                // 松开时仍在按钮范围内且尚未报警成功
                if (y > 0 && y < alarmBt.getHeight() && x > 0 && x < alarmBt.getWidth() && !isSuccess) {
                    // Shown when the finger is released inside the button before any report has
                    // succeeded, for example after a two-second tap. Once isSuccess is set, this
                    // hint no longer appears.
                    Toast.makeText(mContext, "请长按报警按钮3秒", Toast.LENGTH_LONG).show();
                }
                // Covers a release after the last MOVE left the button; such a hold has also
                // cancelled the report.
                if (!isSend) {
                    Toast.makeText(mContext, "请长按报警按钮3秒", Toast.LENGTH_LONG).show();
                }
                break;
            // 触摸屏幕后移动
            case MotionEvent.ACTION_MOVE:
                // Relative to the button's top, so dragging upward makes this negative.
                moveY = (int) event.getY();
                // Shows the cancel text once the drag distance covers the gap between the cancel
                // view's bottom and the button's top. With the button at window Y 1200 and a
                // 100-tall cancel view at 1000, |moveY| must reach 100. Because of Math.abs, the
                // same distance below the top also triggers it.
                if (Math.abs(moveY) + alarm_cancel_Y + alarmCancel.getHeight() >= alarm_bt_Y) {
                    alarmBt.setText("取消报警");
                } else {
                    alarmBt.setText("我要报警");
                }
                // 判定滑动是否超过Alarm按钮
                if (y > 0 && y < alarmBt.getHeight() && x > 0 && x < alarmBt.getWidth()) {
                    // The bounds are strict, so x or y of exactly 0, or equal to the full width or
                    // height, counts as outside.
                    isSend = true;
                } else {
                    isSend = false;
                }
                break;
            default:
                break;
        }
        // Consuming every event, DOWN included, keeps MOVE and UP coming to this listener for the
        // whole gesture.
        return true;
    }
    /**
     * 延时发送handler
     */
    private Handler mLongPressHandler = new Handler() {
        // Reached only when no UP came within three seconds of the DOWN that posted the message.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // isSend is set on DOWN and cleared if a MOVE leaves the button, so a press held
            // still on the button is reported.
            if (isSend) {
                // 显示结果
                Toast.makeText(mContext, "已经报警啦", Toast.LENGTH_SHORT).show();
                // From here on, the inside-release hint in onTouch stays silent.
                isSuccess = true;
            }
        }
    };

}
