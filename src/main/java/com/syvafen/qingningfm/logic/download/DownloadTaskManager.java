/*
 * Tracks unfinished DownloadTask objects by mp3Id and feeds them to a one-worker TaskQueue, so
 * songs download one at a time. Each task moves its DownloadItem through waiting and downloading
 * to downloaded or failed. It saves the item to DownloadDBHelper at every change and reports
 * through notifyItem. Pause, continue and delete hold the manager's lock and set the task's
 * stopped flag. The worker checks that flag under the same lock before each status write, and
 * after each read, so a stopped task never overwrites a newer status.
 */
package com.syvafen.qingningfm.logic.download;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.syvafen.qingningfm.logic.model.DownloadItem;
import com.syvafen.qingningfm.service.database.DownloadDBHelper;
import com.syvafen.qingningfm.service.threadpool.TaskHandle;
import com.syvafen.qingningfm.service.threadpool.TaskObject;
import com.syvafen.qingningfm.service.threadpool.TaskQueue;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.util.LogX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 下载任务管理器：歌曲按加入的顺序逐个下载，支持暂停、继续（断点续传）和删除。
 * 下载记录保存在DownloadDBHelper中，进度通过DownloadItem.downloadHandler（没有时直接通过DownloadObservable）通知。
 */
public class DownloadTaskManager {

	private static final String TAG = "===DownloadTaskManager===";

	/** 等待 */
	private static final int STATUS_WAITING = 2;
	/** 下载中 */
	private static final int STATUS_DOWNLOADING = 3;
	/** 已下载 */
	private static final int STATUS_DOWNLOADED = 4;
	/** 下载失败 */
	private static final int STATUS_FAILED = 5;
	/** 暂停 */
	private static final int STATUS_PAUSED = 7;

	/**
	 * Connect and read timeout in milliseconds.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * 8 KB read buffer; progress and the stopped flag are checked once per read.
	 */
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static DownloadTaskManager instance;

	/** 未完成的下载任务（等待、下载中、暂停、失败） */
	private ArrayList<DownloadTask> lstDownloadTask = new ArrayList<DownloadTask>();

	/** 同时只下载一首 */
	private final TaskQueue taskQueue = new TaskQueue(1);

	private final DownloadDBHelper dbHelper = new DownloadDBHelper();

	/**
	 * Saved by add and continue; worker tasks use it for database writes, and pauseTask skips its
	 * write while it is still null.
	 */
	private Context appContext;

	private DownloadTaskManager() {
	}

	public static synchronized DownloadTaskManager getInstance() {
		if (instance == null) {
			instance = new DownloadTaskManager();
		}
		return instance;
	}

	/**
	 * Returns the live list, which worker threads also modify while holding the manager's lock.
	 */
	public synchronized ArrayList<DownloadTask> getLstDownloadTask() {
		return lstDownloadTask;
	}

	/**
	 * Tasks in the replaced list are not stopped.
	 */
	public synchronized void setLstDownloadTask(ArrayList<DownloadTask> lstDownloadTask) {
		this.lstDownloadTask = lstDownloadTask;
	}

	/**
	 * 所有下载记录，新加入的在前；有未完成任务的记录返回任务中的对象，状态和进度是最新的
	 */
	public synchronized ArrayList<DownloadItem> getAllItem(Context context) {
		ArrayList<DownloadItem> items = dbHelper.getAllItems(context);
		for (int i = 0; i < items.size(); i++) {
			DownloadTask task = findTask(items.get(i).mp3Id);
			if (task != null) {
				// Swapping in the task's item means handler or view changes callers make on it
				// reach the running task's notifications.
				items.set(i, task.item);
			}
		}
		return items;
	}

	/**
	 * 未完成任务中的下载项，没有时返回null
	 */
	public synchronized DownloadItem getDownloadingItem(Context context, String mp3Id) {
		DownloadTask task = findTask(mp3Id);
		return task == null ? null : task.item;
	}

	/**
	 * 已下载完成的记录，没有时返回null
	 */
	public DownloadItem getDownloadedAppItem(Context context, String mp3Id) {
		// Reads only the saved row, without the lock or the task list.
		DownloadItem item = dbHelper.getItem(context, mp3Id);
		if (item != null && item.status == STATUS_DOWNLOADED) {
			return item;
		}
		return null;
	}

	/**
	 * 加入下载任务。已在任务中时，暂停或失败的任务继续下载，其他不处理。
	 */
	public synchronized void addDownloadItem2Task(Context context, DownloadItem item) {
		if (item == null || TextUtils.isEmpty(item.mp3Id)) {
			return;
		}
		// Stored because worker tasks need a context for database writes and have none of their
		// own.
		appContext = context.getApplicationContext();
		DownloadTask task = findTask(item.mp3Id);
		if (task != null) {
			int status = task.item.status;
			// A waiting or downloading task is left alone, so repeated requests do not queue the
			// song twice.
			if (status == STATUS_PAUSED || status == STATUS_FAILED) {
				onContinueTask(context, task.item);
			}
			return;
		}
		// The path is fixed before the first database write, so later resumes append to the same
		// file.
		if (TextUtils.isEmpty(item.mp3SavePath)) {
			item.mp3SavePath = DownloadUtil.getMp3SavePath(appContext, item);
		}
		item.status = STATUS_WAITING;
		item.downloadPercent = 0;
		dbHelper.addToDB(appContext, item);
		startTask(item);
	}

