/*
 * Static entry points that build a ForumJsonDataRequest and start it at once: GET takes only a
 * URL, and POST also takes a parameter map. The parsed result goes to the given Handler.
 * getHttpUrl separately appends a map as a query string to a base URL.
 */
package com.syvafen.znj.ui.forum.request;

import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Http请求工具类
 */
public class ForumHttpRequestUtil {

    /**
     * 发送GET请求，不带记载动画。
     */
    public static void sendHttpGetRequest(Context context, String httpUrl,
                                          Class<?> rspClass, Handler handler) {
        ForumJsonDataRequest request = new ForumJsonDataRequest(context, httpUrl,
                rspClass, handler);
        request.sendHttpRequest();
    }

    /**
     * 发送POST请求，不带记载动画。
     */
    public static void sendHttpPostRequest(Context context, String httpUrl,
                                           Map<String, Object> reqMap, Class<?> rspClass, Handler handler) {
        ForumJsonDataRequest request = new ForumJsonDataRequest(context, httpUrl, reqMap,
                rspClass, handler);
        request.sendHttpRequest();
    }

    /**
     * 拼接URL
     */
    public static String getHttpUrl(String url, Map<String, String> paramsMap) {
        // Values are URL encoded (UTF-8), keys are appended as they are, in the map's iteration
        // order.
        StringBuffer urlStr = new StringBuffer();
        urlStr.append(url);

        // A null or empty map returns the URL unchanged, with no question mark.
        int mapSize = paramsMap != null ? paramsMap.size() : 0;
        if (paramsMap != null && mapSize > 0) {
            urlStr.append("?");
            Set<String> keySet = paramsMap.keySet();
            Iterator<String> it = keySet.iterator();
            int i = 0;
            while (it.hasNext()) {
                String key = it.next();
                String value = paramsMap.get(key);
                try {
                    // String.valueOf turns a null value into the text null; if encoding fails, the
                    // value is appended raw.
                    value = URLEncoder.encode(String.valueOf(value), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                urlStr.append(key).append("=").append(value);
                // The ampersand goes only between pairs: a map of a=1 and b=x y gives
                // url?a=1&b=x+y, in whatever order the map iterates.
                if (i != (mapSize - 1)) {
                    urlStr.append("&");

                }
                i++;
            }
        }
        return urlStr.toString();
    }
}
