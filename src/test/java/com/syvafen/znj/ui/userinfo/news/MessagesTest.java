/*
 * Checks the messages screen against the stub backend; its pager holds a forum-messages page as
 * child 0 and a system-messages page. The helpers reach into the view tree. list unwraps a
 * pull-to-refresh list, and systemTab selects page 1 and finds the UserNewsPagerView child.
 * message looks up a system message by msgId, and unreadDot reads the right-hand drawable of the
 * second tab label. The tests read a forum conversation and see the dot gone on reopening, and
 * open an unread system message and see it marked read. They also deliver a push broadcast that
 * opens a detail screen and leaves that message read.
 */
package com.syvafen.znj.ui.userinfo.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ui.forum.my.message.ForumMyMessageItem;
import com.syvafen.znj.ui.news.NewsDetailWebViewActivity;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** The user's forum and system messages, their unread flag (gone once read), reading one, a pushed one. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    private static ListView list(View page, int id) {
        return ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
    }

    /**
     * setCurrentItem(1) switches to the system page. The loop then keeps the last pager child that
     * is a UserNewsPagerView, whose pull-to-refresh list is returned once rows follow the headers.
     */
    private static ListView systemTab(Activity screen) throws Exception {
        ViewPager pager = screen.findViewById(R.id.user_news_viewpager);
        pager.setCurrentItem(1);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof UserNewsPagerView) {
                page = pager.getChildAt(i);
            }
        }
        ListView system = list(page, R.id.page_view_list);
        // Any row beyond the header views means the system messages have loaded.
        Waits.until(() -> system.getAdapter().getCount() > system.getHeaderViewsCount());
        return system;
    }

    /**
     * Scans the rows after the headers and returns the first item whose msgId matches, or null.
     * The msgId passed in is the receiver of equals, so it must not be null.
     */
    private static UserNewsListItem message(ListView list, String msgId) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            UserNewsListItem item = (UserNewsListItem) list.getAdapter().getItem(i);
            if (msgId.equals(item.msgId)) {
                return item;
            }
        }
        return null;
    }

    /** Whether the messages screen's tabs show the unread dot. */
    private static boolean unreadDot(Activity screen) {
        // The indicator's first child holds the tab labels. The dot belongs to the label at index
        // 1 and is present when that label's right compound drawable is set; index 2 in the left,
        // top, right, bottom order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.user_news_title_indicator)).getChildAt(0);
        return ((TextView) tabs.getChildAt(1)).getCompoundDrawables()[2] != null;
    }

    @Test
    public void readingItsForumMessageTakesTheUnreadDotAway() throws Exception {
        // zhengshi is signed in here; the dot must come up on a screen opened for this account
        // before anything is read.
        Accounts.signIn("zhengshi", "161616");
        Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserNewsActivity.class));
        Waits.until(() -> unreadDot(screen));
        ListView forum = list(((ViewPager) screen.findViewById(R.id.user_news_viewpager)).getChildAt(0), R.id.forum_my_message_listview);
        Waits.until(() -> forum.getAdapter().getCount() > forum.getHeaderViewsCount());
        int row = forum.getHeaderViewsCount();
        // The view, position and id passed all point at the first row after the headers.
        forum.performItemClick(forum.getAdapter().getView(row, null, forum), row, row);
        WebView talk = (WebView) Screens.next().findViewById(R.id.forum_my_message_info_webview);
        // The conversation counts as loaded once its WebView has been given HTML with a base URL.
        Waits.until(() -> shadowOf(talk).getLastLoadDataWithBaseURL() != null);
        // A second messages screen is opened, and on it the dot must disappear.
        Activity again = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserNewsActivity.class));
        Waits.until(() -> !unreadDot(again));
    }

    @Test
    public void theTabsListForumAndSystemMessagesAndReadingOneOpensIt() throws Exception {
        Accounts.signIn();
        Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserNewsActivity.class));
        ViewPager pager = screen.findViewById(R.id.user_news_viewpager);
        ListView forum = list(pager.getChildAt(0), R.id.forum_my_message_listview);
        Waits.until(() -> forum.getAdapter().getCount() > forum.getHeaderViewsCount());
        ForumMyMessageItem talk = null;
        // The loop keeps the last conversation whose uname is wangwu; its last summary is then
        // checked.
        for (int i = forum.getHeaderViewsCount(); i < forum.getAdapter().getCount(); i++) {
            ForumMyMessageItem item = (ForumMyMessageItem) forum.getAdapter().getItem(i);
            talk = "wangwu".equals(item.uname) ? item : talk;
        }
        assertEquals("周末一起去看展吗？", talk.lastsummary);
        Waits.until(() -> unreadDot(screen));

        ListView system = systemTab(screen);
        // m3 must not be among the system messages, while m2 is there unread, with isRead "0".
        assertNull(message(system, "m3"));
        UserNewsListItem unread = message(system, "m2");
        assertEquals("0", unread.isRead);
        int row = system.getHeaderViewsCount();
        // The row is found by identity with the item that message returned, so the clicked
        // position and view belong to m2.
        while (system.getAdapter().getItem(row) != unread) {
            row++;
        }
        system.performItemClick(system.getAdapter().getView(row, null, system), row, row);
        // Only the started intent is checked: its target must be NewsDetailWebViewActivity and its
        // article_id 101.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("article_id"));

        Activity again = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserNewsActivity.class));
        // On a new screen m2's isRead must become "1". systemTab is called inside the wait, so the
        // page is looked up again on each check.
        Waits.until(() -> "1".equals(message(systemTab(again), "m2").isRead));
    }

    @Test
    public void aPushedMessageOpensItsDetailAndShowsReadInTheList() throws Exception {
        Accounts.signIn();
        // the push service's message broadcast, which the app's receiver hands on
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE)
                .putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, "账号安全提醒")
                .putExtra(PushConstants.EXTRA_EXTRA, "{\"id\":\"m4\",\"linktype\":\"0\"}"));
        // Idling the main looper delivers the broadcast and runs what it posts, so the detail
        // screen has been started before Screens.next takes it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Activity detail = Screens.next();
        assertNotNull(detail);
        // The detail's title must match the pushed message string, and its content the stored text
        // for m4.
        Waits.until(() -> "账号安全提醒".equals(((TextView) detail.findViewById(R.id.news_title)).getText().toString()));
        assertEquals("您的账号在新设备上登录。", ((TextView) detail.findViewById(R.id.news_content)).getText().toString());

        Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserNewsActivity.class));
        // On a freshly opened messages screen, the pushed message m4 must be listed as read.
        Waits.until(() -> "1".equals(message(systemTab(screen), "m4").isRead));
    }
}
