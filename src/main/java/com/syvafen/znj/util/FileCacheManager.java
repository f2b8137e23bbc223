/*
 * Maps an image URL to a file path in a fixed cache directory by naming the file after the URL's
 * MD5 hex digest, and empties that directory on request. MD5 failures fall back to the string's
 * hashCode, so a path is always produced.
 */
package com.syvafen.znj.util;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片文件缓存：下载的图片按url保存在SD卡的缓存目录中
 */
public class FileCacheManager {

    /** 图片缓存目录 */
    public static final String IMAGE_CACHE_DIR = "/mnt/sdcard/com.syvafen.qingningfm/Cache/";

    /**
     * 获取url对应的缓存文件路径，文件名为url的MD5值
     */
    public static String getImagePath(String url) {
        // A null url is hashed as an empty string, so every null url maps to one and the same file
        // path.
        return IMAGE_CACHE_DIR + md5(url == null ? "" : url);
    }

    /**
     * 清空目录中的文件，目录本身保留
     */
    public static void cleanDir(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Subdirectories are removed recursively through FileHelper.deleteDir; the results of both
        // deletes are ignored, so files that cannot be deleted are silently left behind.
        for (File file : files) {
            if (file.isDirectory()) {
                FileHelper.deleteDir(file);
            } else {
                file.delete();
            }
        }
    }

    private static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes positive, and %02x pads to two lowercase
                // hex digits, giving a 32-character name for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the decimal hashCode, which may be negative, e.g. "-42".
            return String.valueOf(str.hashCode());
        } catch (java.io.UnsupportedEncodingException e) {
            return String.valueOf(str.hashCode());
        }
    }
}
