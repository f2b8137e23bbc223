package com.syvafen.znj.ui.userinfo.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ui.gesture.GesturePasswordActivity;
import com.syvafen.znj.ui.userinfo.UserForgetPasswordActivity;
import com.syvafen.znj.widget.SettingSlipButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.BackendServer;

/** The settings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    private static Activity setup() throws Exception {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserSetupActivity.class));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls yield consecutive
     * intents.
     */
    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void thePushSwitchTurnsPushOffAndOn() throws Exception {
        Activity setup = setup();
        SettingSlipButton push = setup.findViewById(R.id.user_setup_news_slip_button);
        assertTrue(push.isChecked());
        push.performClick();
        // The switch starts checked. The first click stores "1" under share_my_location in
        // setting_prefence, and the second click stores "0".
        assertEquals("1", setup.getSharedPreferences("setting_prefence", Context.MODE_PRIVATE).getString("share_my_location", ""));
        push.performClick();
        assertEquals("0", setup.getSharedPreferences("setting_prefence", Context.MODE_PRIVATE).getString("share_my_location", ""));
    }

    @Test
    public void clearingTheCacheIsConfirmedFirst() throws Exception {
        Activity setup = setup();
        setup.findViewById(R.id.user_setup_clear_cache_layout).performClick();
        // The popup's confirm control has the id znj_gesture_pwd_modify_button. Clicking it must
        // toast 清除成功 and dismiss the popup.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.znj_gesture_pwd_modify_button).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void theEntriesOpenGestureAboutCopyrightAndFeedback() throws Exception {
        Accounts.signIn();
        Activity setup = setup();
        setup.findViewById(R.id.user_setup_gesture_psw_layout).performClick();
        Intent gesture = nextIntent();
        assertEquals(GesturePasswordActivity.class.getName(), gesture.getComponent().getClassName());
        // The gesture screen must be started with 0 under intent.gesture.pwd.key. The default of
        // -1 makes a missing extra fail the check.
        assertEquals(0, gesture.getIntExtra("intent.gesture.pwd.key", -1));

        setup.findViewById(R.id.user_about_layout).performClick();
        Activity about = Screens.next();
        // Only the ending V1.0 of the name-and-version text is checked.
        assertTrue(((TextView) about.findViewById(R.id.about_app_name_version)).getText().toString().endsWith("V1.0"));

        setup.findViewById(R.id.user_setup_copyright_layout).performClick();
        Activity copyright = Screens.next();
        WebView web = copyright.findViewById(R.id.user_setup_copyright_notice_webview);
        Waits.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("版权归本平台所有"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        setup().findViewById(R.id.user_feedback_layout).performClick();
        Activity feedback = Screens.next();
        feedback.findViewById(R.id.common_title_right).performClick();
        // Submitting empty feedback is refused with a toast and leaves the screen open.
        assertEquals("意见内容不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_context_edittext)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.common_title_right).performClick();
        // A successful submit finishes the screen and toasts 提交成功.
        Waits.until(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the old password, the new one and a matching confirmation, then submits from the
     * title. Because both new fields get the same value, only the old password decides the
     * outcome.
     */
    private static void changePassword(Activity screen, String old, String now) {
        ((EditText) screen.findViewById(R.id.user_setup_oldpsw)).setText(old);
        ((EditText) screen.findViewById(R.id.user_setup_newpsw)).setText(now);
        ((EditText) screen.findViewById(R.id.user_setup_confirm_psw)).setText(now);
        screen.findViewById(R.id.common_title_right).performClick();
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOne() throws Exception {
        Accounts.signIn("lisi", "654321");
        setup().findViewById(R.id.user_setup_psw_resetting_layout).performClick();
        Activity reset = Screens.next();
        changePassword(reset, "000000", "abcdef");
        // The wrong old password 000000 gets 原密码错误 and leaves the screen open.
        Waits.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());

        changePassword(reset, "654321", "abcdef");
        Waits.until(reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Recorded toasts are cleared before signing in again with the new password abcdef.
        ShadowToast.reset();
        assertTrue(Accounts.signIn("lisi", "abcdef").isFinishing());
        // back to the seeded password for the other tests
        setup().findViewById(R.id.user_setup_psw_resetting_layout).performClick();
        Activity back = Screens.next();
        changePassword(back, "abcdef", "654321");
        // Finishing confirms the change back to 654321, the password UserOrderTest signs lisi in
        // with.
        Waits.until(back::isFinishing);
    }

    @Test
    public void findingThePasswordBackNeedsTheCodeSentToThePhone() throws Exception {
        // the forgotten-password screen sends the code to the number and opens this screen
        Activity forget = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserForgetPasswordActivity.class));
        ((EditText) forget.findViewById(R.id.input_phone_number)).setText("13800000001");
        // Submitting the number must finish the forgotten-password screen; Screens.next then takes
        // the screen for the code and new password.
        forget.findViewById(R.id.register_submit_byPhone).performClick();
        Waits.until(forget::isFinishing);
        Activity back = Screens.next();
        ((EditText) back.findViewById(R.id.user_search_back_password)).setText("newpass1");
        ((EditText) back.findViewById(R.id.user_search_back_confirm_password)).setText("newpass1");
        back.findViewById(R.id.common_title_right).performClick();
        // With both new-password fields filled but no code, the submit is refused with 验证码不能为空.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) back.findViewById(R.id.user_search_back_code)).setText("0000");
        back.findViewById(R.id.common_title_right).performClick();
        // Code 0000 is rejected with 验证码错误, and the screen stays open.
        Waits.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(back.isFinishing());
    }

    @Test
    public void theVersionIsShownAndANewerClientIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch screen of the app's own package is opened before the settings screen.
        Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity setup = setup();
        // The current version must read 1.0.
        assertEquals("当前版本: 1.0", ((TextView) setup.findViewById(R.id.user_setup_current_version)).getText().toString());
        setup.findViewById(R.id.user_setup_version_check_layout).performClick();
        // The wait needs the confirm button as well as a dialog, so a dialog without that button
        // does not end it.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.common_dialog_title)).getText().toString().contains("v1.1"));
        offer.findViewById(R.id.common_dialog_confirm).performClick();
        // Confirming the v1.1 offer must at once make a ProgressDialog the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

        // The wait is for an ACTION_VIEW intent. It is only peeked, so nextIntent below still
        // takes it.
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction()));
        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // By the time the installer intent is started, the progress message must read 100%.
        assertEquals("正在下载 100%", shadowOf(progress).getMessage().toString());
        File apk = new File(install.getData().getPath());
        // The downloaded file, found from the intent's data path, must start with the stub
        // client's text; it is deleted afterwards.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("znj android client 1.1"));
        apk.delete();
    }
}
