/*
 * Drives the forum screens under Robolectric against BackendServer, signing in before each test.
 * Each test opens a screen from an explicit intent, waits on list rows, web view html or the form
 * hash, then acts through view clicks and checks toasts, started intents and view text. Thread
 * content is read from the last data loaded into the detail web view, so checks match html rather
 * than rendered text. Several tests post replies, threads or follows to the backend, and later
 * checks look for their text rather than at fixed positions.
 */
package com.syvafen.znj.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.forum.module.sub.ForumModuleSubListActivity;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

/** The forum: home pages, boards, threads, posting. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    @BeforeClass
    public static void backend() {
        // Runs once for the class, so every test here talks to the same backend and may see
        // replies and threads that earlier tests posted.
        BackendServer.start();
    }

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each screen here opens signed in.
        Accounts.signIn();
    }

    private static Intent intent(Class<?> screen) {
        // An explicit intent on the Robolectric application context, because screens are built by
        // Screens.open rather than started from another activity.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The html the thread screen's web view shows. */
    static String html(Activity detail) {
        WebView web = (WebView) detail.findViewById(R.id.forum_detail_webview);
        // The shadow web view records the last loadDataWithBaseURL call and gives null before the
        // first one; returning an empty string then lets wait conditions call contains without a
        // null check.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void homeShowsHotThreadsPageByPageBoardsAndFollowedBoards() throws Exception {
        Activity forum = Screens.open(intent(ForumActivity.class));
        PullToRefreshListView hot = (PullToRefreshListView) forum.findViewById(R.id.page_view_list);
        // The first page of hot threads is expected to hold exactly 10 rows before the paging step
        // below.
        Waits.until(() -> Lists.rows(hot.getRefreshableView()).size() == 10);
        // most replied first: a thread with replies heads the list, the unanswered come last
        List<String> rows = Lists.rows(hot.getRefreshableView());
        // Each row string is the item's texts joined by "|" with a trailing "|"; the top row must
        // name one of the two boards and have a reply count of 1 or more, matching an order by
        // replies.
        assertTrue(rows.get(0), rows.get(0).matches(".+\\|(城事杂谈|美食天地)\\|.+\\|阅读:\\d+\\|回复:[1-9]\\d*\\|"));
        // The tenth row has no replies, so with the check above the page runs from most replied to
        // unanswered.
        assertTrue(rows.get(9), rows.get(9).endsWith("回复:0|"));
        Lists.pullUp(hot);
        // Only growth past 10 is checked after the pull-up, not the size of the second page.
        Waits.until(() -> Lists.rows(hot.getRefreshableView()).size() > 10);
        Lists.click(hot.getRefreshableView(), 3);
        Intent thread = shadowOf(forum).getNextStartedActivity();
        assertEquals(ForumDetailWebViewActivity.class.getName(), thread.getComponent().getClassName());
        // The thread id sent in the tid extra is whatever the backend lists at row 3; "101" holds
        // only for that data.
        assertEquals("101", thread.getStringExtra("tid"));

        ViewPager pager = (ViewPager) forum.findViewById(R.id.forum_viewpager);
        // Page 1 of the pager is the board directory, whose expandable list is read next.
        pager.setCurrentItem(1);
        ExpandableListView boards = (ExpandableListView) forum.findViewById(R.id.forum_module_expandable_listview);
        Waits.until(() -> boards.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("城市生活", ((com.syvafen.znj.ui.forum.module.ForumModuleItem) boards.getExpandableListAdapter().getGroup(0)).title);
        // getChildView for group 0, child 0 builds the group's child row, which holds a nested
        // ListView of boards; the test reads that list directly instead of expanding the group.
        ListView firstBoards = (ListView) boards.getExpandableListAdapter().getChildView(0, 0, true, null, boards)
                .findViewById(R.id.forum_module_item_listview);
        // A board row carries its name, today's count after "今日:" and the latest post after "最新:".
        assertTrue(Lists.rows(firstBoards).get(0), Lists.rows(firstBoards).get(0).matches("城事杂谈\\|今日:\\d+\\|最新:.+"));
        Lists.click(firstBoards, 0);
        // Clicking the board starts its screen, and its title must be the clicked board's name.
        Activity board = Screens.next();
        assertEquals("城事杂谈", ((TextView) board.findViewById(R.id.common_title_center_text)).getText().toString());

        pager.setCurrentItem(2);
        android.view.View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof com.syvafen.znj.ui.forum.attention.ForumAttentionPagerView) {
                page = pager.getChildAt(i);
            }
        }
        ListView followed = ((PullToRefreshListView) page.findViewById(R.id.page_view_list)).getRefreshableView();
        Waits.until(() -> !Lists.rows(followed).isEmpty());
        // The board test below unfollows what it follows, so the first followed board stays the
        // one the backend starts with.
        assertTrue(Lists.rows(followed).get(0).contains("美食天地"));
    }

    @Test
    public void boardListsThreadsPageByPageAndIsFollowedAndUnfollowed() throws Exception {
        // Board 21 is opened directly with the fid and title extras it reads; its first page shows
        // 10 threads, newest first.
        Activity board = Screens.open(intent(ForumModuleSubListActivity.class).putExtra("fid", "21").putExtra("title", "摄影交流"));
        PullToRefreshListView threads = (PullToRefreshListView) board.findViewById(R.id.forum_module_sub_listview);
        Waits.until(() -> Lists.rows(threads.getRefreshableView()).size() == 10);
        assertTrue(Lists.rows(threads.getRefreshableView()).get(0).contains("街拍第11期"));
        Lists.pullUp(threads);
        // Exactly one more thread after the pull-up, so this board holds 11 threads in all.
        Waits.until(() -> Lists.rows(threads.getRefreshableView()).size() == 11);

        TextView follow = (TextView) board.findViewById(R.id.forum_module_sub_attention_textview);
        assertEquals("关注此版块", follow.getText().toString());
        board.findViewById(R.id.forum_module_sub_attention_layout).performClick();
        // The label flips to "取消关注" once the backend accepts the follow, and the toast confirms
        // it.
        Waits.until(() -> "取消关注".equals(follow.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        board.findViewById(R.id.forum_module_sub_attention_layout).performClick();
        // The second tap unfollows, so the board is left unfollowed as other tests expect.
        Waits.until(() -> "关注此版块".equals(follow.getText().toString()));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threadShowsPostsTakesAReplyAndIsFavourited() throws Exception {
        // Thread 104 on board 12; both extras are read by the detail screen.
        Activity detail = Screens.open(intent(ForumDetailWebViewActivity.class).putExtra("fid", "12").putExtra("tid", "104"));
        // the posts, and the form hash that the screen asks for on resume and sends with a reply
        Waits.until(() -> html(detail).contains("老街口那家最好吃") && !ZNJApplication.getInstance().formhash.isEmpty());
        assertTrue(html(detail).contains("周末去尝尝"));

        ((EditText) detail.findViewById(R.id.news_detail_send_comment_edittext)).setText("加辣更好吃");
        detail.findViewById(R.id.news_detail_send_button).performClick();
        // The reply shows only once the thread html is loaded again with it.
        Waits.until(() -> html(detail).contains("加辣更好吃"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.common_title_right).performClick();
        // The title's right button opens a popup menu; its favourite item is found in the latest
        // popup window's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_fav_layout).performClick();
        Waits.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // the poster's picture in the page: a message to the poster
        ((ForumDetailWebViewActivity.WebviewUtil) shadowOf((WebView) detail.findViewById(R.id.forum_detail_webview))
                .getJavascriptInterface("JS")).userInfo("1002", "lisi");
        // Calling userInfo on the object registered under the JavaScript name "JS" does what the
        // page's script would, and must start the message screen with the poster's uid and name.
        Intent poster = shadowOf(detail).getNextStartedActivity();
        assertEquals("1002", poster.getStringExtra("touid"));
        assertEquals("lisi", poster.getStringExtra("title"));
    }

    @Test
    public void replyKeepsTheTextAfterAnAmpersand() throws Exception {
        Activity detail = Screens.open(intent(ForumDetailWebViewActivity.class).putExtra("fid", "11").putExtra("tid", "103"));
        Waits.until(() -> html(detail).contains("三号线今天开通了") && !ZNJApplication.getInstance().formhash.isEmpty());
        ((EditText) detail.findViewById(R.id.news_detail_send_comment_edittext)).setText("3号线&4号线 换乘方便");
        detail.findViewById(R.id.news_detail_send_button).performClick();
        // The page shows the reply html-escaped, so the typed "&" appears as "&amp;"; the wait
        // fails if the text after "&" was dropped, as an unencoded "&" in a form body would start
        // a new field.
        Waits.until(() -> html(detail).contains("3号线&amp;4号线 换乘方便"));
    }

    @Test
    public void emptyReplyIsRefused() throws Exception {
        Activity detail = Screens.open(intent(ForumDetailWebViewActivity.class).putExtra("fid", "11").putExtra("tid", "102"));
        Waits.until(() -> html(detail).contains("天气好"));
        detail.findViewById(R.id.news_detail_send_button).performClick();
        // Checked at once with no wait: an empty reply is refused on the device before any
        // request.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void publishPostsANewThreadToTheBoard() throws Exception {
        Activity board = Screens.open(intent(ForumModuleSubListActivity.class).putExtra("fid", "11").putExtra("title", "城事杂谈"));
        board.findViewById(R.id.common_title_right).performClick();
        Activity publish = Screens.next();
        // The publish screen takes its board name from the board it was opened from.
        assertEquals("城事杂谈", ((TextView) publish.findViewById(R.id.forum_publish_module_name_textview)).getText().toString());
        ((EditText) publish.findViewById(R.id.forum_publish_title_edittext)).setText("新开的书店");
        ((EditText) publish.findViewById(R.id.forum_publish_content_edittext)).setText("河边新开了一家书店。");
        // The form hash must be loaded before submitting, since publishing sends it.
        Waits.until(() -> !com.syvafen.znj.util.StringUtil.isEmpty(com.syvafen.znj.ZNJApplication.getInstance().formhash));
        publish.findViewById(R.id.common_title_right).performClick();
        // The publish screen finishes only after the backend accepts the thread.
        Waits.until(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // A fresh board screen is opened so its list is fetched again and includes the new thread.
        Activity again = Screens.open(intent(ForumModuleSubListActivity.class).putExtra("fid", "11").putExtra("title", "城事杂谈"));
        PullToRefreshListView threads = (PullToRefreshListView) again.findViewById(R.id.forum_module_sub_listview);
        Waits.until(() -> !Lists.rows(threads.getRefreshableView()).isEmpty());
        // listed with the newest posts; a reply in the same second may come before it
        assertTrue(String.join(",", Lists.rows(threads.getRefreshableView())).contains("新开的书店"));
    }

    @Test
    public void publishWithoutTitleIsRefused() throws Exception {
        Activity publish = Screens.open(intent(ForumPublishActivity.class).putExtra("fid", "11").putExtra("fname", "城事杂谈"));
        ((EditText) publish.findViewById(R.id.forum_publish_content_edittext)).setText("只有内容");
        publish.findViewById(R.id.common_title_right).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // A refused publish leaves the screen open with its text kept.
        assertTrue(!publish.isFinishing());
    }
    @Test
    public void publishChoosesItsBoardFromTheBoardList() throws Exception {
        Activity publish = Screens.open(intent(ForumPublishActivity.class).putExtra("fid", "11").putExtra("fname", "城事杂谈"));
        publish.findViewById(R.id.forum_publish_module_name_layout).performClick();
        // Tapping the board name starts the chooser for a result; the same intent is used below to
        // hand that result back.
        Intent open = shadowOf(publish).getNextStartedActivity();
        Activity choose = Screens.open(open);
        ListView groups = ((PullToRefreshListView) choose.findViewById(R.id.forum_module_listview)).getRefreshableView();
        // Two group rows are expected in the chooser's list.
        Waits.until(() -> Lists.rows(groups).size() == 2);
        // Adapter positions count header views, so headers plus 1 is the second group; its row
        // holds a nested list of that group's boards.
        ListView boards = (ListView) groups.getAdapter().getView(groups.getHeaderViewsCount() + 1, null, groups)
                .findViewById(R.id.forum_module_item_listview);
        // The second group holds a single board, shown as one "|"-ended row.
        assertEquals("[摄影交流|]", Lists.rows(boards).toString());
        Lists.click(boards, 0);
        assertTrue(choose.isFinishing());
        // Robolectric does not pass the chooser's result back on its own, so its result code and
        // intent are delivered to the publish screen by hand.
        shadowOf(publish).receiveResult(open, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("摄影交流", ((TextView) publish.findViewById(R.id.forum_publish_module_name_textview)).getText().toString());
    }
}
