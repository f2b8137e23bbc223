/*
 * Creates one shared instance on first use; the private constructor and the synchronized
 * getInstance keep it single across threads.
 */
package com.syvafen.znj.logic.download;

/**
 * 下载任务管理（单例）
 */
public class DownloadTaskManager {

	private static DownloadTaskManager instance;

	private DownloadTaskManager() {
	}

	public static synchronized DownloadTaskManager getInstance() {
		if (instance == null) {
			instance = new DownloadTaskManager();
		}
		return instance;
	}
}
