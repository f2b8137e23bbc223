/*
 * Robolectric tests drive the radio module's main screen and the screens it opens, against the
 * BackendServer, which is started once for the class, and players are stopped after each test.
 * openMain makes the player service ready before opening the main activity, and pick opens the
 * side menu, clicks the entry with the given title and returns what Radio.center reports for the
 * main screen. PlayerTest uses both helpers, and these tests borrow PlayerTest.play and
 * deliverStarts to get a song playing. List screens hand their songs on through
 * GlobalVariable.songList or the started intent's "songList" extra, and the tests check whichever
 * one is used.
 */
package com.syvafen.znj.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.service.music.MediaPlayerManager;
import com.syvafen.qingningfm.service.music.MediaPlayerQingningService;
import com.syvafen.qingningfm.ui.QnfmMainActivity;
import com.syvafen.qingningfm.ui.category.CategoryGridFragment;
import com.syvafen.qingningfm.ui.category.CategoryListFragment;
import com.syvafen.qingningfm.ui.category.CategoryOneActivity;
import com.syvafen.qingningfm.ui.category.CategoryTwoActivity;
import com.syvafen.qingningfm.ui.home.SearchActivity;
import com.syvafen.qingningfm.ui.live.LiveDetailActivity;
import com.syvafen.qingningfm.ui.live.LiveListFragment;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.ui.player.PlayInfoActivity;
import com.syvafen.qingningfm.ui.player.PlayerMainActivity;
import com.syvafen.qingningfm.ui.setting.SettingFragment;
import com.syvafen.qingningfm.ui.vod.VodListFragment;
import com.syvafen.qingningfm.widget.coverflow.at.technikum.mti.fancycoverflow.FancyCoverFlow;
import com.syvafen.qingningfm.widget.xview.XListView;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.broadcast.njgb.ProgramItem;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import stubserver.BackendServer;

