/*
 * Checks the profile screen in Robolectric, against a BackendServer started once for the class.
 * Each test signs in, opens the profile, edits it and checks both the toast and what a later
 * sign-in reloads from the backend. Choice fields are set through pick, which hands each edit
 * screen's result back to the profile by hand, as Robolectric does not return results on its own.
 * The avatar test walks the picture picker and the compress step in the same manner, feeding back
 * a small temporary file.
 */
package com.syvafen.znj.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.util.LoginUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.BackendServer;

/** The profile: shown from the saved sign-in, edited field by field and saved to the backend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** The request code under which the profile screen gets the compressed picture back. */
    private static final int CAMERA = 1000;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens an edit screen from its row, picks the option at the position and confirms. */
    private static void pick(Activity info, int row, int position) throws Exception {
        // The row starts its edit screen for a result; the shadow keeps that request so the same
        // intent and request code can be answered later.
        info.findViewById(row).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(info).getNextStartedActivityForResult();
        Activity edit = Screens.open(sent.intent);
        ListView options = (ListView) edit.findViewById(R.id.income_choose_list);
        // Passing a null view with the position as the id is enough for the list's click listener
        // to select that option.
        options.performItemClick(null, position, position);
        edit.findViewById(R.id.common_title_right).performClick();
        assertTrue(edit.isFinishing());
        // The edit screen's own result code and data are handed back under the original intent, so
        // the profile receives them as a real return would deliver them.
        shadowOf(info).receiveResult(sent.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void editAndSaveTheProfile() throws Exception {
        assertTrue(Accounts.signIn("cat_1006", "cat123").isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        Activity info = Screens.open(new Intent(app, UserInformationActivity.class));
        assertEquals("cat_1006", text(info, R.id.user_info_username));
        assertEquals("钱八", text(info, R.id.user_info_realname));
        assertEquals("1991-06-06", text(info, R.id.user_info_birthday));
        // The pick steps run only after the shared extra-info map has been filled from the
        // backend.
        Waits.until(() -> !com.syvafen.znj.logic.global.GlobalConstant.UserInfoPreference.userExtraInfoHashMap.isEmpty());
        pick(info, R.id.user_info_education_layout, 2);
        assertEquals("本科", text(info, R.id.user_info_education));
        // Position 1 of the job list is the option the later check expects to be saved.
        pick(info, R.id.user_info_job_layout, 1);
        ((EditText) info.findViewById(R.id.user_info_username)).setText("cat_qian");
        ((EditText) info.findViewById(R.id.user_info_realname)).setText("钱小八");
        info.findViewById(R.id.common_title_right).performClick();
        Waits.until(info::isFinishing);
        assertEquals("个人信息修改成功", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The username was changed above, so the reload has to sign in under the new name with the
        // old password.
        assertTrue(Accounts.signIn("cat_qian", "cat123").isFinishing());
        UserItem saved = ZNJApplication.getInstance().loginUserItem;
        assertEquals("钱小八", saved.getFullname());
        assertEquals("本科", saved.getEducation());
        assertEquals("职员", saved.getJob());
    }

    @Test
    public void avatarFromTheDeviceIsUploaded() throws Exception {
        assertTrue(Accounts.signIn("sunqi", "sunqi1").isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        Activity info = Screens.open(new Intent(app, UserInformationActivity.class));
        info.findViewById(R.id.user_info_icon_layout).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.select_picture).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // Answering the picker with a content URI makes the profile start the compress step, taken
        // next.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent compress = shadowOf(info).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
        // CAMERA goes in as the result code of the compress screen's answer, and picPath points to
        // the eight-byte temporary file to upload.
        shadowOf(info).receiveResult(compress, CAMERA, new Intent().putExtra("picPath", picture.getPath()));
        // Moving the looper clock 300 ms runs any delayed upload step before the toast is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Waits.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = LoginUtil.getLoginInfo(app).getHeadImageUrl();
        // The avatar URL ends in digits, an underscore and the temporary file's name, so the check
        // follows whatever name createTempFile gave.
        assertTrue(avatar, avatar.matches("http://bbs\\.forum\\.example/data/attachment/forum/\\d+_" + picture.getName()));
        ShadowToast.reset();
        assertTrue(Accounts.signIn("sunqi", "sunqi1").isFinishing());
        assertEquals(avatar, ZNJApplication.getInstance().loginUserItem.getHeadImageUrl());
    }

    @Test
    public void anEmptyRealNameIsRefused() throws Exception {
        assertTrue(Accounts.signIn().isFinishing());
        Activity info = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserInformationActivity.class));
        ((EditText) info.findViewById(R.id.user_info_realname)).setText("");
        info.findViewById(R.id.common_title_right).performClick();
        // The refusal toast is checked at once without waiting, so the empty name is rejected
        // before any request is sent.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
    }
}