	/**
	 * 暂停任务
	 */
	public synchronized void onPauseTask(DownloadItem item) {
		if (item == null) {
			return;
		}
		DownloadTask task = findTask(item.mp3Id);
		if (task != null) {
			pauseTask(task);
		}
	}

	/**
	 * 继续任务，从已下载的位置续传
	 */
	public synchronized void onContinueTask(Context context, DownloadItem item) {
		if (item == null || TextUtils.isEmpty(item.mp3Id)) {
			return;
		}
		appContext = context.getApplicationContext();
		DownloadItem target = item;
		DownloadTask oldTask = findTask(item.mp3Id);
		if (oldTask != null) {
			// 旧任务若仍在读取数据，读到下一块时发现已停止就退出，不再写文件
			oldTask.stopped = true;
			// Removed before startTask adds the new task, so findTask only sees the replacement.
			getTaskList().remove(oldTask);
			// Reuses the old task's item so holders of that object see new progress; only the
			// handler is taken from the caller's item.
			target = oldTask.item;
			if (item.downloadHandler != null) {
				target.downloadHandler = item.downloadHandler;
			}
		}
		if (TextUtils.isEmpty(target.mp3SavePath)) {
			target.mp3SavePath = DownloadUtil.getMp3SavePath(appContext, target);
		}
		// Percent is not reset here, unlike in add; the new task recomputes it from the bytes
		// already on disk.
		target.status = STATUS_WAITING;
		dbHelper.addToDB(appContext, target);
		startTask(target);
	}

	/**
	 * 暂停所有等待和下载中的任务
	 */
	public synchronized void onPauseAllTask(Context context) {
		// Paused tasks stay in the list, so a later continue can find and resume them.
		for (DownloadTask task : new ArrayList<DownloadTask>(getTaskList())) {
			// Failed and already paused tasks are skipped.
			if (task.item.status == STATUS_WAITING || task.item.status == STATUS_DOWNLOADING) {
				pauseTask(task);
			}
		}
	}

	/**
	 * 停止并移除这些下载项的任务；记录和文件由调用者删除
	 */
	public synchronized void deletePuaseDownloadTask(Context context, List<DownloadItem> items) {
		if (items == null) {
			return;
		}
		for (DownloadItem item : items) {
			DownloadTask task = findTask(item.mp3Id);
			if (task != null) {
				// Makes a running worker stop at its next read and skip its final status write, so
				// it does not re-save a row the caller is deleting.
				task.stopped = true;
				if (task.handle != null) {
					task.handle.cancel();
				}
				getTaskList().remove(task);
			}
		}
	}

