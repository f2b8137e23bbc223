/*
 * Handler that passes download progress to DownloadObservable on its Looper's thread. The single
 * static instance is replaced whenever another Looper is requested. Holders of the old instance
 * keep their own Looper.
 */
package com.syvafen.qingningfm.logic.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvafen.qingningfm.logic.model.DownloadItem;

/**
 * 
 * Description: 接收下载线程发来的进度，在Looper所在线程中通知DownloadObservable的观察者
 * 
 */
public class DownloadHandler extends Handler {
	private static DownloadHandler instance;

	private DownloadHandler(Looper looper) {
		super(looper);
	}

	/**
	 * 同一个Looper共用一个实例；传入其他Looper时换成绑定该Looper的新实例
	 */
	public static synchronized DownloadHandler getInstance(Looper looper) {
		if (instance == null || instance.getLooper() != looper) {
			instance = new DownloadHandler(looper);
		}
		return instance;
	}

	@Override
	public void handleMessage(Message message) {
		// Messages whose obj is not a DownloadItem are ignored.
		if (message.obj instanceof DownloadItem) {
			DownloadObservable.getInstance().notifyObservers(message.obj);
		}
		super.handleMessage(message);
	}
}
