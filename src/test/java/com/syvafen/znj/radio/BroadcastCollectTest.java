/*
 * Walks from the broadcast home through the channel list and today's programmes to the player, as
 * taps would, then tests the player's collect button for a signed-in user and its share popup.
 * programme returns the player intent, play opens it once playback has a duration, and
 * collectTapped returns the toast a collect tap shows. The players are stopped after each test.
 */
package com.syvafen.znj.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.service.music.MediaPlayerQingningService;
import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ui.broadcast.BroadcastActivity;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.BackendServer;

/** The broadcast player: collecting and un-collecting what plays, signed in, and its share popup. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastCollectTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @After
    public void stopPlayers() {
        // Without this, a player from one test would keep running into the next.
        Radio.stopPlayers();
    }

    /** The intent that a tap on the music channel's second programme of today sends. */
    private static Intent programme() throws Exception {
        // Screens started by earlier steps, such as the sign-in, are dropped so that Screens.next
        // returns the channel screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity broadcast = Screens.open(new Intent(RuntimeEnvironment.getApplication(), BroadcastActivity.class));
        broadcast.findViewById(R.id.broadcast_njgb_view).performClick();
        Activity channels = Screens.next();
        ListView list = ((PullToRefreshListView) channels.findViewById(R.id.broadcast_njgb_listview)).getRefreshableView();
        Waits.until(() -> Radio.rows(list) == 3);
        // Two rows past the header rows is the third channel.
        list.performItemClick(null, Radio.headers(list) + 2, Radio.headers(list) + 2);
        ListView programs = (ListView) Screens.next().findViewById(R.id.broadcast_njgb_program_listview);
        // Four programmes are listed for today; the programme list is a plain ListView, so
        // position 1 is used without adding header rows.
        Waits.until(() -> programs.getAdapter().getCount() == 4);
        programs.performItemClick(null, 1, 1);
        // The player intent is returned unopened so that a test can open it more than once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The player opened with that intent, once the programme plays. */
    @SuppressWarnings("unchecked")
    private static Activity play(Intent play) throws Exception {
        MediaPlayerQingningService service = Radio.playerService();
        // Entry 1 of the intent's songList is the tapped programme; its URL is made playable
        // before the player opens.
        Radio.playable(((ArrayList<Song>) play.getSerializableExtra("songList")).get(1).getNetUrl());
        Activity player = Screens.open(play);
        Radio.idle(1000);
        // A positive duration shows that the service has prepared the stream.
        Waits.until(() -> service.getPlayerDuration() > 0);
        // the is-collected answer that the start of play asked for arrives before any tap
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static int icon(ImageView view) {
        // Returns 0 when the view shows no drawable, otherwise the resource id the drawable was
        // created from, which the tests compare with the collect icons.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String collectTapped(Activity player) throws Exception {
        // The reset makes the wait end on this tap's toast, not an earlier one.
        ShadowToast.reset();
        player.findViewById(R.id.njgb_play_main_collect).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void whatPlaysIsCollectedAndUncollectedSignedIn() throws Exception {
        Accounts.signIn();
        Intent programme = programme();
        Activity player = play(programme);
        // The first tap on a programme not yet collected gives the success toast and the collected
        // icon.
        assertEquals(player.getString(R.string.song_fav_success), collectTapped(player));
        assertEquals(R.drawable.njgb_play_main_collect, icon((ImageView) player.findViewById(R.id.njgb_play_main_collect)));

        // opened again on the same programme, the player asks whether it is collected
        Activity again = Screens.open(programme);
        ImageView collect = (ImageView) again.findViewById(R.id.njgb_play_main_collect);
        Waits.until(() -> icon(collect) == R.drawable.njgb_play_main_collect);
        // A second tap removes the programme and switches back to the uncollected icon.
        assertEquals(again.getString(R.string.song_cancel_fav_success), collectTapped(again));
        assertEquals(R.drawable.njgb_play_main_uncollect, icon(collect));
    }

    @Test
    public void theShareButtonOpensTheSharePopupWhoseWeixinChoiceReachesWeixin() throws Exception {
        Activity player = play(programme());
        player.findViewById(R.id.njgb_play_main_share).performClick();
        // The latest popup the application showed is the share menu.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        ShadowToast.reset();
        share.getContentView().findViewById(R.id.share_weixin_haoyou_layout).performClick();
        // Choosing a WeChat friend closes the popup before the share is tried.
        assertFalse(share.isShowing());
        // the WeChat stand-in answers that WeChat is not installed
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        // The web-page share path shows its toast and returns without finishing, so the player
        // stays open.
        assertFalse(player.isFinishing());
    }
}
