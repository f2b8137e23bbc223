/*
 * Converts between Bitmap and PNG byte arrays for storage and back, returning null instead of
 * throwing on null, empty or failed input.
 */
package com.syvafen.znj.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap与字节数组互相转换，用于在数据库中保存图片
 */
public class BMapUtil {

    /**
     * Bitmap转换为PNG字节数组，bitmap为null时返回null
     */
    public static byte[] setBitmap2Byte(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored; a failed compress returns null
        // rather than a partial array.
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)) {
            return null;
        }
        return baos.toByteArray();
    }

    /**
     * 字节数组转换为Bitmap，为空时返回null
     */
    public static Bitmap getBitmapByte(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // decodeByteArray returns null when the bytes are not a decodable image, so callers must
        // handle null either way.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
