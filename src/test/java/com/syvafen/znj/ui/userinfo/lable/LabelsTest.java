package com.syvafen.znj.ui.userinfo.lable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.brower.ui.XweiBrowerActivity;
import com.syvafen.znj.widget.NoticeDialog;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The labels: listed with the user's status, one applied for, a linked one opened in the browser. */
@RunWith(RobolectricTestRunner.class)
public class LabelsTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    private static Activity labels() throws Exception {
        Accounts.signIn();
        Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserLableListActivity.class));
        ListView list = list(screen);
        Waits.until(() -> list.getAdapter().getCount() == 3);
        return screen;
    }

    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.prl_user_medal_list)).getRefreshableView();
    }

    private static Button button(ListView list, int row) {
        return (Button) list.getAdapter().getView(row, null, list).findViewById(R.id.btn_user_lable_item);
    }

    @Test
    public void aLabelIsAppliedForAndThenUnderReview() throws Exception {
        Activity screen = labels();
        ListView list = list(screen);
        assertEquals("已申请", button(list, 1).getText().toString());
        assertFalse(button(list, 1).isEnabled());
        assertEquals("申请", button(list, 0).getText().toString());
        button(list, 0).performClick();
        Intent apply = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity request = Screens.open(apply);
        assertEquals("热心市民标签申请", ((TextView) request.findViewById(R.id.tv_lable_request_lablename)).getText().toString());

        request.findViewById(R.id.btn_lable_request_confirm).performClick();
        assertEquals("请输入联系姓名。", ShadowToast.getTextOfLatestToast());

        ((EditText) request.findViewById(R.id.et_lable_request_phone)).setText("13800000001");
        ((EditText) request.findViewById(R.id.et_lable_request_user)).setText("张三");
        request.findViewById(R.id.tv_lable_request_time).performClick();
        PopupWindow times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView timeList = times.getContentView().findViewById(R.id.my_popwindow_listview);
        timeList.performItemClick(timeList.getAdapter().getView(0, null, timeList), 0, 0);
        assertEquals("随时", ((TextView) request.findViewById(R.id.tv_lable_request_time)).getText().toString());
        request.findViewById(R.id.btn_lable_request_confirm).performClick();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        ((NoticeDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        assertTrue(request.isFinishing());

        shadowOf(screen).receiveResult(apply, Activity.RESULT_OK, null);
        Waits.until(() -> "审核中".equals(button(list, 0).getText().toString()));
        assertFalse(button(list, 0).isEnabled());
    }

    @Test
    public void aLinkedLabelOpensInTheInAppBrowser() throws Exception {
        Activity screen = labels();
        button(list(screen), 2).performClick();
        Activity browser = Screens.next();
        assertEquals(XweiBrowerActivity.class, browser.getClass());
        assertEquals("认证商家", ((TextView) browser.findViewById(R.id.common_title_center_text)).getText().toString());
        WebView web = browser.findViewById(R.id.xwei_brower_webview);
        assertEquals("http://www.portal.example/wap/news/detail?id=104", shadowOf(web).getLastLoadedUrl());
        browser.findViewById(R.id.common_title_left).performClick();
        assertTrue(browser.isFinishing());
    }
}
