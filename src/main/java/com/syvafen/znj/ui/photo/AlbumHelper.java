/*
 * getHelper lazily creates one shared instance, whose public maps hold the chosen pictures, the
 * album grouping and a thumbnail cache. buildBucketList queries MediaStore for the path and album
 * name of each external image, newest modification first. It rebuilds bucketMap from scratch each
 * time and returns the album names. Callers read and change the maps directly.
 */
package com.syvafen.znj.ui.photo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册帮助类（单例）：通过MediaStore读取手机中的图片并按相册分组，
 * 同时保存已选中的图片和缩略图缓存，供发帖、上传图片等页面共用。
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    /** 已选中的图片：键为原图路径，值为上传用的路径（压缩后或原图） **/
    public HashMap<String, String> selectPics = new HashMap<String, String>();

    /** 相册名 -> 该相册中的图片，按读取顺序（最近修改的在前） **/
    public HashMap<String, List<ImageItem>> bucketMap = new LinkedHashMap<String, List<ImageItem>>();

    /** 缩略图缓存：键为图片路径 **/
    public HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    private AlbumHelper() {
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * 重新读取手机中的图片，按相册分组后返回相册名列表。读取失败时返回空列表。
     */
    public List<String> buildBucketList(Context context) {
        // Cleared first so that albums and images gone from the device since the last build do not
        // remain.
        bucketMap.clear();
        String[] columns = { MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    if (StringUtil.isEmpty(path)) {
                        // Rows with no file path are skipped entirely.
                        continue;
                    }
                    String bucketName = cursor.getString(bucketIndex);
                    if (StringUtil.isEmpty(bucketName)) {
                        // Images with no album name are grouped under a shared fallback name.
                        bucketName = "其他";
                    }
                    List<ImageItem> list = bucketMap.get(bucketName);
                    if (list == null) {
                        list = new ArrayList<ImageItem>();
                        bucketMap.put(bucketName, list);
                    }
                    ImageItem item = new ImageItem();
                    item.imagePath = path;
                    list.add(item);
                }
            }
        } catch (Exception e) {
            // A failure in the query or the loop is logged and keeps whatever was grouped so far;
            // the finally block still closes the cursor.
            LogUtil.e("AlbumHelper", "buildBucketList", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns a copy of the keys in insertion order. The list is empty when the query returns
        // null or fails before the first row.
        return new ArrayList<String>(bucketMap.keySet());
    }
}
