/*
 * Singleton that queues file uploads. Each UploadItem becomes an UploadFileTask that is linked
 * back to the item, stored as the current item, and added to a TaskQueue created with MAXCOUNT.
 */
package com.syvafen.znj.logic.upload;

import com.syvafen.znj.logic.model.UploadItem;
import com.syvafen.znj.service.threadpool.TaskQueue;

/**
 * 上传管理类
 */
public final class FileUploadManager {
	private static final int MAXCOUNT = 3;
	private TaskQueue requestQueue;
	private static FileUploadManager instance = null;

	private UploadItem item;

	// 构造方法
	private FileUploadManager() {
		requestQueue = new TaskQueue(MAXCOUNT);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance and one queue.
	 */
	public static synchronized FileUploadManager getInstance() {
		if (instance == null) {
			instance = new FileUploadManager();
		}
		return instance;
	}

	public void clearUploadItem() {
		item = null;
	}

	public UploadItem getUploadItem() {
		return item;
	}

	public void addUploadTask(UploadItem item) {
		// item must be non-null, since its fields are read without checks.
		UploadFileTask task = new UploadFileTask(item, item.uploadServer,
				item.filePath, item.msgMode, item.fileType, item.handler);
		item.uploadTask = task;
		// Only the latest item is kept. Adding another replaces it, and clearUploadItem resets it
		// to null.
		this.item = item;
		task.isFromMessage = item.isFromMessage;
		task.touid = item.touid;
		task.message = item.message;
		addRequest(task);
	}

	// 将上传的任务加到请求队列中
	private void addRequest(UploadFileTask req) {
		if (requestQueue != null) {
			requestQueue.addTask(req);
		}
	}

}
