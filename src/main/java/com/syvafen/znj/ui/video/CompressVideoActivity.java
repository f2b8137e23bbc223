/*
 * Plays back a local video for preview, with a title-bar button that either confirms or asks for
 * deletion, and reports the choice through a result code. The path and the delete mode come from
 * intent extras read in getBundle, and they must be set before initViews uses them to pick the
 * button icon and load the video. The lifecycle callbacks pause, resume and stop the player, and a
 * tap on the video toggles playback. When the Vitamio native library check fails at creation, a
 * flag is saved to shared preferences.
 */
package com.syvafen.znj.ui.video;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * 视频压缩的播放类
 */
public class CompressVideoActivity extends BaseActivity implements View.OnClickListener {	
	/**
	 * 是否删除视频的标值
	 */
	private boolean isDeteleVideo = false;
	
	/**
	 * 视频的播放的路径
	 */
	private String videoPath;
	private RelativeLayout rightView;
	public final static String IS_FIRST_LOAD_VIDEO_LIB = "true";
	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the check returns false, the string "true" is stored under a fixed key so other
		// code can see that the library has not loaded yet.
		if (!LibsChecker.checkVitamioLibs(this)) {
			SharedPreferencesUtil.saveSharedPreferences(getApplicationContext(), "sp_key_load_video_lib_data", IS_FIRST_LOAD_VIDEO_LIB);
		}
	}

	@Override
	public int getActivityLayout() {
		return R.layout.compress_video;
	}

	@Override
	public void getBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			videoPath = bundle.getString("path");
			// The flag defaults to false when the extra is absent, so the screen falls back to the
			// confirm mode.
			isDeteleVideo = bundle.getBoolean("isDeleteVideo");
		}
	}
	
	@Override
	public void initViews() {
		int rightDrawable = R.drawable.video_finish;
		if (isDeteleVideo) {
			rightDrawable = R.drawable.video_delete;
		}
		CommonTitleUtil.initCommonTitle(this,
				"预览", rightDrawable, false, false);
		rightView = (RelativeLayout) findViewById(R.id.common_title_right);
		mVideoView = (VideoView) findViewById(R.id.compress_video_view);
		// With no path, only a toast is shown and the view gets no source or controller, but
		// bindListener still attaches the click listener.
		if (videoPath == null) {
			showToast("抱歉，获取视频失败！");
		} else {
			mVideoView.setVideoPath(videoPath);
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.requestFocus();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// mVideoView is only assigned in initViews, so these guards cover callbacks that run
		// before it or when it never ran.
		if(mVideoView != null){
			mVideoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mVideoView != null){
			mVideoView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mVideoView != null){
			mVideoView.stopPlayback();
		}
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		mVideoView.setOnClickListener(this);
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.common_title_right:
			if (isDeteleVideo) {
				// 4000 tells the caller to delete and 2000 tells it to keep, matching the icon
				// chosen in initViews.
				setResult(4000);
			} else {
				setResult(2000);
			}
			finish();
			break;
		case R.id.compress_video_view:
			if(mVideoView.isPlaying()){
				mVideoView.pause();
			}else{
				mVideoView.resume();
			}
			break;
		default:
			break;
		}
	}
	
}
