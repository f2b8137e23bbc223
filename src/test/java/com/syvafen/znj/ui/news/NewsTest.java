/*
 * Drives the news screens under Robolectric against a stub backend started once for the class. A
 * shared opener launches the news activity and blocks until its pager has three pages and the
 * first page's list has rows. Small helpers read rows past the list's pull-to-refresh header, so
 * row 0 means the first news item. Tests check the tab titles and paging of the first category,
 * open a detail page and use its collect, uncollect and share menu, and call the detail page's
 * script bridge directly to check which screen it starts.
 */
package com.syvafen.znj.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.WebView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.logic.model.NewsItem;
import com.syvafen.znj.ui.forum.Lists;
import com.syvafen.znj.ui.forum.my.message.ForumMyMessageInfoActivity;
import com.syvafen.znj.ui.video.VideoActivity;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The news tabs, their lists, a news item's detail, collecting it and a commenter's link. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @BeforeClass
    public static void backend() {
        // The backend answers the requests the screens make, and starting it in a BeforeClass
        // method brings it up before any test opens an activity.
        BackendServer.start();
    }

    private static ListView list(android.view.View page) {
        // Each pager page holds a PullToRefreshListView, and the inner ListView it wraps is the
        // one whose adapter holds both the header rows and the news rows.
        return ((PullToRefreshListView) page.findViewById(R.id.news_page_view_listview)).getRefreshableView();
    }

    /** The news rows of a list, below its pull header. */
    private static int count(ListView list) {
        // Header views come first in the adapter, so an adapter reporting 11 entries with one
        // header gives 10 news rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static NewsItem item(ListView list, int row) {
        // Adding the header count maps row 0 to the first news item rather than the header; with
        // one header, row 10 reads adapter position 11.
        return (NewsItem) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
    }

    private static Activity news() throws Exception {
        Activity news = Screens.open(new Intent(RuntimeEnvironment.getApplication(), NewsMainActivity.class));
        ViewPager pager = news.findViewById(R.id.news_viewpager);
        // Waiting for both three pages and a filled first list keeps the tests from reading an
        // adapter before the first response has filled it.
        Waits.until(() -> pager.getAdapter().getCount() == 3 && count(list(pager.getChildAt(0))) > 0);
        return news;
    }

    @Test
    public void eachCategoryIsATabWithItsNewsAndTheVideoTabItsVideos() throws Exception {
        Activity news = news();
        ViewPager pager = news.findViewById(R.id.news_viewpager);
        // Index 1 is the second tab, so this pins the order of the categories the backend returns.
        assertEquals("本地", pager.getAdapter().getPageTitle(1));
        ListView first = list(pager.getChildAt(0));
        // the first page of the first category's eleven news
        assertEquals(10, count(first));
        assertEquals("城市地铁三号线今日开通", item(first, 0).getTitle());
        // After a pull of -300 the list grows from 10 to 11 rows, so the next page holds the one
        // remaining item, which lands at row 10.
        Lists.pull((PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.news_page_view_listview), -300);
        Waits.until(() -> count(first) == 11);
        assertEquals("夜市美食节开幕", item(first, 10).getTitle());
        // A pull of 300 brings the count back to 10, so this pull reloads the first page in place
        // of the eleven rows.
        Lists.pull((PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.news_page_view_listview), 300);
        Waits.until(() -> count(first) == 10);

        pager.setCurrentItem(2);
        // The video page is looked up by class because getChildAt indexes the pager's current
        // child views, not its tabs.
        android.view.View tv = findPage(pager, HomeTVPagerView.class);
        Waits.until(() -> count(list(tv)) > 0);
        assertEquals("晚间新闻", item(list(tv), 0).getTitle());
    }

    private static android.view.View findPage(ViewPager pager, Class<?> type) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return pager.getChildAt(i);
            }
        }
        // Fails with the class's simple name in the message when no child of that type exists, so
        // a missing page becomes a plain test failure.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void aNewsItemOpensItsDetailWhichCollectsUncollectsAndSharesIt() throws Exception {
        // Collecting needs a signed-in user, so the session is set before the screen opens.
        Accounts.signIn();
        Activity news = news();
        ListView first = list(((ViewPager) news.findViewById(R.id.news_viewpager)).getChildAt(0));
        // Builds the view for the first position after the headers, so the click lands on the
        // first news item's row.
        android.view.View row = first.getAdapter().getView(first.getHeaderViewsCount(), null, first);
        row.findViewById(R.id.news_content_all).performClick();
        Activity detail = Screens.next();
        assertTrue(detail instanceof NewsDetailWebViewActivity);
        WebView web = detail.findViewById(R.id.news_detail_webview);
        // The detail screen renders its HTML with loadDataWithBaseURL; once the shadow has
        // recorded a call, the article request has come back.
        Waits.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Both the article body and a comment's text must be in the same rendered page.
        assertTrue(html.contains("地铁三号线今日正式开通运营") && html.contains("上班方便多了"));

        detail.findViewById(R.id.common_title_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // While the item is not collected, the menu's favourite label reads the add text; tapping
        // its layout sends the collect request, and the toast is awaited because it follows the
        // server's answer.
        assertEquals("添加收藏", ((android.widget.TextView) menu.getContentView().findViewById(R.id.share_fav_textview)).getText());
        menu.getContentView().findViewById(R.id.share_fav_layout).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null && detail.getString(R.string.song_fav_success).equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.common_title_right).performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Reopening the menu after collecting must show the cancel label, which proves the screen
        // kept the collected state; the second tap removes it again.
        assertEquals("取消收藏", ((android.widget.TextView) menu.getContentView().findViewById(R.id.share_fav_textview)).getText());
        menu.getContentView().findViewById(R.id.share_fav_layout).performClick();
        Waits.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // sharing goes to the WeChat stand-in, which has no client installed
        detail.findViewById(R.id.common_title_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_weixin_haoyou_layout).performClick();
        // The toast is checked straight after the click with no wait, so the client check runs
        // within the click handler.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentersLinkOpensAMessageToThemButNotToOneself() throws Exception {
        Accounts.signInHere(Accounts.NAME, Accounts.PASSWORD);
        // Opening the detail directly with an article_id extra skips the list; article 101 is the
        // one carrying the comment used below.
        NewsDetailWebViewActivity detail = (NewsDetailWebViewActivity) Screens.open(
                new Intent(RuntimeEnvironment.getApplication(), NewsDetailWebViewActivity.class).putExtra("article_id", "101"));
        WebView web = detail.findViewById(R.id.news_detail_webview);
        // The wait also needs a comment's text in the page, so the bridge call below happens only
        // after comments are rendered.
        Waits.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("终于开通了"));
        // the page's link on lisi's comment (uid 1002), as its script calls it
        detail.new WebviewUtil().userInfo("1002");
        // userInfo starts the message screen and passes the uid on as the touid extra.
        Activity message = Screens.next();
        assertTrue(message instanceof ForumMyMessageInfoActivity);
        assertEquals("1002", message.getIntent().getStringExtra("touid"));
        detail.new WebviewUtil().userInfo(Accounts.UID);
        // With the signed-in user's own uid, userInfo starts nothing, so no intent is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theDetailsVideoOpensThePlayer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailWebViewActivity.class)
                .putExtra("article_id", "201");
        NewsDetailWebViewActivity detail = (NewsDetailWebViewActivity) Screens.open(intent);
        WebView web = detail.findViewById(R.id.news_detail_webview);
        Waits.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("http://www.tv-news.example/video/201.mp4"));
        // playVideo is the bridge method the page's script calls; here it is called directly with
        // the same address found in the HTML.
        detail.new WebviewUtil().playVideo("http://www.tv-news.example/video/201.mp4");
        // getNextStartedActivity returns the queued intent rather than a running screen, so the
        // player is checked by component name and its path extra.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://www.tv-news.example/video/201.mp4", started.getStringExtra("path"));
    }
}
