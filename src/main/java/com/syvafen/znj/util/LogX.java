/*
 * Mirrors each log call to logcat through LogUtil and, when the writer thread is running, queues
 * the line for that thread, which appends it to log.txt in the log directory. Callers on any
 * thread add lines to lstStorageTask under its own lock and notify it; run() waits on the same
 * lock, polls one line at a time and writes it. trace deletes and recreates the file once it
 * reaches MAXLOGSIZE. The writer stops when storage is unmounted, or when a failed write is at
 * least as large as the free space. getNewInstance holds the shared writer; getInstance returns it
 * or, with infoFlag false, a never-started object that only logs to logcat.
 */
package com.syvafen.znj.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.syvafen.znj.logic.global.GlobalVariable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/***
 * 记录Log信息到文本文件.<p>
 * 是否启动写文件线程由GlobalVariable.isAllowWriteLogFile控制。
 *
 */
public final class LogX extends Thread {

	private static final String TAG = "===LogX===";

	private RandomAccessFile randomAccessFile = null;
	private File file = null;
	private static final String FILENAME = "log.txt";
	/**
	 * Object returned by getInstance: the shared writer while infoFlag is true, otherwise a
	 * separate logcat-only object.
	 */
	private static LogX inst = null;
	private static LogX instance;
	private String logPath = DEFAULT_LOG_PATH;
	private Queue<String> lstStorageTask;
	/**
	 * 3 * 1024 * 1024 = 3,145,728 bytes; trace rotates the file once its length reaches this.
	 */
	private static final long MAXLOGSIZE = 3 * 1024 * 1024;
	public static final String DEFAULT_LOG_PATH = "/mnt/sdcard/com.syvafen.znj/Log/";
	public static boolean infoFlag = true; // 日志信息是否边产造边输出到文本文
	/**
	 * Loop flag for run(); trace also drops new lines once it is false.
	 */
	private boolean isRunnig;

	/**
	 * Creates the directory and file at once, so file is non-null when needClearLogs reads it.
	 */
	private LogX(String path) {
		isRunnig = true;
		logPath = path;
		lstStorageTask = new LinkedList<String>();
		openFile();
	}

	/**
	 * Leaves the queue and file null; getInstance never starts this object, so trace returns at
	 * its isAlive() check before touching either.
	 */
	private LogX(boolean isRunnig) {
		this.isRunnig = isRunnig;
	}

	private LogX() {
		this(DEFAULT_LOG_PATH);
	}

	/***
	 * 获取Log文本生成对象.<p>
	 * 日志信息默认实时边产造边输出到文本文
	 * @return
	 */
	public static LogX getInstance() {
		// With infoFlag true every call hands back the shared writer; otherwise the first call
		// builds the logcat-only object and later calls reuse it.
		if (infoFlag)
			inst = getNewInstance();
		else if (inst == null)
			inst = new LogX(infoFlag);

		return inst;
	}

	/***
	 * 重新获取Log文本生成对象.
	 *
	 * @return
	 */
	public static LogX getNewInstance() {
		// Double-checked creation under the class lock; the thread is started only when
		// GlobalVariable.isAllowWriteLogFile is true.
		if (null != instance)
			return instance;
		else
			synchronized (LogX.class) {
				if (null == instance) {
					instance = new LogX();
					if (GlobalVariable.isAllowWriteLogFile)
						instance.start();
				}
				// A writer whose thread has ended, for example after stopLog's interrupt or
				// writeLogError, is replaced by a new started one, so file logging resumes on the
				// next call.
				if (GlobalVariable.isAllowWriteLogFile && !instance.isAlive()) {
					instance.interrupt();
					instance = new LogX();
					instance.start();
				}
			}
		return instance;
	}

	/**
	 * Stops the loop on this object, interrupts the shared writer so a pending wait() ends with
	 * InterruptedException, and closes this object's file.
	 */
	public void stopLog() {
		try {
			isRunnig = false;
			if (null != instance) {
				instance.interrupt();
			}
			closeFile();

		} catch (Exception e) {
			Log.i(TAG, "stop the write log thread.");
		}
	}

    /***
     * 记录Log信息
     *
     * @param tag
     *            log标志
     * @param message
     *            log信息
     */
	public void i(String tag, String message) {
		// Null messages become a fixed text, so neither logcat nor the file receives null. v and i
		// also log at debug level. Example: tag "Main" and message "ok" give the logcat text
		// "-->Main-->ok".
		message = formatMessage(message);
		LogUtil.d("", tag, message);
		trace(tag, message);
	}

    /***
     * 记录错误信息
     *
     * @param tag
     *            log标志
     * @param message
     *            log信息
     */
	public void e(String tag, String message) {
		message = formatMessage(message);
		LogUtil.e("", tag, message);
		trace(tag, message);
	}

    /***
     * 记录调试信息
     *
     * @param tag
     *            log标志
     * @param message
     *            log信息
     */
	public void d(String tag, String message) {
		message = formatMessage(message);
		LogUtil.d("", tag, message);
		trace(tag, message);
	}

	/***
	 * 记录详细信息
	 *
	 * @param tag
	 *            log标志
	 * @param message
	 *            log信息
	 */
	public void v(String tag, String message) {
		message = formatMessage(message);
		LogUtil.d("", tag, message);
		trace(tag, message);
	}

