/*
 * Process-wide LRU memory cache of bitmaps sized in kilobytes, plus static helpers that decode an
 * image file downsampled to a target width.
 */
package com.syvafen.znj.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * 图片内存缓存，最多使用进程可用内存的1/8
 */
public class ImageCacheManager {

    private static ImageCacheManager instance;

    private final LruCache<String, Bitmap> mMemoryCache;

    private ImageCacheManager() {
        // Both limit and entry sizes are in KB; with a 64 MB heap limit, 65536 KB / 8 gives an
        // 8192 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // 以KB计算
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized lazy creation so concurrent first calls build only one cache.
     */
    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * 将图片加入内存缓存，已存在时不替换
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        // An existing entry under the key is kept and the new bitmap is dropped.
        if (getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * 从内存缓存中取图片，没有时返回null
     */
    public Bitmap getBitmapFromMemoryCache(String key) {
        if (key == null) {
            return null;
        }
        return mMemoryCache.get(key);
    }

    /**
     * 按需要的宽度采样解码图片文件；reqWidth不大于0时按原大小解码
     */
    public static Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass decodes only the bounds, filling outWidth without allocating pixels, so
        // the sample size can be chosen before the real decode.
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        int inSampleSize = 1;
        if (reqWidth > 0) {
            int width = options.outWidth;
            // Doubles the sample size while the halved width still reaches reqWidth: for width
            // 2000 and reqWidth 300 it goes 1, 2, 4 and stops because 2000 / 8 = 250 is below 300,
            // so the image decodes about 500 wide.
            while (width / (inSampleSize * 2) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
