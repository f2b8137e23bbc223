/*
 * Opens the broadcast screens as the app does and checks each step. The radio-module button starts
 * the radio main screen. The Nanjing channel list loads three channels and reloads them on a pull.
 * A channel's programme list switches to yesterday, whose programme carries that date in its
 * stream URL; that programme then plays, pauses and asks for login before collecting.
 */
package com.syvafen.znj.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.service.music.MediaPlayerManager;
import com.syvafen.qingningfm.service.music.MediaPlayerQingningService;
import com.syvafen.qingningfm.ui.QnfmMainActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ui.broadcast.BroadcastActivity;
import com.syvafen.znj.ui.broadcast.njgb.NjgbChannelActivity;
import com.syvafen.znj.ui.broadcast.njgb.NjgbPlayerMainActivity;
import com.syvafen.znj.ui.broadcast.njgb.NjgbProgramActivity;
import com.syvafen.znj.ui.broadcast.njgb.ProgramItem;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import stubserver.BackendServer;

/** Broadcast: the Nanjing station's channels, a channel's programmes by day, and its player. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @After
    public void stopPlayers() {
        // Without this, a player from one test would keep running into the next.
        Radio.stopPlayers();
    }

    private static Activity openChannels() throws Exception {
        Activity broadcast = Screens.open(new Intent(RuntimeEnvironment.getApplication(), BroadcastActivity.class));
        broadcast.findViewById(R.id.broadcast_njgb_view).performClick();
        Activity channels = Screens.next();
        // The channel button must start the channel screen and not another one.
        assertTrue(channels instanceof NjgbChannelActivity);
        return channels;
    }

    private static String date(int daysAgo) {
        // Example: daysAgo 1 gives yesterday as yyyyMMdd; the long literal keeps daysAgo times a
        // day in milliseconds from overflowing int.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    @Test
    public void theBroadcastHomeOpensTheRadioModule() throws Exception {
        Activity broadcast = Screens.open(new Intent(RuntimeEnvironment.getApplication(), BroadcastActivity.class));
        broadcast.findViewById(R.id.broadcast_qingning_view).performClick();
        // Only the started intent is checked; the radio screen itself is never opened.
        assertEquals(QnfmMainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChannelsAreListedAndReloadedByAPull() throws Exception {
        Activity channels = openChannels();
        ListView list = ((PullToRefreshListView) channels.findViewById(R.id.broadcast_njgb_listview)).getRefreshableView();
        Waits.until(() -> Radio.rows(list) == 3);
        assertEquals("FM106.9", Radio.text(list, 0, R.id.njgb_channel_fm_textview));
        assertEquals("新闻综合广播", Radio.text(list, 0, R.id.njgb_channel_name_textview));
        PullToRefreshListView pull = (PullToRefreshListView) channels.findViewById(R.id.broadcast_njgb_listview);
        // The pull sets the refreshing state at once, and the reload clears it when the answer
        // arrives.
        Radio.pullDown(pull);
        assertTrue(pull.isRefreshing());
        Waits.until(() -> !pull.isRefreshing());
        // The reload replaces the rows rather than appending them, so the count stays at 3.
        assertEquals(3, Radio.rows(list));
    }

    @Test
    public void aChannelsProgrammesOfYesterdayPlay() throws Exception {
        MediaPlayerQingningService service = Radio.playerService();
        Activity channels = openChannels();
        ListView list = ((PullToRefreshListView) channels.findViewById(R.id.broadcast_njgb_listview)).getRefreshableView();
        Waits.until(() -> Radio.rows(list) == 3);
        // the third channel, below the list's pull header row
        list.performItemClick(null, Radio.headers(list) + 2, Radio.headers(list) + 2);
        Activity programs = Screens.next();
        assertTrue(programs instanceof NjgbProgramActivity);
        // The title names the tapped channel's programme list.
        assertEquals("音乐广播节目单", ((TextView) programs.findViewById(R.id.common_title_center_text)).getText().toString());
        ListView programList = (ListView) programs.findViewById(R.id.broadcast_njgb_program_listview);
        Waits.until(() -> programList.getAdapter().getCount() == 4);
        assertEquals("午后音乐", Radio.text(programList, 1, R.id.program_list_item_name_textview));
        assertEquals("06:00-12:00", Radio.text(programList, 1, R.id.program_list_item_time_textview));

        programs.findViewById(R.id.broadcast_njgb_program_yesterday_view).performClick();
        // The yesterday list counts as loaded once entry 1's MP3 URL ends with yesterday's date,
        // which tells it apart from today's list.
        Waits.until(() -> ((ProgramItem) programList.getAdapter().getItem(1)).getMp3Url().endsWith(date(1)));
        programList.performItemClick(null, 1, 1);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NjgbPlayerMainActivity.class.getName(), play.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        String url = ((ArrayList<Song>) play.getSerializableExtra("songList")).get(1).getNetUrl();
        // The song URL carries the day as its date parameter; for yesterday, it ends with &date=
        // followed by yesterday's yyyyMMdd.
        assertTrue(url, url.endsWith("&date=" + date(1)));

        // Made playable before the player opens; the wait below holds until the service reports a
        // duration.
        Radio.playable(url);
        Activity player = Screens.open(play);
        Radio.idle(1000);
        Waits.until(() -> service.getPlayerDuration() > 0);
        assertEquals("午后音乐", ((TextView) player.findViewById(R.id.njgb_play_main_mp3_name)).getText().toString());
        player.findViewById(R.id.njgb_play_main_play).performClick();
        // The play button toggles, so one tap on a playing stream leaves the service paused.
        assertEquals(MediaPlayerManager.STATE_PAUSE, service.getPlayerState());
        // collecting needs a signed-in user: the login screen opens first
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // a login screen that another test left open would hold this flag
        LoginUtil.isStartLoginActivity = false;
        // Without a signed-in user, the collect tap starts the login screen instead of collecting.
        player.findViewById(R.id.njgb_play_main_collect).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