	/***
     * 输出警告日志
     *
     * @param tag
     *            log标志
     * @param message
     *            log信息
     */
	public void w(String tag, String message) {
		message = formatMessage(message);
		LogUtil.w("", tag, message);
		trace(tag, message);
	}

	/***
	 * 格式化信息
	 *
	 * @param msg
	 * @return
	 */
	private String formatMessage(String msg) {
		if (null == msg)
			return "java.lang.NullPointerException.";
		return msg;
	}

	/***
	 * 缓存Log信息
	 *
	 * @param clazz
	 * @param message
	 */
	private void trace(String clazz, String message) {
		// Lines are dropped when the loop has stopped or the thread never started, so the queue
		// cannot grow without a consumer.
		if(!isRunnig || !isAlive()) return;
		synchronized (lstStorageTask) {
			// Rotation runs under the queue lock, so the writer cannot write between the delete
			// and the reopen. When the delete succeeded, openFile creates a fresh empty file at
			// the same path.
			if (needClearLogs()) {
				deleteFile();
				closeFile();
				openFile();
			}
			lstStorageTask.add(clazz + "---||  " + message + "\n");
			// Wakes run() if it is waiting on an empty queue.
			lstStorageTask.notify();
		}
	}

	@Override
	public void run() {
		while (isRunnig) {
			try {
				if (null != this.lstStorageTask) {
					String taskSql = null;
					synchronized (lstStorageTask) {
						if (lstStorageTask.isEmpty()) {
							lstStorageTask.wait();
						}
						if (!lstStorageTask.isEmpty()) {
							taskSql = lstStorageTask.poll();
						}
					}
					if (null != taskSql) {
						// Writing also holds the queue lock, so it cannot overlap a rotation in
						// trace.
						synchronized (lstStorageTask) {
							writeFile(taskSql.getBytes());
						}
					}
				} else {
					Log.i(TAG, "In storage thread the lstStorageTask is null.");
					break;
				}
			} catch (InterruptedException e) {
				Log.i(TAG, "The write file thread is closed.");
				isRunnig = false;
				return;
			}
		}
	}

	/**
	 * Ends file logging: stops the loop, closes the file and drops the queued lines.
	 */
	private void writeLogError() {
		isRunnig = false;
		closeFile();
		clearLogTaskList();
	}

	private void closeFile() {
		try {
			if (null != this.randomAccessFile) {
				this.randomAccessFile.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "", e);
		} finally {
			this.randomAccessFile = null;
		}
	}

	/***
	 * 清除未写入日志文件的日志缓存
	 */
	private void clearLogTaskList() {
		synchronized (lstStorageTask) { // 同步清除
			for (Iterator<String> it = lstStorageTask.iterator(); it.hasNext(); it
					.next())
				;
			lstStorageTask.clear();
		}
	}

	/***
	 * 判断是否需要重新创建日志文件
	 *
	 * @return
	 */
	private boolean needClearLogs() {
		// Reads the length on disk, so bytes written before this process started also count toward
		// the limit.
		return file.length() >= MAXLOGSIZE;
	}
    
	/***
	 * 打开日志文件
	 */
    private void openFile() {
        File dir = new File(logPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        createFile();
    }

    /**
     * 删除日志文件
     */
	private void deleteFile() {
		if (file.exists()) {
			try {
				if (file.delete())
					Log.i(TAG, "Delete log file success");
				else
					Log.e(TAG, "Delete log file failed");
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}
	}

	/**
	 * 建立日志文件
	 */
	private void createFile() {
		if (null == file) {
			file = new File(logPath + FILENAME);
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
				closeFile();
			} catch (IOException e) {
				Log.e(TAG, "", e);
			}
			createRandomAccessFile();
		}else if(null == randomAccessFile){
			createRandomAccessFile();
		}
		
	}

	private void createRandomAccessFile() {
		try {
			this.randomAccessFile = new RandomAccessFile(file, "rw");
			if (null == this.randomAccessFile)
				Log.e(TAG, "initial LogX file error.");
		} catch (Exception e) {
			this.closeFile();
			Log.e(TAG, "", e);
		}
	}

    /**
     * 写入日志内容到文件
     * @param io
     */
	private void writeFile(byte[] io) {
		if (null == io)
			return;
		// createFile recreates the file if it has vanished, and the seek makes every write append
		// at the end.
		if (null != randomAccessFile) {
			try {
				createFile();
				randomAccessFile.seek(randomAccessFile.length());
				randomAccessFile.write(io);
			} catch (IOException e) {
				Log.e(TAG, "", e);
				// After a failed write, logging stops if storage is unmounted or if the text is at
				// least as large as the free space; any other failure only loses this one line.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					if ((long) (io.length) >= getAvailableStore()) {
						writeLogError();
					}
				} else {
					writeLogError();
				}
			}
		} else {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if ((long) (io.length) >= getAvailableStore()) {
					writeLogError();
				}
			} else {
				writeLogError();
			}
		}
	}

	/***
	 * 获取系统存储空间容量
	 *
	 * @return
	 */
	private long getAvailableStore() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		// 获取block的SIZE
		long blocSize = statFs.getBlockSize();
		// 可使用的Block的数量
		long availaBlock = statFs.getAvailableBlocks();
		// Free bytes are available blocks times block size; for example, 1000 blocks of 4096 bytes
		// give 4,096,000.
		long availableSpare = availaBlock * blocSize;
		return availableSpare;
	}
}
