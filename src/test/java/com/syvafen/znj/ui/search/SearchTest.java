/*
 * Drives the search menu screen against a stub backend. The search helper opens the menu, picks a
 * kind by its position in the kind popup, types a keyword and taps search. It then waits until the
 * results screen's inner list has rows past its header. Tests read rows at header-offset positions
 * and check the intents a click queues, a blank keyword's refusal, and the screens that the menu's
 * news tile and the more screen's grid start.
 */
package com.syvafen.znj.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.forum.ForumDetailWebViewActivity;
import com.syvafen.znj.ui.forum.my.post.ForumMyPostItem;
import com.syvafen.znj.ui.home.PopWindowMoreActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.news.NewsMainActivity;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The search menu: a kind and a keyword searched, a result opened, an empty keyword refused, the shortcut tiles. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    private static Activity menu() throws Exception {
        // Each call opens a fresh menu screen, so no kind or keyword carries over from an earlier
        // search.
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), SearchMenuActivity.class));
    }

    /** Picks the kind at that position in the menu's popup, searches the word, waits for the results. */
    private static ListView search(int kind, String word) throws Exception {
        Activity menu = menu();
        menu.findViewById(R.id.search_menu_kind).performClick();
        // This is the popup the kind button opened just before.
        PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = kinds.getContentView().findViewById(R.id.my_popwindow_listview);
        // Positions 0, 1 and 2 pick the kinds whose results are discount goods, goods with a
        // detail screen and forum posts.
        list.performItemClick(list.getAdapter().getView(kind, null, list), kind, kind);
        ((EditText) menu.findViewById(R.id.search_menu_edit)).setText(word);
        menu.findViewById(R.id.search_menu_imageview).performClick();

        Activity search = Screens.next();
        assertEquals(HomeSearchActivity.class, search.getClass());
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.home_search_listview)).getRefreshableView();
        // The adapter is checked for null first because the results list may have none until the
        // response arrives.
        Waits.until(() -> results.getAdapter() != null && results.getAdapter().getCount() > results.getHeaderViewsCount());
        return results;
    }

    @Test
    public void theForumKindSearchesPostsByKeywordAndAResultOpensItsThread() throws Exception {
        ListView results = search(2, "地铁");
        // Exactly one post matches this keyword in the fixture.
        assertEquals(1, results.getAdapter().getCount() - results.getHeaderViewsCount());
        int row = results.getHeaderViewsCount();
        assertEquals("地铁新线开通", ((ForumMyPostItem) results.getAdapter().getItem(row)).subject);
        results.performItemClick(results.getAdapter().getView(row, null, results), row, row);
        // The post's click queues an intent to the thread screen, with the forum and thread ids as
        // string extras.
        Intent thread = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForumDetailWebViewActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("11", thread.getStringExtra("fid"));
        assertEquals("103", thread.getStringExtra("tid"));
    }

    @Test
    public void theDiscountKindSearchesDiscountGoodsByKeyword() throws Exception {
        ListView results = search(0, "套餐");
        // Two discount goods match, and the name of the second one is checked.
        assertEquals(2, results.getAdapter().getCount() - results.getHeaderViewsCount());
        assertEquals("洗剪吹套餐",
                ((DiscountRecommentItem) results.getAdapter().getItem(results.getHeaderViewsCount() + 1)).getGoodname());
    }

    @Test
    public void aResultOpensItsDetail() throws Exception {
        ListView results = search(1, "盐水鸭");
        int row = results.getHeaderViewsCount();
        results.performItemClick(results.getAdapter().getView(row, null, results), row, row);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheapGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The goods id travels as a string extra.
        assertEquals("601", detail.getStringExtra("goodsid"));
    }

    @Test
    public void anEmptyKeywordIsRefused() throws Exception {
        Activity menu = menu();
        ((EditText) menu.findViewById(R.id.search_menu_edit)).setText("  ");
        menu.findViewById(R.id.search_menu_imageview).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theTilesOpenTheirScreens() throws Exception {
        Activity menu = menu();
        menu.findViewById(R.id.search_menu_news).performClick();
        // The news tile queues the news screen.
        assertEquals(NewsMainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        Activity more = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PopWindowMoreActivity.class));
        GridView grid = more.findViewById(R.id.more_gridview);
        // The more screen's grid holds three tiles, and position 1 starts the search menu.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals(SearchMenuActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
