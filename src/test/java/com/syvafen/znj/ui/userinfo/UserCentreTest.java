/*
 * Checks the user centre after a sign-in through Accounts: the level, name and medal texts, the
 * badges on grid tiles, the notice dialog, and which screen each tile or entry starts. centre()
 * signs in, clears the application's queue of started intents, then opens UserHomepageActivity, so
 * only intents started from the centre are read afterwards. The tile order is pinned by the
 * screens array: tile i must start screens[i], and each intent is taken off the queue right after
 * its click.
 */
package com.syvafen.znj.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ui.home.HomeActivity;
import com.syvafen.znj.ui.scancode.CaptureActivity;
import com.syvafen.znj.ui.sign.SignRewardActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceActivity;
import com.syvafen.znj.ui.userinfo.collect.CollectActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserBounsListActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserCouponsListActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserInfoCouponListActivity;
import com.syvafen.znj.ui.userinfo.medal.UserMedalListActivity;
import com.syvafen.znj.ui.userinfo.medal.UserMedalOrderListActivity;
import com.syvafen.znj.ui.userinfo.news.UserNewsActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryActivity;
import com.syvafen.znj.ui.userinfo.point.UserPointActivity;
import com.syvafen.znj.ui.userinfo.setup.UserSetupActivity;
import com.syvafen.znj.widget.NoticeDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The user centre: the signed-in user, level and medals, unread messages, coupons, and its tiles. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    private static Activity centre(String name, String password) throws Exception {
        // A sign-in that does not finish its screen stops the test here, before a centre is opened
        // for nobody.
        assertTrue(Accounts.signIn(name, password).isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        // Intents started during sign-in would otherwise sit at the head of the queue, and the
        // first tile check would read one of them.
        shadowOf(app).clearNextStartedActivities();
        return Screens.open(new Intent(app, UserHomepageActivity.class));
    }

    private static boolean badge(Activity centre, int tile) {
        GridView grid = (GridView) centre.findViewById(R.id.user_homepage_gridview);
        // Reads the badge flag from the adapter's item, not from the drawn view; tiles 0 and 2 are
        // the ones the first test expects badged.
        return ((UserHomepageGridViewItem) grid.getAdapter().getItem(tile)).isTopRightTextShow;
    }

    @Test
    public void showsTheUserLevelMedalsMessagesAndCoupons() throws Exception {
        Activity centre = centre(Accounts.NAME, Accounts.PASSWORD);
        TextView level = (TextView) centre.findViewById(R.id.tv_user_current_level);
        // The level and the badges arrive after the centre's requests, so they are waited on; the
        // name, medal and message texts are then asserted directly.
        Waits.until(() -> "当前等级：Lv 2".equals(level.getText().toString()));
        Waits.until(() -> badge(centre, 0) && badge(centre, 2));
        assertEquals("• zhangsan •", ((TextView) centre.findViewById(R.id.userinfo_name)).getText().toString());
        // The medal's top level is shown as Lv5, while the user's own level above is Lv 2.
        assertEquals("Lv5", ((TextView) centre.findViewById(R.id.tv_user_medal_max_level)).getText().toString());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_has_msg_falg).getVisibility());
        // The latest dialog being a NoticeDialog shows that the centre raised a notice for this
        // user.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
    }

    @Test
    public void homeUserEntryOpensTheCentreOnceSignedIn() throws Exception {
        assertTrue(Accounts.signIn().isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Screens.bindPlayerService();
        Activity home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.home_menu_user).performClick();
        // Clicking the user entry on the home screen must start the centre itself, not the login
        // screen.
        assertEquals(UserHomepageActivity.class, Screens.next().getClass());
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        // Position i in the grid pairs with screens[i], so reordering the centre's tiles means
        // reordering this array. Index 8, CaptureActivity, is the tile that WalletTest.capture
        // clicks.
        Class<?>[] screens = { UserNewsActivity.class, UserBalanceActivity.class, UserCouponsListActivity.class,
                UserBounsListActivity.class, UserOrderQueryActivity.class, UserInfoCouponListActivity.class,
                UserPointActivity.class, CollectActivity.class, CaptureActivity.class,
                UserMedalOrderListActivity.class };
        Activity centre = centre(Accounts.NAME, Accounts.PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        GridView grid = (GridView) centre.findViewById(R.id.user_homepage_gridview);
        for (int i = 0; i < screens.length; i++) {
            // Passes a null view, with position and id both equal to i; each started intent is
            // read straight away so the next iteration reads the next one.
            grid.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // The profile row's screen is read through Screens.next, while the title and row entries
        // below are read from the intent queue.
        centre.findViewById(R.id.userinfo_layout).performClick();
        assertEquals(UserInformationActivity.class, Screens.next().getClass());
        // entries and entryScreens are parallel arrays: the title's right button, the sign-in row
        // and the medal row, each paired with the screen it must start.
        int[] entries = { R.id.common_title_right, R.id.user_homepage_sign_in_layout, R.id.ll_user_info_medal };
        Class<?>[] entryScreens = { UserSetupActivity.class, SignRewardActivity.class, UserMedalListActivity.class };
        for (int i = 0; i < entries.length; i++) {
            centre.findViewById(entries[i]).performClick();
            assertEquals(entryScreens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
