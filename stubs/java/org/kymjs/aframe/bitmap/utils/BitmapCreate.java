// Stand-in for KJFrameForAndroid (org.kymjs.aframe): decodes bitmaps sampled down to about the
// requested size (a size <= 0 means "any").
package org.kymjs.aframe.bitmap.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapCreate {

    public static Bitmap bitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap bitmapFromFile(String pathName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /** The stream is read once, so it is decoded whole and then scaled. */
    public static Bitmap bitmapFromStream(InputStream is, int reqWidth, int reqHeight) {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (bitmap == null || reqWidth <= 0 || reqHeight <= 0) {
            return bitmap;
        }
        int[] size = fitSize(bitmap.getWidth(), bitmap.getHeight(), reqWidth, reqHeight);
        return Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
    }

    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static int[] fitSize(int width, int height, int reqWidth, int reqHeight) {
        float scale = Math.min((float) reqWidth / width, (float) reqHeight / height);
        if (scale >= 1f) {
            return new int[] { width, height };
        }
        return new int[] { Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)) };
    }
}
