/*
 * A popup with buttons for recording a video, choosing a local video and cancelling. All three
 * forward their clicks to the caller's listener, and the popup handles none of them itself,
 * including cancel.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;

/**
 * 类(Class): UploadVideoPopupWindow.java
 * 描述(Description): 
 * <ul>
 * <li>上传视频弹出框<br>
 * </ul>
 * 
 */
public class UploadVideoPopupWindow extends MyPopupWindow {
	/** 拍摄视频的按钮*/
	private View camaraVideo;
	
	/** 选择本地视频的按钮*/
	private View localVideo;
	
	/** 取消按钮*/
	private View cancel;
	private View.OnClickListener listener;
	
	
	/**
	 * The listener must be stored before bindLisener, which hands it to all three buttons.
	 */
	public UploadVideoPopupWindow(Context mContext, int layoutId,
		View.OnClickListener listener) {
		super(mContext, layoutId);
		this.listener = listener;
		initPopupWindow();
		initViews();
		bindLisener();
		
	}

	@Override
	public void initViews() {
		camaraVideo = view.findViewById(R.id.camara_video);
		localVideo = view.findViewById(R.id.select_video);
		cancel = view.findViewById(R.id.cancel);
	}

	@Override
	public void bindLisener() {
		camaraVideo.setOnClickListener(listener);
		localVideo.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
	}

}
