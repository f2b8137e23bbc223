/*
 * Handles messages posted to a Handler instance. For code 0 it reads "packageName" from the
 * message bundle and, when present, logs it, calls DownloadTaskManager.getInstance(), builds a
 * DownloadItem with status 9 and logs again. Code 0 messages without a package name are dropped;
 * every other code goes straight to the Handler superclass.
 */
package com.syvafen.znj.logic.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syvafen.znj.logic.model.DownloadItem;
import com.syvafen.znj.util.LogX;

public class DownloadInstallHandler extends Handler{
	private static final String TAG = "===InstallHandler===";
	private static DownloadInstallHandler instance;
	/**
	 * Created on the first call; the no-argument Handler constructor binds to the Looper of the
	 * calling thread, so that first call decides which thread runs handleMessage.
	 */
	public static DownloadInstallHandler getInstance() {
		if (instance == null) {
			instance = new DownloadInstallHandler();
		}
		return instance;
	}
	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 0:
			String packageName = bundle.getString("packageName");
			if (packageName != null) {
				LogX.getInstance().e(TAG, "install success, update data start PackageName" + packageName);
				DownloadTaskManager.getInstance();
				DownloadItem downloadItem = new DownloadItem();
				downloadItem.status = 9;
				LogX.getInstance().e(TAG, "=============install success, update data end PackageName======" + packageName);
				break;
			}
			// without a package name the message is dropped
			return;
		}
		// Reached by code 0 with a package name (through the break) and by every other code.
		super.handleMessage(msg);
	}
	
}
