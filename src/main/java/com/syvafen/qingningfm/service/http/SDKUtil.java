/*
 * Compares Build.VERSION.SDK_INT against 9; the image loader uses this to choose between
 * HttpURLConnection and the shared HttpClient.
 */
package com.syvafen.qingningfm.service.http;

import android.os.Build;

/**
 * 系统版本判断
 */
public class SDKUtil {

    /**
     * 系统版本是否为2.3（API 9）及以上，此时优先使用HttpURLConnection
     */
    public static boolean isSDKAbove9() {
        return Build.VERSION.SDK_INT >= 9;
    }
}
