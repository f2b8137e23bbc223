/*
 * Drives the app's start through Robolectric: the launcher intent opens the splash screen, which
 * after LoadActivity.DELAY_TIME on the main looper moves to the guide on a first launch or to home
 * otherwise, and a tap on its ad image goes home at once. Tests steer the first-launch choice
 * through a shared-preferences flag, so those that skip the guide call notFirstLaunch before
 * launch. Home's entries are checked one by one against the activity each click starts, and the
 * region test waits for the application's Nanjing area list to be filled from the backend.
 */
package com.syvafen.znj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.syvafen.qingningfm.ui.QnfmMainActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.alarm.AlarmActivity;
import com.syvafen.znj.ui.broadcast.BroadcastActivity;
import com.syvafen.znj.ui.cheap.CheapActivity;
import com.syvafen.znj.ui.cutprice.CutPriceActivity;
import com.syvafen.znj.ui.discount.DiscountActivity;
import com.syvafen.znj.ui.forum.ForumActivity;
import com.syvafen.znj.ui.home.HomeActivity;
import com.syvafen.znj.ui.home.PopWindowMoreActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.life.LifeActivity;
import com.syvafen.znj.ui.load.GuideViewActivity;
import com.syvafen.znj.ui.load.LoadActivity;
import com.syvafen.znj.ui.news.NewsMainActivity;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserAddDeliveryAddressActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.BackendServer;

/** The start: splash, guide on first launch, home and its entries. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /**
     * Uses the package manager's launch intent for this package, so the splash activity is reached
     * through its manifest entry as a launcher would, not by class name.
     */
    private static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Writes false under the guide flag key in the private (mode 0) preferences file of the same
     * name; commit writes synchronously, so the flag is in place before launch reads it.
     */
    private static void notFirstLaunch() {
        RuntimeEnvironment.getApplication().getSharedPreferences("guide_view_preference_flag", 0).edit()
                .putBoolean("guide_view_preference_flag", false).commit();
    }

    /**
     * Idles the main looper 100 ms past the splash delay so that the delayed move off the splash
     * has run; for a delay of d ms it idles d + 100 ms.
     */
    private static void pastSplash() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoadActivity.DELAY_TIME + 100));
    }

    @Test
    public void firstLaunchShowsTheGuideAndItsLastPageGoesHome() throws Exception {
        Activity load = launch();
        pastSplash();
        assertTrue(load.isFinishing());
        Activity guide = Screens.next();
        assertTrue(guide instanceof GuideViewActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        // Jumps straight to the last guide page, the one whose start button is expected to lead
        // home.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(R.id.guide_start_button).performClick();
        assertTrue(Screens.next() instanceof HomeActivity);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightHome() throws Exception {
        notFirstLaunch();
        launch();
        // Before the splash delay has passed, nothing after the splash may have been started yet.
        assertNull(Screens.next());
        pastSplash();
        assertTrue(Screens.next() instanceof HomeActivity);
    }

    @Test
    public void tapOnTheSplashAdGoesHomeAtOnce() throws Exception {
        notFirstLaunch();
        Activity load = launch();
        load.findViewById(R.id.load_ad_imageview).performClick();
        assertTrue(load.isFinishing());
        assertTrue(Screens.next() instanceof HomeActivity);
        // After the ad tap has already gone home, letting the delay run must start no second home
        // screen.
        pastSplash();
        assertNull(Screens.next());
    }

    @Test
    public void eachHomeEntryOpensItsScreen() throws Exception {
        // The entries and screens arrays are parallel: entries[i] must open screens[i], so a new
        // home entry needs its activity class at the same index.
        int[] entries = { R.id.home_menu_news, R.id.home_menu_forum, R.id.home_menu_cutprice,
                R.id.home_menu_cheap, R.id.home_menu_life, R.id.home_menu_discount,
                R.id.home_menu_radio, R.id.home_menu_user, R.id.home_menu_search, R.id.home_menu_more,
                R.id.home_menu_broadcast, R.id.home_menu_alarm };
        Class<?>[] screens = { NewsMainActivity.class, ForumActivity.class, CutPriceActivity.class,
                CheapActivity.class, LifeActivity.class, DiscountActivity.class, QnfmMainActivity.class,
                UserLoginActivity.class, SearchMenuActivity.class, PopWindowMoreActivity.class,
                BroadcastActivity.class, AlarmActivity.class };
        // The player service is bound before home opens, since every screen started below is
        // opened for real, the radio one included.
        Screens.bindPlayerService();
        Activity home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // Takes the intent the click started from the application shadow, checks its target
            // class by name, then opens that same intent to prove it creates the named activity.
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), sent.getComponent().getClassName());
            assertEquals(screens[i], Screens.open(sent).getClass());
        }
    }

    @Test
    public void regionListFillsTheDefaultDeliveryIds() throws Exception {
        // The area list fills in asynchronously, so the test waits for it before checking the
        // default province, city and district ids expected to be set along with it.
        Waits.until(() -> !ZNJApplication.getInstance().areaNanjingList.isEmpty());
        assertEquals("320000", UserAddDeliveryAddressActivity.provinceDefaultId);
        assertEquals("320100", UserAddDeliveryAddressActivity.cityDefaultId);
        assertEquals("320104", UserAddDeliveryAddressActivity.areaDefaultId);
        assertEquals(2, ZNJApplication.getInstance().areaNanjingList.size());
    }
}
