/*
 * Tests the collections screen for one seeded account that is signed in before each test. page
 * scans the ViewPager's children for a given view class, idling the main looper 20 ms on each
 * check. It waits until that page's list has rows or, when rows is false, until the no-data toast
 * shows. Rows are read with CheapHelp.rows and cast per page to news, radio or forum favourite
 * items.
 */
package com.syvafen.znj.ui.userinfo.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.logic.model.CollectNewsItem;
import com.syvafen.znj.logic.model.CollectRadioItem;
import com.syvafen.znj.ui.cheap.CheapHelp;
import com.syvafen.znj.ui.forum.my.favorite.ForumMyFavoriteItem;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.BackendServer;

/** The collections: deleting a collected news item, playing a collected programme, and the forum tab's favourite threads (zhengshi's seeds). */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each one works on the same account's collections.
        Accounts.signInHere("zhengshi", "161616");
    }

    /** The pager's page of that type, once its list shows rows (or the page said it has none). */
    private static View page(ViewPager pager, Class<?> type, boolean rows) throws Exception {
        View[] found = new View[1];
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (type.isInstance(pager.getChildAt(i))) {
                    // The loop keeps scanning, so if several children match, the last one is kept.
                    found[0] = pager.getChildAt(i);
                }
            }
            // With rows false, the condition rests on the latest toast, which is why
            // aDeletedCollectionIsGone resets the toasts before reopening the screen.
            return found[0] != null && (rows ? !CheapHelp.rows(found[0].findViewById(R.id.page_view_list)).isEmpty()
                    : pager.getContext().getString(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
        });
        return found[0].findViewById(R.id.page_view_list);
    }

    private static ViewPager open() throws Exception {
        Activity collect = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class));
        return (ViewPager) collect.findViewById(R.id.forum_viewpager);
    }

    @Test
    public void aDeletedCollectionIsGone() throws Exception {
        View list = page(open(), CollectNewsPagerView.class, true);
        assertEquals("周末天气晴好", ((CollectNewsItem) CheapHelp.rows(list).get(0)).getTitle());
        ListView view = ((PullToRefreshListView) list).getRefreshableView();
        // Calls the long-click listener directly with a null view and position 1, then confirms
        // the dialog it raises with the positive button.
        view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion is done once the news page's rows are empty.
        Waits.until(() -> CheapHelp.rows(list).isEmpty());

        ShadowToast.reset();
        // Reopening the screen shows that the deletion held: the news page reports no data.
        page(open(), CollectNewsPagerView.class, false);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTappedRadioRowPlaysItsOwnProgramme() throws Exception {
        ViewPager pager = open();
        // Page 1 holds the collected radio programmes.
        pager.setCurrentItem(1);
        View list = page(pager, CollectRadioPagerView.class, true);
        ListView view = ((PullToRefreshListView) list).getRefreshableView();
        // The last row is tapped, so a player started with the wrong index fails whenever the list
        // has more than one row.
        int last = CheapHelp.rows(list).size() - 1;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Adds the header count, because performItemClick positions count headers while
        // CheapHelp.rows indexes do not.
        view.performItemClick(null, view.getHeaderViewsCount() + last, 0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        List<Song> songs = (List<Song>) play.getSerializableExtra("songList");
        // The song at the intent's position in songList must carry the tapped row's itemname; the
        // default of -1 makes a missing position extra fail.
        assertEquals(((CollectRadioItem) CheapHelp.rows(list).get(last)).getItemname(),
                songs.get(play.getIntExtra("position", -1)).getName());
    }

    @Test
    public void theForumTabListsTheFavouriteThreads() throws Exception {
        ViewPager pager = open();
        // Tab 4 is titled 社区, and it holds the forum favourites page.
        assertEquals("社区", pager.getAdapter().getPageTitle(4).toString());
        pager.setCurrentItem(4);
        View list = page(pager, CollectForumPagerView.class, true);
        assertEquals(1, CheapHelp.rows(list).size());
        // The account has exactly one favourite thread, checked by its title.
        assertEquals("老街的鸭血粉丝汤", ((ForumMyFavoriteItem) CheapHelp.rows(list).get(0)).title);
    }
}
