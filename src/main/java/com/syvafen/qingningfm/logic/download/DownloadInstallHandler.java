/*
 * Handles Android messages about a downloaded app finishing install, through one lazily created
 * shared Handler. Only `what` 0 carrying a "packageName" string in its data Bundle is acted on, by
 * logging; other codes go to the base Handler.
 */
package com.syvafen.qingningfm.logic.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syvafen.qingningfm.logic.model.DownloadItem;
import com.syvafen.znj.util.LogX;

/**
 * 
 * Description: 下载应用-安装成功后的处理
 * 
 */
public class DownloadInstallHandler extends Handler {
	private static final String TAG = "===InstallHandler===";
	private static DownloadInstallHandler instance;

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so the first
	 * caller fixes the thread this handler runs on and needs a Looper there.
	 */
	public static DownloadInstallHandler getInstance() {
		if (instance == null) {
			instance = new DownloadInstallHandler();
		}
		return instance;
	}

	@Override
	public void handleMessage(Message message) {
		Bundle bundle = message.getData();
		switch (message.what) {
		case 0:
			String packageName = bundle.getString("packageName");
			if (packageName != null) {
				LogX.getInstance().e(TAG, "install success, update data start PackageName" + packageName);

				DownloadTaskManager.getInstance();
				DownloadItem downloadOject = new DownloadItem();
				downloadOject.status = 9;
				LogX.getInstance().e(TAG, "=============install success, update data end PackageName======" + packageName);
				break;
			}
			// no package name: the message is dropped without calling super
			return;
		default:
			break;
		}
		super.handleMessage(message);

	}

}
