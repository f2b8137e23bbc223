/*
 * Keeps bitmaps as JPEG files in one fixed icon directory on external storage, with file names
 * derived from their URLs. saveBmpToSd checks the free space and, below 10 MB by this class's
 * count, deletes the oldest files and checks again before writing. readBitmapFromSd decodes a file
 * and refreshes its modification time, so files that are read sort as newer and survive
 * clearCache's oldest-first eviction. clearCacheByTimeDiff deletes files older than 30 days.
 */
package com.syvafen.qingningfm.service.cache.impl;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.syvafen.znj.util.LogX;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class BitmapSDCache
{
	private static BitmapSDCache instance;

	/**
	 * 缓存放置天数
	 */
	private static final int DAYS_OF_CACHE = 30;

	/**
	 * 如果SD卡空间剩余容量小于10M，将清除缓存
	 */
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;

	/**
	 * The divisor turns bytes into the units compared against FREE_SD_SPACE_NEEDED_TO_CACHE: 1023
	 * × 1024 = 1,047,552 bytes.
	 */
	private static final int MB = 1023 * 1024;

	private static final String ICON_CACHE_DIR = "/icon";

	/**
	 * 头像ID的前缀
	 */
	private static final String ICON_URL_SEC = "tpf/share";

	private static final String TAG = "===BitmapSDCache===";

	/** 时间差 **/
	private long mTimeDiff = 0;

	private BitmapSDCache()
	{
		init();
	}

	public static BitmapSDCache getInstance()
	{
		if (instance != null)
		{
			return instance;
		}
		else
		{
			synchronized (BitmapSDCache.class)
			{
				if (instance == null)
				{
					instance = new BitmapSDCache();
				}
			}
			return instance;
		}
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		// 缓存资源有效时间
		mTimeDiff = DAYS_OF_CACHE * 24 * 60 * 60 * 1000l;
	}

	/**
	 * 保存头像到SD卡
	 *
	 * @param bm
	 * @param url
	 */
	public void saveBmpToSd(Bitmap bm, String url)
	{
		// 不保存空文件
		if (bm == null)
		{
			return;
		}

		// 判断sdcard上的空间
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd())
		{
			// Space is measured again after the purge, and the save is skipped if it is still
			// short.
			LogX.getInstance().i(TAG, "Low free space on sd, need to clear cache");
			clearCache();
		}

		// 判断sdcard上的空间
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd())
		{
			LogX.getInstance().i(TAG, "Low free space on sd, do not cache");
			return;
		}

		String filename = convertUrlToFileName(url);
		String dir = getDirectory(filename);
		File file = new File(dir + "/" + filename);
		try
		{
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			// Quality 100 asks for the least JPEG compression. createNewFile returns false for an
			// existing file, and the stream then overwrites it.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
			LogX.getInstance().i(TAG, "Image saved to sd");
		}
		catch (FileNotFoundException e)
		{
			LogX.getInstance().w(TAG, "FileNotFoundException");
		}
		catch (IOException e)
		{
			LogX.getInstance().w(TAG, "IOException");
		}
	}

	/**
	 * 从SD卡中读取ANT
	 *
	 * @param url
	 * @return
	 */
	public Bitmap readBitmapFromSd(String url)
	{
		// 读取头像，若失败，返回null
		String fileName = convertUrlToFileName(url);
		String dir = getDirectory(fileName);
		String pathFileName = dir + "/" + fileName;
		Bitmap tbmp = NBSBitmapFactoryInstrumentation.decodeFile(pathFileName);
		if (tbmp != null)
		{
			// The new modification time marks the file as recently used for both cleanup methods.
			updateFileTime(fileName);
		}
		return tbmp;
	}

	/**
	 * 将url转成文件名
	 *
	 * @param url
	 * @return
	 */
	private String convertUrlToFileName(String url)
	{
		if (TextUtils.isEmpty(url))
		{
			return "";
		}

		String uri = url;
		String returnStr = uri;
		int index = -1;

		// 判断是否包含ICON_URL_SEC
		if (returnStr.contains(ICON_URL_SEC))
		{
			index = returnStr.indexOf(ICON_URL_SEC);
			if (index < returnStr.length())
			{
				returnStr = returnStr.substring(index + ICON_URL_SEC.length());
			}
		}
		return returnStr.replaceAll("/", ".").replaceAll(":", "");
	}

	/**
	 * adapter retain interface 获取文件绝对路径
	 *
	 * @param filename
	 * @return /mnt/sdcard/com.syvafen.qingningfm///icon
	 */
	private String getDirectory(String filename)
	{
		// The filename argument is ignored, and every file shares this one directory. The repeated
		// slashes collapse when File normalizes the path, and mkdirs runs on each call so that
		// writes find the directory.
		String path = "/mnt/sdcard/com.syvafen.qingningfm//" + ICON_CACHE_DIR;
		File f = new File(path);
		f.mkdirs();
		return path;
	}

	/**
	 * 更新文件的修改时间，便于管理日志文件
	 */
	private void updateFileTime(String fileName)
	{
		File file = new File(getDirectory(fileName), fileName);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
	}

	/**
	 * 根据时间差清理文件
	 */
	private void clearCacheByTimeDiff()
	{
		// The age limit is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms. The trailing long literal
		// keeps that product from overflowing an int.
		String dirPath = getDirectory("");
		// 删除过期的文件
		File fileDir = new File(dirPath);
		File[] files = fileDir.listFiles();
		if (files != null)
		{
			Arrays.sort(files, new FileLastModifSort());
			for (int i = 0; i < files.length; i++)
			{
				// File.lastModified returns 0 when the time cannot be read, and such files are
				// left alone.
				if (files[i].lastModified() != 0)
				{
					if (System.currentTimeMillis() - files[i].lastModified() > mTimeDiff)
					{
						files[i].delete();
					}
				}
			}
		}
	}

	/**
	 * 清除过期比较多的2/5的缓存文件
	 *
	 */
	private void clearCache()
	{
		String dirPath = getDirectory("");
		File fileDir = new File(dirPath);
		File[] files = fileDir.listFiles();
		if (files != null)
		{
			// Deletes 40% of the files plus one, oldest first: 10 files remove 5, and 3 files
			// remove 2. An empty directory removes nothing because of the files.length bound.
			int removeFactor = (int)(0.4 * files.length + 1);
			Arrays.sort(files, new FileLastModifSort());
			for (int i = 0; i < removeFactor && i < files.length; i++)
			{
				files[i].delete();
			}
		}
	}

	/**
	 * 判断sd卡中空间是否足够
	 *
	 * @return
	 */
	private int freeSpaceOnSd()
	{
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The result is truncated to an int. For example, 2,000,000 available blocks of 4096 bytes
		// is 8,192,000,000 / 1,047,552 ≈ 7820.1, which becomes 7820.
		double sdFreeMB = ((double)stat.getAvailableBlocks() * (double)stat.getBlockSize()) / MB;
		return (int)sdFreeMB;
	}
}