	/**
	 * 清除通知栏中本应用的通知
	 */
	public void cancelNotification() {
		// Falls back to the application instance when no download has set appContext yet.
		Context context = appContext != null ? appContext : ZNJApplication.getInstance();
		if (context == null) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			// cancelAll removes every notification this app has posted, not only download ones.
			notificationManager.cancelAll();
		}
	}

	/**
	 * Recreates the list if setLstDownloadTask was given null.
	 */
	private ArrayList<DownloadTask> getTaskList() {
		if (lstDownloadTask == null) {
			lstDownloadTask = new ArrayList<DownloadTask>();
		}
		return lstDownloadTask;
	}

	/**
	 * Linear search by mp3Id; a null id or null list means not found.
	 */
	private DownloadTask findTask(String mp3Id) {
		if (mp3Id == null || lstDownloadTask == null) {
			return null;
		}
		for (DownloadTask task : lstDownloadTask) {
			if (mp3Id.equals(task.item.mp3Id)) {
				return task;
			}
		}
		return null;
	}

	private void startTask(DownloadItem item) {
		DownloadTask task = new DownloadTask(item);
		getTaskList().add(task);
		// The task is in the list before the queue can run it, so a quick finish can still remove
		// it.
		task.handle = taskQueue.addTask(task);
		// Sends the WAITING status before the worker starts.
		notifyItem(item);
	}

	private void pauseTask(DownloadTask task) {
		task.stopped = true;
		if (task.handle != null) {
			task.handle.cancel();
		}
		// Because stopped is already set, the worker's guarded writes are skipped, so PAUSED is
		// the last status saved.
		task.item.status = STATUS_PAUSED;
		if (appContext != null) {
			dbHelper.addToDB(appContext, task.item);
		}
		notifyItem(task.item);
	}

	/**
	 * 通知下载项的状态或进度变化
	 */
	private void notifyItem(DownloadItem item) {
		// Through the item's Handler, observers run on that Handler's Looper; without one they are
		// called directly on the current thread, which may be the worker.
		if (item.downloadHandler != null) {
			item.downloadHandler.sendMessage(item.downloadHandler.obtainMessage(0, item));
		} else {
			DownloadObservable.getInstance().notifyObservers(item);
		}
	}

	/**
	 * 一首歌曲的下载任务
	 */
	public class DownloadTask implements TaskObject {

		private final DownloadItem item;

		/**
		 * Set by startTask right after construction and used only to cancel.
		 */
		private TaskHandle handle;

		/** 已暂停或删除，任务不再修改下载项和记录 */
		private volatile boolean stopped = false;

		DownloadTask(DownloadItem item) {
			this.item = item;
		}

		@Override
		public void runTask() throws InterruptedException {
			// The stopped check and the DOWNLOADING write share the manager lock, so a pause
			// cannot slip in between them.
			synchronized (DownloadTaskManager.this) {
				if (stopped) {
					return;
				}
				item.status = STATUS_DOWNLOADING;
				dbHelper.addToDB(appContext, item);
			}
			notifyItem(item);

			HttpURLConnection conn = null;
			InputStream in = null;
			FileOutputStream out = null;
			try {
				File file = new File(item.mp3SavePath);
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				// The partial file's length is the resume offset, e.g. 300000 bytes on disk sends
				// "Range: bytes=300000-".
				long downloaded = file.exists() ? file.length() : 0;
				conn = (HttpURLConnection) new URL(item.downloadUrl).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				if (downloaded > 0) {
					conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
				}
				int code = conn.getResponseCode();
				if (code == 416 && downloaded > 0) {
					// 文件已完整
					finish(downloaded);
					return;
				}
				if (code == HttpURLConnection.HTTP_OK) {
					// 服务器不支持续传，从头下载
					downloaded = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code);
				}
				// A 206 Content-Length covers only the remaining bytes, so total adds what is on
				// disk; -1 disables percentage updates.
				long length = parseLength(conn.getHeaderField("Content-Length"));
				long total = length > 0 ? downloaded + length : -1;
				if (total > 0) {
					item.mp3Size = total;
				}
				in = conn.getInputStream();
				// Appends when resuming; after a 200, downloaded is 0, so the file is truncated
				// and rewritten.
				out = new FileOutputStream(file, downloaded > 0);
				byte[] buffer = new byte[BUFFER_SIZE];
				int len;
				int lastPercent = -1;
				while ((len = in.read(buffer)) != -1) {
					// Checked after each read and before writing, so a stopped task writes no more
					// data; the status is left to whoever stopped it.
					if (stopped) {
						return;
					}
					out.write(buffer, 0, len);
					downloaded += len;
					if (total > 0) {
						// Example: 512000 of 1024000 bytes gives 50. Repeated values are skipped,
						// and 100 is never sent here; finish sets it.
						int percent = (int) (downloaded * 100 / total);
						if (percent != lastPercent && percent < 100) {
							lastPercent = percent;
							item.downloadPercent = percent;
							notifyItem(item);
						}
					}
				}
				out.flush();
				// End of stream counts as success with the bytes reached, even when the total was
				// unknown.
				finish(downloaded);
			} catch (IOException e) {
				LogX.getInstance().e(TAG, item.downloadUrl + " " + e.toString());
				// Any IOException, including the HTTP error thrown above, marks the item failed
				// and keeps the task listed so a continue can retry it.
				fail();
			} finally {
				closeQuietly(in);
				closeQuietly(out);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void finish(long size) {
			synchronized (DownloadTaskManager.this) {
				if (stopped) {
					return;
				}
				item.status = STATUS_DOWNLOADED;
				item.downloadPercent = 100;
				item.mp3Size = size;
				item.downloadedTime = System.currentTimeMillis();
				dbHelper.addToDB(appContext, item);
				// Leaving the unfinished list means later lookups use the saved row.
				getTaskList().remove(this);
			}
			notifyItem(item);
		}

		private void fail() {
			synchronized (DownloadTaskManager.this) {
				if (stopped) {
					return;
				}
				item.status = STATUS_FAILED;
				dbHelper.addToDB(appContext, item);
			}
			notifyItem(item);
		}

		/**
		 * Empty; stopping is handled through the stopped flag and the queue handle.
		 */
		@Override
		public void onCancelTask() {
		}

		@Override
		public void onTaskResponse(int result) {
		}

		@Override
		public void setTimeoutTask(TimerTask timeoutTask) {
		}

		@Override
		public void startTimeoutTimer() {
		}

		@Override
		public void stopTimeoutTimer() {
		}
	}

	private static long parseLength(String value) {
		try {
			// A missing or non-numeric header gives -1.
			return value == null ? -1 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				LogX.getInstance().e(TAG, e.toString());
			}
		}
	}
}
