/*
 * Robolectric tests drive the radio player screens against the BackendServer, which is started
 * once for the class, and each test ends by stopping the players. songs() builds three songs with
 * ids 16 to 18 and passes each URL to Radio.playable; play() opens the player with that list at
 * position 0 and returns once the service reports a duration. Robolectric records service start
 * intents rather than delivering them, so deliverStarts feeds them to onStartCommand when a test
 * needs the service to react. The favourite and download tests reach their lists through the
 * settings page of RadioMainTest, which in turn reuses play and deliverStarts.
 */
package com.syvafen.znj.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvafen.qingningfm.logic.download.DownloadObservable;
import com.syvafen.qingningfm.logic.download.DownloadTaskManager;
import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.DownloadItem;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.service.database.dao.FavoritesDao;
import com.syvafen.qingningfm.service.music.MediaPlayerManager;
import com.syvafen.qingningfm.service.music.MediaPlayerQingningService;
import com.syvafen.qingningfm.ui.player.PlayInfoActivity;
import com.syvafen.qingningfm.ui.player.PlayerMainActivity;
import com.syvafen.qingningfm.ui.setting.DownLoadActivity;
import com.syvafen.qingningfm.ui.setting.SettingFragment;
import com.syvafen.qingningfm.widget.xview.XListView;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import stubserver.BackendServer;

