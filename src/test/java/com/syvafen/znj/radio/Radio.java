package com.syvafen.znj.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.qingningfm.service.music.MediaPlayerQingningService;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** What the radio tests share: reading rows as shown, the clock, and audio the player can open. */
final class Radio {

    private Radio() {
    }

    /** The text of a view in the row that the list shows at a position. */
    static String text(AdapterView<?> list, int position, int viewId) {
        return ((TextView) row(list, position).findViewById(viewId)).getText().toString();
    }

    /** A list's header rows (the pull-to-refresh list has one); rows are counted after them. */
    static int headers(AdapterView<?> list) {
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    /** The row that the list shows at a position, counted after its header rows. */
    static View row(AdapterView<?> list, int position) {
        // A null convert view makes the adapter build the row anew, so what is read does not
        // depend on what is on screen.
        return list.getAdapter().getView(headers(list) + position, null, list);
    }

    /** How many rows the list shows after its header rows. */
    static int rows(AdapterView<?> list) {
        // Zero while a list holds only its header.
        return list.getAdapter().getCount() - headers(list);
    }

    /** Lets time pass on the main looper (the player service waits before it loads a song). */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The page shown in the radio main screen's centre. */
    static Fragment center(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.slidemenu_center_frame);
    }

    /**
     * Robolectric's MediaPlayer decodes nothing: the sound at this address is fetched from the
     * backend stand-in and its length (8000 bytes a second, after the 44-byte WAV header) handed
     * to the MediaPlayer shadow, as a decoder would find it.
     */
    static int playable(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (conn.getResponseCode() != 200) {
            throw new AssertionError("no audio at " + url);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        byte[] wav = out.toByteArray();
        // A RIFF/WAVE file has R at byte 0 and W at byte 8, and anything shorter than the header
        // is refused.
        if (wav.length < 44 || wav[0] != 'R' || wav[8] != 'W') {
            throw new AssertionError("not a sound: " + url);
        }
        // 8000 bytes a second is 8 bytes a millisecond, so 24044 bytes give (24044 - 44) / 8 =
        // 3000 ms.
        int millis = (wav.length - 44) / 8;
        // The second argument is the preparation delay; with 0 the shadow prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return millis;
    }

    /** Pulls a list down far enough to let it refresh, as a finger would. */
    static void pullDown(View list) {
        // All events share one time stamp. After a short move to 40 comes the long one to 800, and
        // the release at 800 lets the list refresh.
        long t = android.os.SystemClock.uptimeMillis();
        float[] ys = { 0, 40, 800 };
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.onTouchEvent(MotionEvent.obtain(t, t, action, 10, ys[i], 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
    }

    /**
     * Static, so it spans the tests of a run. stopPlayers empties it after each test.
     */
    private static final java.util.List<MediaPlayerQingningService> SERVICES = new java.util.ArrayList<MediaPlayerQingningService>();

    /** The player service, bound as Android would (see Screens), and stopped by stopPlayers. */
    static MediaPlayerQingningService playerService() {
        MediaPlayerQingningService service = Screens.bindPlayerService();
        SERVICES.add(service);
        return service;
    }

    /** Stops the test's player services, so that none plays on into the next test. */
    static void stopPlayers() {
        for (MediaPlayerQingningService service : SERVICES) {
            service.stop();
        }
        SERVICES.clear();
    }
}
