/*
 * Plays the video at the "path" intent extra in a VideoView with a standard MediaController, or
 * shows an error toast when the extra is missing or empty. Playback is paused when the activity
 * pauses and stopped when it is destroyed.
 */
package com.syvafen.znj.ui.video;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.StringUtil;

/**
 * 视频播放：播放path中的视频地址，带播放控制条。
 */
public class VideoActivity extends BaseActivity {

    private VideoView mVideoView;
    private String path;

    @Override
    public int getActivityLayout() {
        return R.layout.video_activity;
    }

    @Override
    public void getBundle() {
        path = getIntent().getStringExtra("path");
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "视频", null, false, true);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        // With no path the view is never given a URI, but onPause and onDestroy still call into
        // it, so mVideoView must be assigned before this check.
        if (StringUtil.isEmpty(path)) {
            showToast("抱歉，获取视频失败！");
        } else {
            mVideoView.setMediaController(new MediaController(this));
            mVideoView.setVideoURI(Uri.parse(path));
            mVideoView.requestFocus();
            mVideoView.start();
        }
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindListener() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses when the screen leaves the foreground; this class does not restart it on
        // return.
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback runs before super.onDestroy so the underlying media player is released
        // while the view still exists.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
