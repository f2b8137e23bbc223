/*
 * Tests the gesture password screens by dispatching synthetic touches across a three-by-three grid
 * of points computed from the view's size. It then reads back what the screens save, enable, show
 * and start. Each test first signs in and clears the started-activity queue, so only intents from
 * the test remain. Setting needs two matching drawings before save is enabled. Unlocking is
 * reached by storing a pattern, turning the guide flag off and letting the load screen's delay
 * pass; wrong drawings are then counted down, and the fifth signs the user out.
 */
package com.syvafen.znj.ui.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.home.HomeActivity;
import com.syvafen.znj.ui.load.LoadActivity;
import com.syvafen.znj.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.BackendServer;

/** The gesture password: drawn twice to set it, then asked for at the next start. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void signIn() throws Exception {
        // Sign-in must finish its screen; clearing the queue then leaves it empty for the test.
        assertTrue(Accounts.signIn().isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Draws through the points (0-8, left to right, top to bottom) as a finger does. */
    private static void draw(Activity screen, int... points) {
        View view = screen.findViewById(R.id.gesture_locus_password_view);
        // The grid is square, sized by the smaller side and centred: on a 480 by 800 view a cell
        // is 160, left is 0 and top is 160.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - cell * 3) / 2f;
        float top = (view.getHeight() - cell * 3) / 2f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Point p sits at column p % 3 and row p / 3 and is touched at its cell's centre;
            // point 5 is column 2, row 1.
            float x = left + cell * (points[i] % 3) + cell / 2;
            float y = top + cell * (points[i] / 3) + cell / 2;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            if (i == points.length - 1) {
                // The finger lifts at the last point, which ends the drawing.
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Idles the main looper so work posted when a drawing ends runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity setScreen() throws Exception {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), GesturePasswordActivity.class)
                .putExtra(GesturePasswordActivity.INTENT_GESTURE_PWD_KEY, GesturePasswordActivity.GESTURE_PWD_TYPE_SET));
    }

    @Test
    public void drawnTwiceAndSaved() throws Exception {
        Activity set = setScreen();
        // The pattern runs along the top row and then to the middle of the right column; it is
        // saved as its points in order, giving 0125.
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        View save = set.findViewById(R.id.common_title_right);
        assertTrue(save.isEnabled());
        save.performClick();
        assertTrue(set.isFinishing());
        assertEquals("0125", SharedPreferencesUtil.getGesturePassword(set));
    }

    @Test
    public void twoDifferentDrawingsAreRefused() throws Exception {
        Activity set = setScreen();
        draw(set, 0, 1, 2, 5);
        draw(set, 3, 4, 7, 8);
        View save = set.findViewById(R.id.common_title_right);
        assertFalse(save.isEnabled());
        assertEquals("", SharedPreferencesUtil.getGesturePassword(set));
    }

    @Test
    public void aDifferentDrawingAfterTheConfirmationIsNotSaved() throws Exception {
        Activity set = setScreen();
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        // A third, different drawing after a matching pair disables save again.
        draw(set, 3, 4, 7, 8);
        assertFalse(set.findViewById(R.id.common_title_right).isEnabled());
    }

    private static Activity unlockAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stores the pattern the start has to ask for, and turns the guide flag off before
        // launching the app's own launch intent.
        SharedPreferencesUtil.setGesturePassWord(app, "0125");
        app.getSharedPreferences("guide_view_preference_flag", 0).edit()
                .putBoolean("guide_view_preference_flag", false).commit();
        Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Advances the looper past the load screen's delay plus 100 ms, so its delayed step runs
        // and the unlock screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoadActivity.DELAY_TIME + 100));
        Activity unlock = Screens.next();
        assertTrue(unlock instanceof GesturePasswordUnlockActivity);
        return unlock;
    }

    @Test
    public void theNextStartAsksForItAndCountsWrongOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity unlock = unlockAtStart();
        draw(unlock, 3, 4, 7, 8);
        // After one wrong drawing, the message is formatted from the same resource with 4 attempts
        // left.
        assertEquals(app.getString(R.string.znj_gesture_error_msg, 4),
                ((TextView) unlock.findViewById(R.id.znj_gesture_unlock_msg)).getText().toString());
        assertFalse(unlock.isFinishing());
        draw(unlock, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFifthWrongDrawingSignsOut() throws Exception {
        Activity unlock = unlockAtStart();
        for (int i = 0; i < 5; i++) {
            // After five wrong drawings, the uid is emptied and the input-error preference holds
            // its own key name as its value.
            draw(unlock, 3, 4, 7, 8);
        }
        assertEquals("", ZNJApplication.getInstance().uid);
        assertEquals(GesturePasswordActivity.GETSTURE_PWD_TYPE_INPUT_ERROR, SharedPreferencesUtil.getSharedPreferences(
                unlock, GesturePasswordActivity.GETSTURE_PWD_TYPE_INPUT_ERROR, ""));
    }
}
