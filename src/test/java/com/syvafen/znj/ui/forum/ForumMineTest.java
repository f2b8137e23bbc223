/*
 * Walks the forum's "mine" page with Robolectric against a stub backend, signed in before each
 * test: the user's threads, replies and favourites, opening a favourite or reply into its thread,
 * and reading, answering and deleting messages. mine opens the forum, turns its pager to the
 * fourth page and taps an entry. rows waits for a pull-to-refresh list to fill and returns its
 * rows as strings from Lists.rows, whose fields are separated by "|". Removing a favourite or
 * deleting a message goes to the backend, so a screen reopened afterwards shows the change.
 */
package com.syvafen.znj.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ui.forum.my.favorite.ForumMyFavoriteActivity;
import com.syvafen.znj.ui.forum.my.message.ForumMyMessageActivity;
import com.syvafen.znj.ui.forum.my.post.ForumMyPostActivity;
import com.syvafen.znj.ui.forum.my.reply.ForumMyReplyActivity;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

/** The forum's "mine" page: my threads, replies, favourites and messages. */
@RunWith(RobolectricTestRunner.class)
public class ForumMineTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void signIn() throws Exception {
        Accounts.signIn();
    }

    /** Opens one of the "mine" screens from the forum's "mine" page, as a person taps it. */
    private static Activity mine(int entry) throws Exception {
        Activity forum = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class));
        ((android.support.v4.view.ViewPager) forum.findViewById(R.id.forum_viewpager)).setCurrentItem(3);
        forum.findViewById(entry).performClick();
        return Screens.next();
    }

    private static List<String> rows(Activity screen, int list) throws Exception {
        ListView view = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView();
        // The rows come from the backend, so wait until there is at least one.
        Waits.until(() -> !Lists.rows(view).isEmpty());
        return Lists.rows(view);
    }

    @Test
    public void myThreadsRepliesAndFavourites() throws Exception {
        Activity threads = mine(R.id.forum_my_post_layout);
        assertTrue(threads instanceof ForumMyPostActivity);
        String mine = String.join(",", rows(threads, R.id.forum_my_favorite_listview));
        // A row reads author|yyyy-MM-dd HH:mm|title; the joined rows are also the failure message.
        assertTrue(mine, mine.matches(".*zhangsan\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|地铁新线开通.*"));

        Activity replies = mine(R.id.forum_my_reply_layout);
        assertTrue(replies instanceof ForumMyReplyActivity);
        assertTrue(String.join(",", rows(replies, R.id.forum_my_favorite_listview)).contains("去湖边骑车"));

        Activity favourites = mine(R.id.forum_my_favorite_layout);
        assertTrue(favourites instanceof ForumMyFavoriteActivity);
        assertTrue(rows(favourites, R.id.forum_my_favorite_listview).get(0).contains("周末去哪儿玩"));
        // Tapping the first favourite opens its thread, whose html must then contain the thread
        // text.
        Lists.click(((PullToRefreshListView) favourites.findViewById(R.id.forum_my_favorite_listview)).getRefreshableView(), 0);
        Activity detail = Screens.next();
        Waits.until(() -> ForumTest.html(detail).contains("天气好"));

        // taken out of the favourites from the thread's menu
        detail.findViewById(R.id.common_title_right).performClick();
        // The favourite item in the title menu's popup toggles the favourite off for this thread.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_fav_layout).performClick();
        Waits.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity again = mine(R.id.forum_my_favorite_layout);
        ListView left = ((PullToRefreshListView) again.findViewById(R.id.forum_my_favorite_listview)).getRefreshableView();
        // With the favourite gone the list may be empty, so the wait also ends on the no-data
        // toast.
        Waits.until(() -> !Lists.rows(left).isEmpty() || detail.getString(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!String.join(",", Lists.rows(left)).contains("周末去哪儿玩"));
    }

    @Test
    public void aReplyOpensItsThread() throws Exception {
        Activity replies = mine(R.id.forum_my_reply_layout);
        // The row's last field is the text of the reply.
        String[] row = rows(replies, R.id.forum_my_favorite_listview).get(0).split("\\|");
        Lists.click(((PullToRefreshListView) replies.findViewById(R.id.forum_my_favorite_listview)).getRefreshableView(), 0);
        Activity detail = Screens.next();
        // the thread with the reply that the row shows
        Waits.until(() -> ForumTest.html(detail).contains(android.text.TextUtils.htmlEncode(row[row.length - 1])));
    }

    @Test
    public void messagesAreListedReadAnsweredAndDeleted() throws Exception {
        Activity messages = mine(R.id.forum_my_message_layout);
        assertTrue(messages instanceof ForumMyMessageActivity);
        // The newest conversation row starts with the other user's name.
        assertTrue(rows(messages, R.id.forum_my_message_listview).get(0).startsWith("lisi|"));
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.forum_my_message_listview)).getRefreshableView();
        Lists.click(list, 0);

        Activity talk = Screens.next();
        WebView web = (WebView) talk.findViewById(R.id.forum_my_message_info_webview);
        // The conversation loads as html data into the WebView, so wait for the first load.
        Waits.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("湖边骑车一起吗"));
        ((EditText) talk.findViewById(R.id.news_detail_send_comment_edittext)).setText("带上水壶");
        talk.findViewById(R.id.news_detail_send_button).performClick();
        // Sending reloads the page, which must then hold the answer just typed.
        Waits.until(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("带上水壶"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        // A long press on the list opens a delete confirmation; the positive button confirms it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After deleting, no row from that user is left.
        assertTrue(Lists.rows(list).stream().noneMatch(row -> row.startsWith("lisi|")));
    }

    @Test
    public void messageTextShowsAsItWasWritten() throws Exception {
        // Opens the conversation directly with a title and touid, without going through the list.
        Activity talk = Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                com.syvafen.znj.ui.forum.my.message.ForumMyMessageInfoActivity.class).putExtra("title", "lisi").putExtra("touid", "1002"));
        WebView web = (WebView) talk.findViewById(R.id.forum_my_message_info_webview);
        ((EditText) talk.findViewById(R.id.news_detail_send_comment_edittext)).setText("如果 a<b 且 b>c");
        talk.findViewById(R.id.news_detail_send_button).performClick();
        // the page shows the text, not a tag made of it
        Waits.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("如果 a&lt;b 且 b&gt;c"));
    }

    @Test
    public void emptyMessageIsRefused() throws Exception {
        Activity talk = Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                com.syvafen.znj.ui.forum.my.message.ForumMyMessageInfoActivity.class).putExtra("title", "lisi").putExtra("touid", "1002"));
        // Nothing typed, so the send is refused with a toast before anything is sent.
        talk.findViewById(R.id.news_detail_send_button).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
    }
}
