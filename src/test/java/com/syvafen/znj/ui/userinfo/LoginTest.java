/*
 * Checks sign-in, sign-out and the password reset end to end in Robolectric, against a
 * BackendServer started once for the class. Each test drives the real login screens by typing into
 * fields and clicking, then reads the result off three places the app keeps: the ZNJApplication
 * fields, the login saved through LoginUtil, and the cookie string in shared preferences. Backend
 * answers come back asynchronously, so the toast helper and Waits.until poll until the expected
 * toast or finished screen appears. Both sign-in routes, password and phone code, are covered
 * along with their refusals.
 */
package com.syvafen.znj.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.ui.home.HomeActivity;
import com.syvafen.znj.ui.userinfo.setup.UserPswSearchBackActivity;
import com.syvafen.znj.ui.userinfo.setup.UserSetupActivity;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Sign-in by name and password or by phone code, sign-out, and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /**
     * Throws ClassCastException if the id is not an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Polls until the newest toast has exactly this text; a toast with other text does not end the
     * wait.
     */
    private static void toast(String text) throws Exception {
        Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Activity login() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return Screens.open(new Intent(app, UserLoginActivity.class));
    }

    @Test
    public void signInStoresTheUserAndTheForumCookie() throws Exception {
        // Accounts.signIn returns the login screen, which finishes itself on success, so
        // isFinishing is the success check.
        Activity login = Accounts.signIn();
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        ZNJApplication app = ZNJApplication.getInstance();
        assertEquals(Accounts.UID, app.uid);
        // The forum cookie the backend sets holds the user's uid under the key forum_auth.
        assertEquals(Accounts.UID, app.cookieContiner.get("forum_auth"));
        assertEquals("张三", app.loginUserItem.getFullname());
        // the bound phone's answer swaps in the stored user: still signed in, with its token
        Waits.until(() -> app.hasBind);
        assertTrue(LoginUtil.isLogin(app));
        assertEquals(Accounts.UID, LoginUtil.getCheckLoginParams().get("uid"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity login = Accounts.signIn(Accounts.NAME, "nope");
        assertFalse(login.isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A null uid counts as empty here, so the check passes whether a refused sign-in leaves
        // uid null or blank.
        assertEquals("", ZNJApplication.getInstance().uid == null ? "" : ZNJApplication.getInstance().uid);
    }

    @Test
    public void signInIsSavedForTheNextStart() throws Exception {
        Accounts.signIn();
        UserItem saved = LoginUtil.getLoginInfo(RuntimeEnvironment.getApplication());
        assertEquals(Accounts.UID, saved.getUid());
        assertEquals(Accounts.NAME, saved.getUsername());
        assertEquals("13800000001", saved.getTelphone());
        // The stored cookie string is looked up with an empty default, so a missing entry fails
        // the contains check.
        assertTrue(SharedPreferencesUtil.getSharedPreferences(RuntimeEnvironment.getApplication(),
                "sp_key_login_cookie", "").contains("forum_auth=" + Accounts.UID));
    }

    @Test
    public void signInByPhoneCode() throws Exception {
        Activity login = login();
        // Switches the screen to phone-code mode before the phone fields are used.
        login.findViewById(R.id.login_byphone).performClick();
        type(login, R.id.input_phone_number, "13800000001");
        login.findViewById(R.id.get_verification_code).performClick();
        // The code-sent toast text comes from a string resource, so the check follows the app's
        // own wording.
        toast(login.getString(R.string.ysh_codetophone));
        type(login, R.id.input_phone_verification_code, "999999");
        login.findViewById(R.id.login_button).performClick();
        // A wrong code leaves the screen open, so the right code can be typed into the same screen
        // next.
        toast("验证码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.input_phone_verification_code, "100001");
        login.findViewById(R.id.login_button).performClick();
        Waits.until(login::isFinishing);
        assertEquals(Accounts.UID, ZNJApplication.getInstance().uid);
    }

    @Test
    public void phoneCodeIsRefusedForAnUnknownNumber() throws Exception {
        Activity login = login();
        login.findViewById(R.id.login_byphone).performClick();
        type(login, R.id.input_phone_number, "13800000099");
        login.findViewById(R.id.get_verification_code).performClick();
        toast("该手机号未注册");
    }

    @Test
    public void signOutFromTheSettingsForgetsTheUser() throws Exception {
        assertTrue(Accounts.signIn().isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        // Launches from the sign-in are cleared, so the two reads below see only what sign-out
        // starts.
        shadowOf(app).clearNextStartedActivities();
        Activity setup = Screens.open(new Intent(app, UserSetupActivity.class));
        setup.findViewById(R.id.layout_user_setup_quit).performClick();
        // Sign-out clears the in-memory uid, the saved login and the stored cookie, each set to
        // empty rather than removed.
        assertEquals("", ZNJApplication.getInstance().uid);
        assertEquals("", LoginUtil.getLoginInfo(app).getUid());
        assertEquals("", SharedPreferencesUtil.getSharedPreferences(app, "sp_key_login_cookie", ""));
        // home, then the login screen above it
        assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetByPhoneCode() throws Exception {
        Activity login = login();
        login.findViewById(R.id.forget_psw).performClick();
        Activity forget = Screens.next();
        type(forget, R.id.input_phone_number, "13800000003");
        forget.findViewById(R.id.register_submit_byPhone).performClick();
        // A known number closes the forget screen and opens the reset screen, taken next by
        // Screens.next.
        Waits.until(forget::isFinishing);
        Activity reset = Screens.next();
        assertTrue(reset instanceof UserPswSearchBackActivity);
        type(reset, R.id.user_search_back_password, "newpass1");
        type(reset, R.id.user_search_back_confirm_password, "newpass1");
        type(reset, R.id.user_search_back_code, "100003");
        reset.findViewById(R.id.common_title_right).performClick();
        Waits.until(reset::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Clearing toasts keeps the reset's toast from being read as the outcome of the sign-in
        // that follows.
        ShadowToast.reset();
        // Signing in with the new password proves the backend stored it.
        assertTrue(Accounts.signIn("wangwu", "newpass1").isFinishing());
    }

    @Test
    public void forgottenPasswordOfAnUnknownNumberIsRefused() throws Exception {
        Activity forget = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserForgetPasswordActivity.class));
        type(forget, R.id.input_phone_number, "13800000099");
        forget.findViewById(R.id.register_submit_byPhone).performClick();
        toast("该手机号未注册");
        assertFalse(forget.isFinishing());
    }
}
