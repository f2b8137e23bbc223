/*
 * Drives phone registration on Robolectric against the stub backend, which is started once for the
 * class. On the first screen a code is requested and then checked. The second screen takes a name,
 * a password, its repeat and the agreement box. Assertions read the latest toast, the screens
 * started and the signed-in fields on ZNJApplication. secondStep opens the second screen directly
 * with the mobile and vcode extras, so the refusal test needs no code round.
 */
package com.syvafen.znj.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ZNJApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Register by phone: the code, then name and password; the new user starts at the lowest level. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void backend() {
        // Runs once before the first test of the class, so all three tests share the one started
        // backend.
        BackendServer.start();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void toast(String text) throws Exception {
        // Compares only the latest toast, so an earlier toast that was replaced no longer matches;
        // calls must follow the order in which the screen shows its toasts.
        Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Activity secondStep() throws Exception {
        // Starts at the second step with the extras it is opened with, skipping the request and
        // check of a code.
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserRegisterActivity.class)
                .putExtra("mobile", "13900000019").putExtra("vcode", "123456"));
    }

    /**
     * Sets all three fields and the agreement box on each call, so a retry on the same screen
     * never keeps a value from the previous attempt; the click then runs the screen's own checks.
     */
    private static void submit(Activity reg, String name, String password, String again, boolean agree) {
        type(reg, R.id.input_username_edittext, name);
        type(reg, R.id.input_psw_byPhone, password);
        type(reg, R.id.input_pswagain_byPhone, again);
        ((CheckBox) reg.findViewById(R.id.agree_byPhone)).setChecked(agree);
        reg.findViewById(R.id.register_submit_byPhone).performClick();
    }

    @Test
    public void registerByPhoneSignsTheNewUserInAtTheLowestLevel() throws Exception {
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
        // On the login screen the title bar's right button leads to registration; Screens.next
        // returns the screen that click started.
        login.findViewById(R.id.common_title_right).performClick();
        Activity first = Screens.next();
        type(first, R.id.input_phone_number, "13900000009");
        first.findViewById(R.id.get_verification_code).performClick();
        // The code-sent toast has to show before the code is typed, or the submit below would
        // check a code that was never requested.
        toast(first.getString(R.string.ysh_codetophone));
        type(first, R.id.input_phone_verification_code, "200009");
        first.findViewById(R.id.register_submit_byPhone).performClick();
        toast("验证成功");
        Activity reg = Screens.next();
        assertTrue(reg instanceof UserRegisterActivity);
        // The agreement screen is started, but reg stays the screen the form is filled on; the
        // agreement screen is only checked for its type.
        reg.findViewById(R.id.maomao_protocol).performClick();
        assertTrue(Screens.next() instanceof UserAgreementActivity);
        submit(reg, "xiaoming", "abcdef", "abcdef", true);
        // reg finishing is the signal that registration and sign-in went through; only then are
        // the toast and the application's fields read.
        Waits.until(reg::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        ZNJApplication app = ZNJApplication.getInstance();
        assertEquals("xiaoming", app.username);
        assertEquals("13900000009", app.phone);
        // The forum_auth cookie is expected to hold the same value as the new uid.
        assertEquals(app.uid, app.cookieContiner.get("forum_auth"));

        // the new user's level line in the user centre: the lowest level
        Activity centre = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserHomepageActivity.class));
        TextView level = (TextView) centre.findViewById(R.id.tv_user_current_level);
        // The level line is filled only after the centre's own request answers, so it is waited on
        // rather than read once.
        Waits.until(() -> "当前等级：Lv 0".equals(level.getText().toString()));
    }

    @Test
    public void aTakenNumberOrAWrongCodeIsRefused() throws Exception {
        Activity first = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserRegisterFirstActivity.class));
        type(first, R.id.input_phone_number, "13800000001");
        first.findViewById(R.id.get_verification_code).performClick();
        // A number already registered is refused when the code is requested; the same screen is
        // then reused with a free number.
        toast("该手机号已被注册");
        type(first, R.id.input_phone_number, "13900000019");
        first.findViewById(R.id.get_verification_code).performClick();
        toast(first.getString(R.string.ysh_codetophone));
        type(first, R.id.input_phone_verification_code, "000000");
        first.findViewById(R.id.register_submit_byPhone).performClick();
        toast("验证码错误");
        // No screen may have been started after the wrong code.
        assertNull(Screens.next());
    }

    @Test
    public void aTakenNameOrABadPasswordIsRefused() throws Exception {
        Activity reg = secondStep();
        // Each submit on the same screen trips one check: first a taken name, then a password of 3
        // characters (below the 6–20 range in the message), then two entries that differ, then the
        // unchecked agreement box.
        submit(reg, "zhangsan", "abcdef", "abcdef", true);
        toast("用户名已存在");
        submit(reg, "xiaohong", "abc", "abc", true);
        toast("密码必须是6-20位的字符串");
        submit(reg, "xiaohong", "abcdef", "abcdeg", true);
        toast("两次输入的密码不一致！");
        submit(reg, "xiaohong", "abcdef", "abcdef", false);
        toast("请勾选注册协议");
        // None of the four attempts may close the screen.
        assertFalse(reg.isFinishing());
    }
}
