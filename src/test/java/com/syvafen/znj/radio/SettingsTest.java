/*
 * Drives the radio settings page through Robolectric against a backend server started once for the
 * class. Each share test opens the radio main screen, picks its settings page, clicks one share
 * row and takes the screen that click started. The share tests expect the empty-text check to run
 * at once on send, and a failure toast while the share screen stays open when no account is signed
 * in. Player services bound during a test are stopped after it through Radio.stopPlayers, so that
 * none plays on into the next test.
 */
package com.syvafen.znj.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syvafen.qingningfm.ui.setting.SettingFragment;
import com.syvafen.qingningfm.ui.setting.ShareActivity;
import com.syvafen.qingningfm.wxapi.WXEntryActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The radio settings page: sharing (the weibo share screen, the WeChat entry) and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @After
    public void stopPlayers() {
        Radio.stopPlayers();
    }

    /**
     * Opens the radio main screen, casts the picked page to SettingFragment, clicks the row with
     * the given layout id and returns the screen that click started; callers pass the share layout
     * ids.
     */
    private static Activity openShare(int layout) throws Exception {
        Activity main = RadioMainTest.openMain();
        ((SettingFragment) RadioMainTest.pick(main, "设置")).getView().findViewById(layout).performClick();
        return Screens.next();
    }

    @Test
    public void aSinaShareIsRefusedEmptyAndNotSentWhenNotSignedIn() throws Exception {
        Activity share = openShare(R.id.setting_share_sina_layout);
        assertTrue(share instanceof ShareActivity);
        // With the edit box still empty, the not-empty toast must be there straight after the
        // click, with no wait, so this check runs before any sending.
        share.findViewById(R.id.common_title_right).performClick();
        assertEquals(share.getString(R.string.share_not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) share.findViewById(R.id.share_edit_text)).setText("好听的南京之歌");
        // Once text is filled in but no account is signed in, the send is expected to fail; the
        // failure toast is waited for rather than read at once.
        share.findViewById(R.id.common_title_right).performClick();
        Waits.until(() -> share.getString(R.string.share_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(share.isFinishing());
    }

    @Test
    public void aTencentShareIsNotSentWhenNotSignedIn() throws Exception {
        Activity share = openShare(R.id.setting_share_tencent_layout);
        ((EditText) share.findViewById(R.id.share_edit_text)).setText("好听的南京之歌");
        share.findViewById(R.id.common_title_right).performClick();
        Waits.until(() -> share.getString(R.string.share_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(share.isFinishing());
    }

    @Test
    public void theWeChatEntryTellsThatWeChatIsMissing() throws Exception {
        // Opened directly by intent with share content; the expected toast asks for the client to
        // be installed, and the screen finishes itself without any further input.
        Activity entry = Screens.open(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("shareContent", "南京之歌"));
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aboutShowsTheServersText() throws Exception {
        Activity main = RadioMainTest.openMain();
        ((SettingFragment) RadioMainTest.pick(main, "设置")).getView().findViewById(R.id.setting_about_layout).performClick();
        // The dialog is waited for rather than checked at once; the null check comes first so that
        // shadowOf is never handed a missing dialog.
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "青柠FM：听故事、听音乐、听南京广播。"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }
}
