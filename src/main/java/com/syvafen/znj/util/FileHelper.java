/*
 * Null- and empty-tolerant file checks and deletes: the String overloads route through
 * isFileExist, and deleteDir removes a directory tree depth first.
 */
package com.syvafen.znj.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件操作工具类
 */
public class FileHelper {

    /**
     * 文件是否存在
     */
    public static boolean isFileExist(File file) {
        return file != null && file.exists();
    }

    /**
     * 文件是否存在
     * 
     * @param path 文件绝对路径
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return isFileExist(new File(path));
    }

    /**
     * 按绝对路径删除文件
     * 
     * @return 删除成功返回true
     */
    public static boolean delFileByAbsolutepath(String path) {
        // Missing, null or empty paths return false without touching the file system.
        if (!isFileExist(path)) {
            return false;
        }
        return new File(path).delete();
    }

    /**
     * 删除目录及其中的所有文件和子目录
     * 
     * @return 删除成功返回true
     */
    public static boolean deleteDir(File dir) {
        if (!isFileExist(dir)) {
            return false;
        }
        // Children are deleted first because File.delete fails on a non-empty directory; the
        // returned value reflects only the delete of dir itself.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        return dir.delete();
    }
}
