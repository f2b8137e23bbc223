package com.syvafen.qingningfm.service.cache.impl;

import android.graphics.Bitmap;
import android.util.Log;

import com.syvafen.qingningfm.service.cache.CacheService;
import com.syvafen.znj.util.Util;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppIconCache extends CacheService<Bitmap>
{
	private static final int HARD_CACHE_CAPACITY = 16;

	private static AppIconCache instance;

	private static final String TAG = Util.makeLogTag(AppIconCache.class);

	/**
	 * Second level: entries evicted from the hard cache live here until the VM clears them under
	 * memory pressure.
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> SSOFTBITMAPCACHE = new ConcurrentHashMap<String, SoftReference<Bitmap>>(8);

	/**
	 * Access-ordered LinkedHashMap, so get and put move a key to the most recent end.
	 */
	private static final HashMap<String, Bitmap> SHARDBITMAPCACHE = new LinkedHashMap<String, Bitmap>(8, .75f, true)
	{
		private static final long serialVersionUID = -57738079457331894L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldes)
		{
			// Past 16 entries the eldest is moved into the soft cache rather than dropped.
			if (size() > HARD_CACHE_CAPACITY)
			{
				Log.e(TAG, "SSOFTBITMAPCACHE.size=" + SSOFTBITMAPCACHE.size());
				SSOFTBITMAPCACHE.put(eldes.getKey(), new SoftReference<Bitmap>(eldes.getValue()));
				return true;
			}
			else
			{
				return false;
			}
		}
	};

	private AppIconCache()
	{

	}

	/**
	 * Double-checked lazy creation; the field is not volatile.
	 */
	public static AppIconCache getInstance()
	{
		if (instance != null)
		{
			return instance;
		}
		else
		{
			synchronized (AppIconCache.class)
			{
				if (instance == null)
				{
					instance = new AppIconCache();
				}
			}
			return instance;
		}
	}

	@Override
	public void put(String key, Bitmap value)
	{
		if (SHARDBITMAPCACHE != null)
		{
			synchronized (SHARDBITMAPCACHE)
			{
				SHARDBITMAPCACHE.put(key, value);
			}
		}
	}

	@Override
	public Bitmap get(String key)
	{
		// Guarded because LinkedHashMap is not thread safe and an access-ordered get changes its
		// order.
		synchronized (SHARDBITMAPCACHE)
		{
			// 首先从硬引用缓存中
			Bitmap bitmap = SHARDBITMAPCACHE.get(key);
			if (bitmap != null)
			{
				// If bitmap found, we want to move it to the head of the map
				// so that it will be evicted last - removal from the map
				// will cause this effect, followed by insertion to head
				SHARDBITMAPCACHE.remove(key);
				SHARDBITMAPCACHE.put(key, bitmap);
				return bitmap;
			}
		}

		// 其次从软件引用缓存中
		SoftReference<Bitmap> bitmapReference = SSOFTBITMAPCACHE.get(key);
		// A soft hit is returned without being promoted back into the hard cache.
		if (bitmapReference != null)
		{
			Bitmap bitmap = bitmapReference.get();
			if (bitmap != null)
			{
				return bitmap;
			}
			else
			{
				// Memory 内存不足情况下，会首先被Dalvik回收。
				// If the reference is null, the object from the soft reference was removed
				// from the memory cache by the VM, remove the key from the HashMap too.
				SSOFTBITMAPCACHE.remove(key);
			}
		}

		return null;
	}

	@Deprecated
	@Override
	public void remove(String key)
	{
		SHARDBITMAPCACHE.remove(key);
		SSOFTBITMAPCACHE.remove(key);
	}

	@Override
	public void clear()
	{
		SHARDBITMAPCACHE.clear();
		SSOFTBITMAPCACHE.clear();
	}

	/**
	 * 回收内存中的bitmap
	 * 
	 * @param hashMap
	 *            保存bitmap缓存的hashmap
	 */
	private void recyleBitmaps(AbstractMap hashMap)
	{
		Iterator<String> iter = hashMap.keySet().iterator();
		Object obj = null;
		Bitmap bmp = null;
		while (iter.hasNext())
		{
			String key = iter.next();
			obj = hashMap.get(key);

			if (obj instanceof Bitmap)
			{
				bmp = (Bitmap)obj;
			}
			else if (obj instanceof SoftReference)
			{
				if (obj != null)
				{
					bmp = ((SoftReference<Bitmap>)obj).get();
				}
			}

			if (bmp != null && !bmp.isRecycled())
			{
				bmp.recycle();
			}
		}

	}
}
