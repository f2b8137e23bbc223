/*
 * Loads one image off the UI thread and hands the result back through a Handler. runTask checks
 * the shared memory cache first and otherwise calls loadImage, which calls downloadImage when no
 * cached file exists and then reads the result back from memory or from the file. downloadImage
 * fetches and decodes the image, scales it according to width, and stores it either in memory or
 * as a file, depending on isNeedSaveToSd. The cancel and timeout hooks do nothing.
 */
package com.syvafen.qingningfm.service.asynctask;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.syvafen.qingningfm.service.http.SDKUtil;
import com.syvafen.qingningfm.service.httpClient.HttpManager;
import com.syvafen.qingningfm.service.threadpool.TaskObject;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.util.FileCacheManager;
import com.syvafen.znj.util.ImageCacheManager;
import com.syvafen.znj.util.LogX;
import com.syvafen.znj.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

@SuppressLint("HandlerLeak")
public class AsynHomeImageLoaderObject implements TaskObject
{
	/**
	 * Milliseconds, used for both the connect and the read timeout on the HttpURLConnection path.
	 */
	private static final int TIMEOUT = 30000;

	private static final String TAG = "===AsynImageLoaderObject===";

	private String imageUrl;

	private int width;

	/**
	 * 是否需要保存到SD卡上
	 */
	private boolean isNeedSaveToSd;

	/**
	 * Built without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this object. That thread must have one, and imageCallback then runs there rather than on the
	 * worker that runs runTask.
	 */
	private final Handler mhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			imageCallback.imageLoaded((Bitmap)msg.obj);
		}
	};

	private ImageCallback imageCallback;

	private ImageCacheManager mManager;

	public AsynHomeImageLoaderObject(String imageUrl, int width, boolean isNeedSaveToSd,
			ImageCallback imageCallback)
	{
		this.imageUrl = imageUrl;
		this.width = width;
		this.isNeedSaveToSd = isNeedSaveToSd;
		this.imageCallback = imageCallback;
		// The application-wide cache, so a bitmap loaded here is visible to every other user of
		// the same manager.
		mManager = ZNJApplication.getInstance().getCacheManager();
	}

	@Override
	public void runTask() throws InterruptedException {

		String url = imageUrl;
		Bitmap imageBitmap = mManager.getBitmapFromMemoryCache(url);
		if (imageBitmap == null) {
			imageBitmap = loadImage(url);
		}
		// The bitmap is null when the cache misses and the download or decode fails, and the
		// callback still receives it.
		Message message = mhandler.obtainMessage(0, imageBitmap);
		mhandler.sendMessage(message);
	}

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
	public void stopTimeoutTimer()
	{

	}

	@Override
	public void startTimeoutTimer()
	{

	}

	private Bitmap loadImage(String url)
	{
		File imgFile = new File(FileCacheManager.getImagePath(url));
		if (!imgFile.exists())
		{
			downloadImage(url);
		}

		if (url != null)
		{
			// Without SD saving, downloadImage put the bitmap only into the memory cache under
			// this url, so it is read back from there.
			if (!isNeedSaveToSd)
			{
				return mManager.getBitmapFromMemoryCache(url);
			}
			else
			{
				Bitmap tmpBitmap = null;
				// Here a width of -1 still goes to sampled decoding, while in downloadImage -1
				// means no scaling.
				if (width != 0)
				{
					tmpBitmap = ImageCacheManager.decodeSampledBitmapFromResource(imgFile.getPath(), width);
				}
				else
				{
					tmpBitmap = NBSBitmapFactoryInstrumentation.decodeFile(imgFile.getPath());
				}
				if (tmpBitmap != null)
				{
					mManager.addBitmapToMemoryCache(url, tmpBitmap);
					return tmpBitmap;
				}
			}
		}

		return null;
	}

	/**
	 * Description: downloadImage
	 *
	 * @param path
	 */
	private void downloadImage(String path)
	{
		HttpResponse response = null;
		HttpURLConnection connect = null;
		BufferedInputStream bis = null;

		try
		{
			// Uses HttpURLConnection when SDKUtil reports a version above 9, and the HttpClient
			// request through HttpManager otherwise; both paths feed the same buffered stream to
			// the decoder.
			if (SDKUtil.isSDKAbove9())
			{
				URL url = new URL(path);
				connect = (HttpURLConnection)NBSInstrumentation.openConnection(url.openConnection());
				connect.setConnectTimeout(TIMEOUT);
				connect.setReadTimeout(TIMEOUT);
				connect.setDoInput(true);
				bis = new BufferedInputStream(connect.getInputStream());

			}
			else
			{
				HttpGet httpGet = new HttpGet(path);
				response = HttpManager.execute(httpGet);
				bis = new BufferedInputStream(response.getEntity().getContent());
			}

			Bitmap tmpBitmap = NBSBitmapFactoryInstrumentation.decodeStream(bis);
			// A width of -1 keeps the decoded size, 0 goes through Util.comp, and any other value
			// is passed to Util.zoomSmall.
			if (width != 0 && tmpBitmap != null)
			{
				if (width != -1)
				{
					tmpBitmap = Util.zoomSmall(tmpBitmap, width);
				}
			}
			else if (width == 0 && tmpBitmap != null)
			{
				tmpBitmap = Util.comp(tmpBitmap);
			}

			if (tmpBitmap != null)
			{
				if (!isNeedSaveToSd)
				{
					mManager.addBitmapToMemoryCache(path, tmpBitmap);
				}
				else
				{
					FileCacheManager.cleanDir("/mnt/sdcard/com.syvafen.qingningfm/Cache/");
					File imgFile = new File(FileCacheManager.getImagePath(path));
					Util.createImage(imgFile, tmpBitmap);
				}
			}
		}
		catch (Exception e)
		{
			// Every failure ends here and is only logged, so loadImage then finds nothing stored
			// and returns null.
			LogX.getInstance().e(TAG, e.toString());
		}
		finally
		{
			try
			{
				if (bis != null)
				{
					bis.close();
				}
				if (connect != null)
				{
					connect.disconnect();
				}
			}
			catch (IOException e)
			{
				LogX.getInstance().e(TAG, e.toString());
			}
		}
	}
}
