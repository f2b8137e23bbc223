/*
 * Fetches one bitmap on a task-queue thread. It tries the in-memory icon cache first, then the SD
 * cache when type is TYPE_SD, and then the network. A downloaded bitmap is written to the SD cache
 * only for TYPE_SD, and any bitmap found is put back into the memory cache. The result goes to the
 * Handler as a message, so imageCallback receives it together with the target ImageView on the
 * Handler's thread.
 */
package com.syvafen.qingningfm.service.asynctask;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.syvafen.qingningfm.service.cache.impl.AppIconCache;
import com.syvafen.qingningfm.service.cache.impl.BitmapSDCache;
import com.syvafen.qingningfm.service.http.SDKUtil;
import com.syvafen.qingningfm.service.httpClient.HttpManager;
import com.syvafen.qingningfm.service.threadpool.TaskObject;
import com.syvafen.znj.util.LogX;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * 加载一张图片并回调给对应的ImageView：先查内存缓存，type为TYPE_SD时再查SD卡缓存，最后从网络下载。
 * Handler在构造时创建，所以应在主线程构造，回调也在主线程执行。
 */
@SuppressLint("HandlerLeak")
public class AsynImageLoaderObject implements TaskObject
{
	/**
	 * 只缓存在内存中
	 */
	public static final int TYPE_MEMORY = 0;

	/**
	 * 同时缓存到SD卡
	 */
	public static final int TYPE_SD = 1;

	/**
	 * Used as both the connect and the read timeout on the HttpURLConnection path. The value is in
	 * milliseconds, so 30000 is 30 seconds.
	 */
	private static final int TIMEOUT = 30000;

	private static final String TAG = "===AsynImageLoaderObject===";

	private String imageUrl;

	private ImageView imageView;

	private int type;

	private ImageCallback imageCallback;

	private final Handler mhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 加载失败时bitmap为null
			imageCallback.imageLoaded((Bitmap)msg.obj, imageView);
		}
	};

	public AsynImageLoaderObject(String imageUrl, ImageView imageView, int type,
			ImageCallback imageCallback)
	{
		this.imageUrl = imageUrl;
		this.imageView = imageView;
		this.type = type;
		this.imageCallback = imageCallback;
	}

	@Override
	public void runTask() throws InterruptedException
	{
		// A memory hit skips both the SD read and the download; the later put just stores the same
		// bitmap again.
		Bitmap bitmap = AppIconCache.getInstance().get(imageUrl);
		if (bitmap == null && type == TYPE_SD)
		{
			bitmap = BitmapSDCache.getInstance().readBitmapFromSd(imageUrl);
		}
		if (bitmap == null)
		{
			// Reached on a cache miss for either type. A failed download leaves bitmap null, so
			// nothing is cached.
			bitmap = downloadImage(imageUrl);
			if (bitmap != null && type == TYPE_SD)
			{
				BitmapSDCache.getInstance().saveBmpToSd(bitmap, imageUrl);
			}
		}
		if (bitmap != null)
		{
			AppIconCache.getInstance().put(imageUrl, bitmap);
		}
		// The message is sent on hits and on failures alike, so the callback runs after every
		// completed runTask and must handle a null bitmap.
		mhandler.sendMessage(mhandler.obtainMessage(0, bitmap));
	}

	/**
	 * The cancel, response and timeout hooks the queue calls do nothing for this task. Only the
	 * 30-second timeouts used in downloadImage bound a load.
	 */
	@Override
	public void onCancelTask()
	{

	}

	@Override
	public void onTaskResponse(int resultStatus)
	{

	}

	@Override
	public void setTimeoutTask(TimerTask task)
	{

	}

	@Override
	public void startTimeoutTimer()
	{

	}

	@Override
	public void stopTimeoutTimer()
	{

	}

	/**
	 * 下载图片，失败返回null
	 */
	private Bitmap downloadImage(String path)
	{
		// A null or empty URL returns null at once, without opening a connection.
		if (path == null || path.length() == 0)
		{
			return null;
		}
		HttpURLConnection connect = null;
		BufferedInputStream bis = null;
		try
		{
			// API 9 and above use HttpURLConnection. Older systems use the shared HttpClient, and
			// its entity stream is read and closed here.
			if (SDKUtil.isSDKAbove9())
			{
				connect = (HttpURLConnection)new URL(path).openConnection();
				connect.setConnectTimeout(TIMEOUT);
				connect.setReadTimeout(TIMEOUT);
				connect.setDoInput(true);
				bis = new BufferedInputStream(connect.getInputStream());
			}
			else
			{
				HttpResponse response = HttpManager.execute(new HttpGet(path));
				bis = new BufferedInputStream(response.getEntity().getContent());
			}
			// decodeStream returns null when the bytes cannot be decoded as an image, and callers
			// treat that the same as a failed download.
			return BitmapFactory.decodeStream(bis);
		}
		catch (Exception e)
		{
			LogX.getInstance().e(TAG, e.toString());
			return null;
		}
		finally
		{
			// The stream is closed and the connection disconnected on success and on failure. A
			// close error is only logged and does not change the returned bitmap.
			try
			{
				if (bis != null)
				{
					bis.close();
				}
			}
			catch (IOException e)
			{
				LogX.getInstance().e(TAG, e.toString());
			}
			if (connect != null)
			{
				connect.disconnect();
			}
		}
	}
}
