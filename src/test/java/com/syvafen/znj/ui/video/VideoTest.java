/*
 * Robolectric tests of the two video screens. VideoActivity is given its video in a path extra and
 * must refuse, with a toast, when that extra is missing. CompressVideoActivity shows a recorded
 * file, and its title-bar right button finishes it with a result code chosen by the isDeleteVideo
 * extra.
 */
package com.syvafen.znj.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.syvafen.znj.R;
import com.syvafen.znj.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Video: a news item's video, and the preview of a recorded one. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Builds an explicit intent for the screen class against the Robolectric application context,
     * so each test can chain its own extras onto it.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void newsVideoPlays() throws Exception {
        Activity video = Screens.open(intent(VideoActivity.class).putExtra("path", "http://app.example/video/news1.mp4"));
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertEquals("http://app.example/video/news1.mp4", player.getVideoURIString());
        // The shadow records the last playback call, so START shows that the activity also called
        // start() on the view rather than only setting its URI.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void videoWithoutPathIsRefused() throws Exception {
        Screens.open(intent(VideoActivity.class));
        // Opening the screen with no path extra must not throw; the screen is expected to show
        // this toast instead.
        assertEquals("抱歉，获取视频失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordedVideoIsKeptOrDeleted() throws Exception {
        Activity keep = Screens.open(intent(CompressVideoActivity.class).putExtra("path", "/sdcard/DCIM/v1.mp4").putExtra("isDeleteVideo", false));
        // A local file is expected to go through setVideoPath, so getVideoPath is checked here
        // rather than the URI string used for the news video.
        assertEquals("/sdcard/DCIM/v1.mp4", shadowOf((VideoView) keep.findViewById(R.id.compress_video_view)).getVideoPath());
        keep.findViewById(R.id.common_title_right).performClick();
        assertTrue(keep.isFinishing());
        // Keeping the recording finishes the screen with result code 2000; the delete case below
        // expects 4000 from the same button.
        assertEquals(2000, shadowOf(keep).getResultCode());

        Activity delete = Screens.open(intent(CompressVideoActivity.class).putExtra("path", "/sdcard/DCIM/v1.mp4").putExtra("isDeleteVideo", true));
        delete.findViewById(R.id.common_title_right).performClick();
        assertEquals(4000, shadowOf(delete).getResultCode());
    }
}