/** The radio module's main screen: its menu, home, categories, search, live and on-demand pages. */
@RunWith(RobolectricTestRunner.class)
public class RadioMainTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @After
    public void stopPlayers() {
        Radio.stopPlayers();
    }

    static Activity openMain() throws Exception {
        Radio.playerService();
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), QnfmMainActivity.class));
    }

    /** Opens the menu and picks the entry with this title; returns the page it shows. */
    static Object pick(Activity main, String title) throws Exception {
        ListView menu = (ListView) main.findViewById(R.id.right_menu_listview);
        // The menu rows arrive later, so the wait keeps the title search below from scanning an
        // empty adapter.
        Waits.until(() -> menu.getAdapter().getCount() > 0);
        main.findViewById(R.id.qn_title_menu).performClick();
        // Entries are matched by title, not by position, so callers do not depend on the menu's
        // order.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(Radio.text(menu, i, R.id.left_menu_name))) {
                menu.performItemClick(null, i, i);
                Waits.until(() -> true);
                return Radio.center(main);
            }
        }
        // A missing title fails the calling test instead of returning null.
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void menuSwitchesThePages() throws Exception {
        Activity main = openMain();
        ListView menu = (ListView) main.findViewById(R.id.right_menu_listview);
        // Six menu entries are expected, from 首页 at index 0 to 设置 at index 5.
        Waits.until(() -> menu.getAdapter().getCount() == 6);
        assertEquals("首页", Radio.text(menu, 0, R.id.left_menu_name));
        assertEquals("设置", Radio.text(menu, 5, R.id.left_menu_name));
        assertTrue(pick(main, "直播") instanceof LiveListFragment);
        assertTrue(pick(main, "点播") instanceof VodListFragment);
        assertTrue(pick(main, "故事") instanceof CategoryListFragment);
        // Picking 故事 also sets the title bar to that entry's title.
        assertEquals("故事", ((TextView) main.findViewById(R.id.qn_title_text)).getText().toString());
        assertTrue(pick(main, "设置") instanceof SettingFragment);

        // a grid category: its albums, one opens its songs
        CategoryGridFragment music = (CategoryGridFragment) pick(main, "音乐");
        GridView albums = (GridView) music.getView().findViewById(R.id.category_grid_fragment_gridview);
        // Index 1 of the 音乐 grid is the album 古典, whose second line names its song 月光.
        assertEquals("古典", Radio.text(albums, 1, R.id.category_name_textview));
        assertEquals("月光", Radio.text(albums, 1, R.id.category_two_textview));
        albums.performItemClick(null, 1, 1);
        assertTrue(Screens.next() instanceof PlayInfoActivity);
        // The album's songs reach PlayInfoActivity through GlobalVariable.songList, whose first
        // entry is then 月光.
        assertEquals("月光", GlobalVariable.songList.get(0).getName());
    }

    @Test
    public void homeListsTheRecommendedAlbumsAndATileOpensItsSongs() throws Exception {
        Activity main = openMain();
        ListView home = ((PullToRefreshListView) main.findViewById(R.id.home_refresh_listview)).getRefreshableView();
        // Two rows are expected; row 0 is the 故事 section, with 童话 and 寓言 as its first two tiles.
        Waits.until(() -> Radio.rows(home) == 2);
        assertEquals("故事", Radio.text(home, 0, R.id.home_list_title_textview));
        assertEquals("童话", Radio.text(home, 0, R.id.home_list_category_title_view1));
        assertEquals("寓言", Radio.text(home, 0, R.id.home_list_category_title_view2));
        Radio.row(home, 1).findViewById(R.id.home_list_category_image_view1).performClick();
        assertTrue(Screens.next() instanceof PlayInfoActivity);
        // The first image of row 1 opens PlayInfoActivity with 南京之歌 first in the shared list.
        assertEquals("南京之歌", GlobalVariable.songList.get(0).getName());

        // a row's "更多" opens its category's first level
        Radio.row(home, 0).findViewById(R.id.home_list_more_category_layout).performClick();
        Activity one = Screens.next();
        assertTrue(one instanceof CategoryOneActivity);
        ListView categories = ((PullToRefreshListView) one.findViewById(R.id.category_one_refresh_listview)).getRefreshableView();
        // The first level of 故事 also lists two categories, with 寓言 at index 1 as on the home row.
        Waits.until(() -> Radio.rows(categories) == 2);
        assertEquals("寓言", Radio.text(categories, 1, R.id.category_one_title_textview));
    }

    @Test
    public void aCategorysSongsArePagedAndOnePlays() throws Exception {
        Activity main = openMain();
        CategoryListFragment list = (CategoryListFragment) pick(main, "故事");
        ListView categories = (ListView) list.getView().findViewById(R.id.category_list_fragment_listview);
        assertEquals("童话", Radio.text(categories, 0, R.id.category_one_title_textview));
        categories.performItemClick(null, 0, 0);
        Activity two = Screens.next();
        assertTrue(two instanceof CategoryTwoActivity);
        GridView grid = ((com.syvafen.znj.widget.view.PullToRefreshGridView) two.findViewById(R.id.category_two_refresh_listview))
                .getRefreshableView();
        // The first album under 童话 is 安徒生童话, and clicking it opens its song list.
        assertEquals("安徒生童话", Radio.text(grid, 0, R.id.category_name_textview));
        grid.performItemClick(null, 0, 0);
        Activity info = Screens.next();
        XListView songs = (XListView) info.findViewById(R.id.mp3_play_list_pull_refresh_listview);
        // Waiting for at least ten rows makes sure the first page has loaded before more is asked
        // for.
        Waits.until(() -> songs.getAdapter().getCount() >= 10);
        int shown = songs.getAdapter().getCount();
        // the footer's "查看更多"
        songs.getAdapter().getView(shown - 1, null, songs).performClick();
        // The next page must add exactly two rows, so 10 rows shown become 12.
        Waits.until(() -> songs.getAdapter().getCount() == shown + 2);
        songs.performItemClick(null, 3, 3);
        Activity player = Screens.next();
        assertTrue(player instanceof PlayerMainActivity);
        // The chosen song's URL goes through Radio.playable only after the player has opened, and
        // playback is waited for afterwards.
        Radio.playable("http://radio.example/audio/song.mp3?id=3");
        Waits.until(() -> true);
        Radio.idle(1000);
        // The MediaPlayerManager held by stopAtTimeService is read here, and its song name must
        // match the one on the player screen.
        MediaPlayerManager manager = ZNJApplication.getInstance().stopAtTimeService.mediaPlayerManager;
        Waits.until(() -> manager.getPlayerDuration() > 0);
        assertEquals("皇帝的新装", manager.getSongName());
        assertEquals("皇帝的新装", ((TextView) player.findViewById(R.id.player_main_song_name)).getText().toString());
    }

    @Test
    public void searchListsTheSongsFoundAndOnePlays() throws Exception {
        Radio.playerService();
        Activity search = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("searchKey", "格林"));
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.search_refresh_listview)).getRefreshableView();
        Waits.until(() -> Radio.rows(results) == 2);
        assertEquals("白雪公主", Radio.text(results, 0, R.id.myfavorites_title_textview));
        // the second result, below the list's pull header row
        results.performItemClick(null, Radio.headers(results) + 1, Radio.headers(results) + 1);
        Activity player = Screens.next();
        assertTrue(player instanceof PlayerMainActivity);
        Radio.playable("http://radio.example/audio/song.mp3?id=14");
        Waits.until(() -> true);
        Radio.idle(1000);
        Waits.until(() -> "小红帽".equals(((TextView) player.findViewById(R.id.player_main_song_name)).getText().toString()));
    }

    @Test
    public void anEmptySearchKeyIsRefused() throws Exception {
        Activity main = openMain();
        ((EditText) main.findViewById(R.id.home_search_edittext)).setText("  ");
        main.findViewById(R.id.home_search_button).performClick();
        assertEquals(main.getString(R.string.search_not_null), ShadowToast.getTextOfLatestToast());
        // The refusal must start no activity at all.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aLiveChannelIsChosenAndTheProgrammeOnNowIsMarked() throws Exception {
        Activity main = openMain();
        main.findViewById(R.id.qn_title_player).performClick();
        // With nothing played yet, the title bar's player button only shows a toast.
        assertEquals("请先添加歌曲...", ShadowToast.getTextOfLatestToast());
        MediaPlayerQingningService service = Radio.playerService();
        PlayerTest.play(service);
        main.findViewById(R.id.qn_title_player).performClick();
        // Once a song plays, the same button starts PlayerMainActivity.
        assertEquals(PlayerMainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        LiveListFragment live = (LiveListFragment) pick(main, "直播");
        ListView channels = ((PullToRefreshListView) live.getView().findViewById(R.id.live_listview)).getRefreshableView();
        Waits.until(() -> Radio.rows(channels) == 3);
        assertEquals("交通广播", Radio.text(channels, 1, R.id.njgb_channel_name_textview));
        // headers + 1 skips the list's header rows and clicks the second channel, 交通广播.
        channels.performItemClick(null, Radio.headers(channels) + 1, Radio.headers(channels) + 1);
        // the song gives way to the live channel
        PlayerTest.deliverStarts(service);
        // Once the start intents are delivered, the service must be paused while the live channel
        // plays.
        assertEquals(MediaPlayerManager.STATE_PAUSE, service.getPlayerState());
        Activity detail = Screens.next();
        assertTrue(detail instanceof LiveDetailActivity);
        assertEquals("FM102.4交通台", ((TextView) detail.findViewById(R.id.common_title_center_text)).getText().toString());
        ListView programs = (ListView) detail.findViewById(R.id.live_program_listview);
        // Four programmes are expected for the channel.
        Waits.until(() -> programs.getAdapter().getCount() == 4);
        assertEquals("http://www.njgb.com/audio/live.mp3?doid=2",
                shadowOf((android.widget.VideoView) detail.findViewById(R.id.surface_view)).getVideoURIString());
        // Integer division splits the 24 hours into four blocks of six, one for each of the four
        // rows: at 14 o'clock now is 14 / 6 = 2, so row 2 must be marked as playing.
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 6;
        Waits.until(() -> programs.getAdapter().getView(now, null, programs).findViewById(R.id.playing_layout)
                .getVisibility() == View.VISIBLE);
        assertEquals("早安交通", Radio.text(programs, 0, R.id.program_name_textview));
        // The bottom bar still names the paused song.
        assertEquals("南京之歌", ((TextView) detail.findViewById(R.id.common_bottom_song_name)).getText().toString());
    }

    @Test
    public void aLateReplyForTheChannelSwipedPastDoesNotReplaceTheChannelNowShown() throws Exception {
        Activity main = openMain();
        LiveListFragment live = (LiveListFragment) pick(main, "直播");
        ListView channels = ((PullToRefreshListView) live.getView().findViewById(R.id.live_listview)).getRefreshableView();
        Waits.until(() -> Radio.rows(channels) == 3);
        channels.performItemClick(null, Radio.headers(channels) + 1, Radio.headers(channels) + 1);
        Activity detail = Screens.next();
        android.widget.VideoView video = (android.widget.VideoView) detail.findViewById(R.id.surface_view);
        // String.valueOf turns a stream URI that is not set yet into "null", so the check does not
        // fail before it is set.
        Waits.until(() -> String.valueOf(shadowOf(video).getVideoURIString()).endsWith("doid=2"));

        // a swipe to the first channel, and on to the third before the first one's reply is taken
        FancyCoverFlow flow = (FancyCoverFlow) detail.findViewById(R.id.fancyCoverFlow);
        // The selection listener is called directly, with position 0 and then position 2, as a
        // swipe would call it.
        flow.getOnItemSelectedListener().onItemSelected(flow, flow.getSelectedView(), 0, 0);
        // One second passes between the two selections without the test running any main-looper
        // task.
        Thread.sleep(1000);
        flow.getOnItemSelectedListener().onItemSelected(flow, flow.getSelectedView(), 2, 2);
        // the replies are taken one at a time, in the order they came
        long deadline = System.currentTimeMillis() + 15000;
        // Main-looper tasks run one at a time until the third channel's stream is set.
        while (!String.valueOf(shadowOf(video).getVideoURIString()).endsWith("doid=3")) {
            // The first channel's stream must not appear at any point in between.
            assertFalse("the first channel's stream under the third's title",
                    String.valueOf(shadowOf(video).getVideoURIString()).endsWith("doid=1"));
            // The loop fails after 15 seconds instead of spinning forever.
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                // When the looper is idle, the short sleep gives other threads time to post their
                // replies.
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        Waits.until(() -> true);
        // Title and first programme must both belong to the third channel, FM105.8音乐台 with 晨曲.
        assertEquals("FM105.8音乐台", ((TextView) detail.findViewById(R.id.common_title_center_text)).getText().toString());
        ListView programs = (ListView) detail.findViewById(R.id.live_program_listview);
        assertEquals("晨曲", Radio.text(programs, 0, R.id.program_name_textview));
    }

    @Test
    public void onDemandListsADaysProgrammesAndPlaysOne() throws Exception {
        Activity main = openMain();
        VodListFragment vod = (VodListFragment) pick(main, "点播");
        ListView channels = (ListView) vod.getView().findViewById(R.id.vod_channel_listview);
        // Three channels are expected, and index 2 is chosen.
        Waits.until(() -> channels.getAdapter().getCount() == 3);
        channels.performItemClick(null, 2, 2);
        ListView programs = (ListView) vod.getView().findViewById(R.id.vod_program_listview);
        Waits.until(() -> programs.getAdapter().getCount() == 4);
        assertEquals("黄昏旋律", Radio.text(programs, 2, R.id.program_name_textview));
        // yesterday: the tag of a week day is how many days ago it is
        vod.getView().findViewById(R.id.vod_week_layout).findViewWithTag(1).performClick();
        // 86400000 ms is 24 × 60 × 60 × 1000, one day back from now, formatted as year, month and
        // day without separators.
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        // The wait ends when the URL of programme 2 ends with that date, so the list has reloaded
        // for the earlier day.
        Waits.until(() -> ((ProgramItem) programs.getAdapter().getItem(2)).getMp3Url().endsWith(yesterday));
        programs.performItemClick(null, 2, 2);
        Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        String url = ((ArrayList<Song>) played.getSerializableExtra("songList")).get(2).getNetUrl();
        assertTrue(url, url.endsWith("&date=" + yesterday));
        // The intent is opened by hand, so the player screen runs with exactly the extras the list
        // sent.
        Activity player = Screens.open(played);
        Radio.playable(url);
        Waits.until(() -> true);
        Radio.idle(1000);
        MediaPlayerManager manager = ZNJApplication.getInstance().stopAtTimeService.mediaPlayerManager;
        // Playback is confirmed by a duration above zero before the song name is checked.
        Waits.until(() -> manager.getPlayerDuration() > 0);
        assertEquals("黄昏旋律", ((TextView) player.findViewById(R.id.player_main_song_name)).getText().toString());
    }
}
