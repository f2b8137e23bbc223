/*
 * Sends home-screen image requests to one static TaskQueue built with a size of 1. getInstance
 * lazily creates the single manager, and addTask wraps each request in an
 * AsynHomeImageLoaderObject before queueing it.
 */
package com.syvafen.qingningfm.service.asynctask;

import android.content.Context;

import com.syvafen.qingningfm.service.threadpool.TaskQueue;

/**
 * AsyncImageLoader管理器类<br/>
 *
 */
public class AsyncHomeImageLoaderManager
{
	private static TaskQueue imageLoadQueue;

	private static int maxQueue = 1;

	private static AsyncHomeImageLoaderManager instance = null;

	/**
	 * 构造方法<br/>
	 */
	public AsyncHomeImageLoaderManager(Context context)
	{
		// Each construction replaces the static queue, so later addTask calls go to the newest
		// queue.
		imageLoadQueue = new TaskQueue(maxQueue);
	}

	public static AsyncHomeImageLoaderManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new AsyncHomeImageLoaderManager(context);
		}
		return instance;
	}

	/**
	 * 增加任务<br/>
	 *
	 * @param imageUrl
	 */
	public void addTask(String imageUrl, int width,boolean isNeedSaveToSd, ImageCallback imageCallback)
	{
		AsynHomeImageLoaderObject task = new AsynHomeImageLoaderObject(imageUrl, width,isNeedSaveToSd, imageCallback);
		imageLoadQueue.addTask(task);
	}

}