/** The radio player: its service, play info and play list, stop timer and favourites. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @After
    public void stopPlayers() {
        Radio.stopPlayers();
    }

    /** The songs of the seeded category 流行 and 古典, as a list screen hands them on. */
    static ArrayList<Song> songs() throws Exception {
        ArrayList<Song> list = new ArrayList<Song>();
        String[] names = { "南京之歌", "夜色", "月光" };
        for (int i = 0; i < names.length; i++) {
            Song song = new Song();
            // Ids run 16, 17, 18 in the order of the names; id 16 is the one the favourite test
            // later looks up in the DAO.
            song.setId(16 + i);
            song.setName(names[i]);
            song.setNetUrl("http://radio.example/audio/song.mp3?id=" + (16 + i));
            // Every URL goes through Radio.playable before a player opens it; the failing-song
            // test swaps in a URL that skips this step.
            Radio.playable(song.getNetUrl());
            list.add(song);
        }
        return list;
    }

    /** The player screen as the search screen opens it, once its first song plays. */
    static Activity play(MediaPlayerQingningService service) throws Exception {
        Activity player = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PlayerMainActivity.class)
                .putExtra("songList", songs()).putExtra("position", 0).putExtra("pageFlag", 3));
        Radio.idle(1000);
        // the MediaPlayer knows the sound's length once it plays
        Waits.until(() -> service.getPlayerDuration() > 0);
        return player;
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the service the intents the app started it with, as Android would. */
    static void deliverStarts(MediaPlayerQingningService service) {
        // getNextStartedService removes and returns the oldest recorded intent, so each intent is
        // delivered once, with flags 0 and start id 1, and the loop ends when none are left.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service.onStartCommand(i, 0, 1);
        }
    }

    @Test
    public void playsPausesResumesAndStepsThroughTheList() throws Exception {
        MediaPlayerQingningService service = Radio.playerService();
        Activity player = play(service);
        assertEquals("南京之歌", shown(player, R.id.player_main_song_name));
        Radio.idle(1500);
        // The current-time label must reach "00:01" after 1.5 s of idling, so it follows playback.
        Waits.until(() -> "00:01".equals(shown(player, R.id.player_main_current_time)));
        // The total of "00:03" and a seek bar maximum of 3000 agree when the bar counts
        // milliseconds: 3000 ms is three seconds.
        assertEquals("00:03", shown(player, R.id.player_main_total_time));
        assertEquals(3000, ((SeekBar) player.findViewById(R.id.player_main_seekbar)).getMax());

        // The play button toggles: the first click pauses and swaps in the play icon, and the
        // second resumes.
        player.findViewById(R.id.player_main_play).performClick();
        assertEquals(MediaPlayerManager.STATE_PAUSE, service.getPlayerState());
        assertEquals(R.drawable.njgb_play_main_play,
                shadowOf(((ImageView) player.findViewById(R.id.player_main_play)).getDrawable()).getCreatedFromResId());
        player.findViewById(R.id.player_main_play).performClick();
        assertEquals(MediaPlayerManager.STATE_PLAYER, service.getPlayerState());

        player.findViewById(R.id.player_main_next).performClick();
        Radio.idle(1000);
        // Next moves from index 0 to index 1, "夜色"; previous then returns to index 0.
        Waits.until(() -> "夜色".equals(shown(player, R.id.player_main_song_name)));
        player.findViewById(R.id.player_main_previous).performClick();
        Radio.idle(1000);
        // Also waiting on the duration makes sure the song returned to is playing again before
        // stopPlayers runs.
        Waits.until(() -> "南京之歌".equals(shown(player, R.id.player_main_song_name))
                && service.getPlayerDuration() > 0);
    }

    @Test
    public void aSongThatCannotBeOpenedIsShownPaused() throws Exception {
        MediaPlayerQingningService service = Radio.playerService();
        ArrayList<Song> list = songs();
        // The new URL with id 99 never goes through Radio.playable, and addException makes the
        // shadow player throw IOException when it is given as a data source.
        list.get(0).setNetUrl("http://radio.example/audio/song.mp3?id=99");
        ShadowMediaPlayer.addException(DataSource.toDataSource(list.get(0).getNetUrl()), new IOException("not found"));
        Activity player = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PlayerMainActivity.class)
                .putExtra("songList", list).putExtra("position", 0).putExtra("pageFlag", 3));
        Radio.idle(1000);
        // A song that cannot be opened must leave the service in STATE_PAUSE with the play icon
        // shown.
        Waits.until(() -> service.getPlayerState() == MediaPlayerManager.STATE_PAUSE);
        assertEquals(R.drawable.njgb_play_main_play,
                shadowOf(((ImageView) player.findViewById(R.id.player_main_play)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCallPausesThePlayer() throws Exception {
        MediaPlayerQingningService service = Radio.playerService();
        play(service);
        // Draining the intents from starting playback first means the second drain delivers only
        // what was started after the phone began ringing.
        deliverStarts(service);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        deliverStarts(service);
        assertEquals(MediaPlayerManager.STATE_PAUSE, service.getPlayerState());
    }

    @Test
    public void playInfoShowsTheSongsDetailFromTheServer() throws Exception {
        Radio.playerService();
        // PlayInfoActivity is opened without extras; its song list and index come from
        // GlobalVariable, so these are set before it opens.
        GlobalVariable.songList = songs();
        GlobalVariable.playSongId = 0;
        GlobalVariable.isSendPageRequest = false;
        Activity info = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PlayInfoActivity.class));
        // The introduction, category and speaker texts all have to arrive from the backend for
        // this song.
        Waits.until(() -> "南京之歌的故事".equals(shown(info, R.id.mp3_info_introduce)));
        assertEquals("流行歌曲", shown(info, R.id.category_info_introduce));
        assertEquals("小柠", shown(info, R.id.speaker));
        assertTrue(shown(info, R.id.speaker).length() > 0);
    }

    @Test
    public void aTapOnThePlayListsRefreshHeaderPlaysNothing() throws Exception {
        Radio.playerService();
        GlobalVariable.songList = songs();
        // Here paging is on from page 1, and the first song carries category "21"; the list is
        // then expected to show two rows.
        GlobalVariable.songList.get(0).setCategoryId("21");
        GlobalVariable.isSendPageRequest = true;
        GlobalVariable.songPageNum = 1;
        Activity info = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PlayInfoActivity.class));
        XListView list = (XListView) info.findViewById(R.id.mp3_play_list_pull_refresh_listview);
        Waits.until(() -> Radio.rows(list) == 2);
        Radio.pullDown(list);
        // After the pull, position 0 is the XListView's refresh header, so clicking it must start
        // no activity.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        // Position 1 is the first song and the started intent carries position 0: the header
        // shifts adapter positions by one.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("position", -1));
    }

    @Test
    public void theStopTimerPausesThePlayerWhenItsTimeComes() throws Exception {
        Activity main = RadioMainTest.openMain();
        MediaPlayerQingningService service = Radio.playerService();
        SettingFragment settings = (SettingFragment) RadioMainTest.pick(main, "设置");
        settings.getView().findViewById(R.id.setting_stop_time_layout).performClick();
        // Item 1 of the stop-time dialog is the one whose label reads "10分钟".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TextView stopTime = (TextView) settings.getView().findViewById(R.id.setting_stop_time_textview);
        assertEquals("10分钟", stopTime.getText().toString());
        // The label then turns into a countdown, so "10分钟" becomes text starting with "09:5".
        Waits.until(() -> stopTime.getText().toString().startsWith("09:5"));

        play(service);
        // the dialog offers minutes; the same call with one second lets the time come now
        ZNJApplication.getInstance().stopAtTimeService.startService(1.0 / 60);
        // When the time comes the player pauses, an alert with stop_msg is shown and
        // stopTimeIsOpen is cleared.
        Waits.until(() -> service.getPlayerState() == MediaPlayerManager.STATE_PAUSE);
        assertEquals(main.getString(R.string.stop_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(ZNJApplication.getInstance().stopTimeIsOpen);
    }

    @Test
    public void aFavouriteIsAddedListedAndDeleted() throws Exception {
        MediaPlayerQingningService service = Radio.playerService();
        Activity player = play(service);
        player.findViewById(R.id.player_main_favorite).performClick();
        // A successful add is reported by the song_fav_success toast.
        assertEquals(player.getString(R.string.song_fav_success), ShadowToast.getTextOfLatestToast());

        Activity main = RadioMainTest.openMain();
        ((SettingFragment) RadioMainTest.pick(main, "设置")).getView().findViewById(R.id.setting_favorite_layout)
                .performClick();
        Activity favourites = Screens.next();
        ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.settings_myfavorites_refresh_listview))
                .getRefreshableView();
        // Exactly one favourite is listed: the first song, played and added above.
        assertEquals(1, Radio.rows(list));
        assertEquals("南京之歌", Radio.text(list, 0, R.id.myfavorites_title_textview));

        favourites.findViewById(R.id.common_title_right).performClick();
        Activity manager = Screens.next();
        manager.findViewById(R.id.myfavorite_deleted_button).performClick();
        // Deleting with nothing selected only shows the choose_song toast.
        assertEquals(manager.getString(R.string.choose_song), ShadowToast.getTextOfLatestToast());
        // all_view selects every row, and the delete is then confirmed in the alert.
        manager.findViewById(R.id.all_view).performClick();
        manager.findViewById(R.id.myfavorite_deleted_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> true);
        ListView managed = ((PullToRefreshListView) manager.findViewById(R.id.settings_myfavorites_manager_refresh_listview))
                .getRefreshableView();
        assertEquals(0, Radio.rows(managed));
        // The favourite is gone from the database too, not only from the list: no entry remains
        // for id 16.
        assertNull(new FavoritesDao(manager).getFavoriteInfo(16));
    }

    @Test
    public void aSongIsDownloadedListedAndDeleted() throws Exception {
        MediaPlayerQingningService service = Radio.playerService();
        Activity player = play(service);
        player.findViewById(R.id.player_main_download).performClick();

        Activity main = RadioMainTest.openMain();
        ((SettingFragment) RadioMainTest.pick(main, "设置")).getView().findViewById(R.id.setting_download_layout)
                .performClick();
        // The page is built from the intent that the settings click started and kept as a
        // controller, so its lifecycle can be ended further down.
        ActivityController<DownLoadActivity> page = Robolectric.buildActivity(DownLoadActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity downloads = page.get();
        ListView list = ((PullToRefreshListView) downloads.findViewById(R.id.download_pull_refresh_listview))
                .getRefreshableView();
        assertEquals("南京之歌", Radio.text(list, 0, R.id.download_list_name));
        // Radio.headers(list) skips the list's header rows, so the item read is the first
        // download.
        DownloadItem item = (DownloadItem) list.getAdapter().getItem(Radio.headers(list));
        // The saved file is only read once the item reaches status 4.
        Waits.until(() -> item.status == 4);
        File file = new File(item.mp3SavePath);
        // The saved file must be exactly 44 + 3 × 8000 = 24044 bytes long.
        assertEquals(44 + 3 * 8000, file.length());

        downloads.findViewById(R.id.common_title_right).performClick();
        Activity manager = Screens.next();
        // the page that was left hears of no later progress of the same song
        page.pause().stop().destroy();
        DownloadItem progress = new DownloadItem();
        progress.mp3Id = item.mp3Id;
        progress.status = 3;
        progress.downloadPercent = 50;
        // A progress update for the same mp3Id, with status 3 at 50 percent, goes straight through
        // the observable after the page is gone.
        DownloadObservable.getInstance().notifyObservers(progress);
        Waits.until(() -> true);
        // The item keeps status 4, so the destroyed page no longer applies updates to its items.
        assertEquals(4, item.status);
        manager.findViewById(R.id.all_view).performClick();
        manager.findViewById(R.id.myfavorite_deleted_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> true);
        // Deleting all removes the file from storage as well as every item DownloadTaskManager
        // knows.
        assertFalse(file.exists());
        assertTrue(DownloadTaskManager.getInstance().getAllItem(manager).isEmpty());
    }
}
