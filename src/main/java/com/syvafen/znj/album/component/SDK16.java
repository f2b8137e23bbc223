/*
 * Wraps View.postOnAnimation, which needs API level 16, so callers can queue a Runnable for the
 * view's next animation frame.
 */
package com.syvafen.znj.album.component;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * SDK版本大于等于16的API接口
 * */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	
	
	@SuppressLint("NewApi")
	public static void postOnAnimation(View v, Runnable r) {
		v.postOnAnimation(r);
	}

}
