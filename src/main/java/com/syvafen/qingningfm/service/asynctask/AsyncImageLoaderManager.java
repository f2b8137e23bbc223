/*
 * Keeps one lazily created manager. Its addTask wraps a URL, a target ImageView, a type and a
 * callback in an AsynImageLoaderObject and appends it to a static TaskQueue. Both queues are
 * static and are rebuilt by every constructor call.
 */
package com.syvafen.qingningfm.service.asynctask;

import android.content.Context;
import android.widget.ImageView;

import com.syvafen.qingningfm.service.threadpool.TaskQueue;

/**
 * AsyncImageLoader管理器类<br/>
 *
 */
public class AsyncImageLoaderManager
{
	private static TaskQueue imageLoadQueue;

	private static TaskQueue imageDownloadQueue;

	/**
	 * Passed to each TaskQueue constructor; what this number limits is decided inside TaskQueue.
	 */
	private static int maxQueue = 2;

	private static AsyncImageLoaderManager instance = null;

	/**
	 * 构造方法<br/>
	 */
	public AsyncImageLoaderManager(Context context)
	{
		imageLoadQueue = new TaskQueue(maxQueue);
		imageDownloadQueue = new TaskQueue(maxQueue);
	}

	public static AsyncImageLoaderManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new AsyncImageLoaderManager(context);
		}
		return instance;
	}

	/**
	 * 增加任务<br/>
	 *
	 * @param imageUrl
	 * @param image
	 * @param type
	 * @param imageCallback
	 */
	public void addTask(String imageUrl, ImageView image, int type, ImageCallback imageCallback)
	{
		AsynImageLoaderObject task = new AsynImageLoaderObject(imageUrl, image, type, imageCallback);
		imageLoadQueue.addTask(task);
	}
}
