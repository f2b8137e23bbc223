/*
 * Checks the map screens with a fixed device location set through LocationClientOption, restored
 * to a default after each test so one test's fix does not leak into the next. Map state is read
 * back from each MapView's BaiduMap and compared with expected coordinates. Addresses come from
 * reverse geocoding against the started backend and are awaited with Waits. The alarm is driven by
 * raw touch events on its button while the main looper is advanced by hand to simulate holding it.
 */
package com.syvafen.znj.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ui.alarm.AlarmActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.BackendServer;

/** The map: picking a place, a business's place, and the one-key alarm where the user is. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @After
    public void backToTheDefaultFix() {
        // Runs after every test, including those that set no fix, so each one starts from the same
        // default.
        LocationClientOption.setFixedLocation(32.041544, 118.784773, "江苏省南京市玄武区中山路");
    }

    private static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static BaiduMap map(Activity screen, int id) {
        return ((MapView) screen.findViewById(id)).getMap();
    }

    private static void assertCentre(double lat, double lng, BaiduMap map) {
        // A tolerance of 1e-9 means the map must be centred on the exact point given, not merely
        // near it.
        assertEquals(lat, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(lng, map.getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void thePointPickedIsReverseGeocodedAndHandedBack() throws Exception {
        // The picker starts at this fix and shows its reverse-geocoded address.
        LocationClientOption.setFixedLocation(32.0650, 118.7791, "江苏省南京市鼓楼区");
        Activity picker = Screens.open(to(LocationMapActivity.class));
        TextView address = (TextView) picker.findViewById(R.id.location_address_tv);
        Waits.until(() -> "江苏省南京市鼓楼区湖南路8号".equals(address.getText().toString()));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.location_center_img).getVisibility());

        // the user pans the map to somewhere else
        map(picker, R.id.location_map_view).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(32.0211, 118.7880)));
        // Panning moves the map centre; the wait is for the address of the new centre.
        Waits.until(() -> "江苏省南京市秦淮区贡院街152号".equals(address.getText().toString()));
        picker.findViewById(R.id.common_title_right).performClick();
        assertTrue(picker.isFinishing());
        // The picker finishes with result code 10000 and hands back the address and the point as
        // latitude,longitude; 118.7880 comes back as 118.788 because the double prints without
        // trailing zeros.
        assertEquals(10000, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("江苏省南京市秦淮区贡院街152号", result.getStringExtra("address"));
        assertEquals("32.0211,118.788", result.getStringExtra("point"));
    }

    @Test
    public void aBusinessIsShownAtItsCoordinatesAndBadOnesAreRefused() throws Exception {
        Activity shown = Screens.open(to(ShowLocationMapActivity.class).putExtra("data", "32.0415,118.7845"));
        assertCentre(32.0415, 118.7845, map(shown, R.id.show_location_map_view));
        // A well-formed coordinate string produces no toast.
        assertEquals(null, ShadowToast.getLatestToast());

        // Text that is not a coordinate pair is refused with a toast.
        Screens.open(to(ShowLocationMapActivity.class).putExtra("data", "near the river"));
        assertEquals("获取商家位置失败", ShadowToast.getTextOfLatestToast());
    }

    private static void touch(View button, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, so each event reaches the button on its
        // own.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theAlarmShowsWhereTheUserIsAndAlarmsOnlyWhenHeld() throws Exception {
        LocationClientOption.setFixedLocation(32.0208, 118.7887, "江苏省南京市秦淮区");
        Activity alarm = Screens.open(to(AlarmActivity.class));
        assertCentre(32.0208, 118.7887, map(alarm, R.id.alarm_map_view));
        View button = alarm.findViewById(R.id.alarm_bt);
        // A nonzero width shows the button is laid out, so the touch points lie on it.
        assertTrue(button.getWidth() > 0);

        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.alarm_cancel).getVisibility());
        // Releasing at once gives the hold-for-three-seconds toast instead of alarming.
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        assertEquals("请长按报警按钮3秒", ShadowToast.getTextOfLatestToast());

        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // A small move while held does not cancel the hold: after 3000 ms of looper time the alarm
        // fires.
        touch(button, MotionEvent.ACTION_MOVE, 20, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("已经报警啦", ShadowToast.getTextOfLatestToast());
        touch(button, MotionEvent.ACTION_UP, 20, 20);
        // Lifting after the alarm hides the cancel view.
        assertEquals(View.INVISIBLE, alarm.findViewById(R.id.alarm_cancel).getVisibility());
    }

    @Test
    public void theAlarmHeldStillForThreeSecondsIsReported() throws Exception {
        View button = Screens.open(to(AlarmActivity.class)).findViewById(R.id.alarm_bt);
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // Held still with no move, 3000 ms of looper time is also enough to fire the alarm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("已经报警啦", ShadowToast.getTextOfLatestToast());
    }
}
