/*
 * Checks binding, changing and unbinding a user's phone number in Robolectric, against a
 * BackendServer started once for the class. Each screen follows the same steps, packed into
 * withCode: optionally type a number, ask for a code, wait for the code-sent toast, type the code,
 * and press the title's right button. Results are read from ZNJApplication's phone and hasBind
 * fields, from the login saved through LoginUtil, and by signing in again to see what the backend
 * kept. The change flow chains three screens: the change screen opens a check of the old number,
 * which then opens a bind for the new one.
 */
package com.syvafen.znj.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.util.LoginUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Bind, check, change and unbind the phone, each with the code sent to the number. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void toast(String text) throws Exception {
        Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds an explicit intent from the application context and lets Screens start the activity.
     */
    private static Activity open(Class<? extends Activity> screen) throws Exception {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Types the number, asks for the code, types the code and presses the title's button. */
    private static void withCode(Activity screen, String phone, String code) throws Exception {
        // A null phone skips typing and keeps the number the screen already shows, as the unbind
        // and check screens do.
        if (phone != null) {
            type(screen, R.id.telphone_edittext, phone);
        }
        screen.findViewById(R.id.code_button).performClick();
        // The code is only typed after the code-sent toast, so a refused request stops the helper
        // here until the wait ends.
        toast(screen.getString(R.string.ysh_codetophone));
        type(screen, R.id.code_edittext, code);
        screen.findViewById(R.id.common_title_right).performClick();
    }

    @Test
    public void bindThenUnbind() throws Exception {
        assertTrue(Accounts.signInHere("zhaoliu", "zhaoliu1").isFinishing());
        Activity bind = open(UserBindTelphoneActivity.class);
        withCode(bind, "13900000004", "200004");
        Waits.until(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000004", ZNJApplication.getInstance().phone);
        assertTrue(ZNJApplication.getInstance().hasBind);

        Activity unbind = open(UserUnbindTelphoneActivity.class);
        assertEquals("13900000004", ((TextView) unbind.findViewById(R.id.unbind_text)).getText().toString());
        // The unbind screen shows the bound number itself, so no number is typed.
        withCode(unbind, null, "200004");
        Waits.until(unbind::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", LoginUtil.getLoginInfo(unbind).getTelphone());
        // Signing in again reloads the user from the backend, which shows the unbinding was saved
        // there and not only locally.
        assertTrue(Accounts.signInHere("zhaoliu", "zhaoliu1").isFinishing());
        assertEquals("", ZNJApplication.getInstance().loginUserItem.getTelphone());
    }

    @Test
    public void changeChecksTheOldNumberThenBindsTheNewOne() throws Exception {
        assertTrue(Accounts.signInHere("sunqi", "sunqi1").isFinishing());
        Activity change = open(UserChangephoneActivity.class);
        assertEquals("13800000005", ((TextView) change.findViewById(R.id.input_telphone)).getText().toString());
        // The code button on the change screen opens the check of the old number instead of
        // sending a code itself.
        change.findViewById(R.id.code_button).performClick();
        Activity verify = Screens.next();
        assertTrue(verify instanceof UserVerifyTelphoneActivity);
        withCode(verify, null, "100005");
        Waits.until(verify::isFinishing);
        Activity bind = Screens.next();
        assertTrue(bind instanceof UserBindTelphoneActivity);
        withCode(bind, "13900000005", "200005");
        Waits.until(bind::isFinishing);
        assertEquals("13900000005", ZNJApplication.getInstance().phone);
        // Binding the new number also finishes the change screen that began the flow.
        assertTrue(change.isFinishing());
    }

    @Test
    public void aNumberOfAnotherUserOrAWrongCodeIsRefused() throws Exception {
        assertTrue(Accounts.signInHere("lisi", "654321").isFinishing());
        Activity bind = open(UserBindTelphoneActivity.class);
        // This number belongs to the account Accounts.NAME signs in, as the saved-login test in
        // the sign-in tests shows, so asking for a code is refused at once.
        type(bind, R.id.telphone_edittext, "13800000001");
        bind.findViewById(R.id.code_button).performClick();
        toast("该手机号已被注册");
        withCode(bind, "13900000029", "000000");
        toast("验证码错误");
        assertFalse(bind.isFinishing());
        // After both refusals hasBind stays false, so neither step bound a number.
        assertFalse(ZNJApplication.getInstance().hasBind);
    }
}
