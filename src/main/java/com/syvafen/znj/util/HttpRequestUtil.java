/*
 * Thin wrappers that build a JsonDataRequest for a path, for a path with POST parameters, or for a
 * complete URL, and send it at once; the parsed result reaches the supplied Handler rather than
 * being returned.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.os.Handler;

import com.syvafen.znj.logic.request.JsonDataRequest;

import java.util.Map;

/**
 * Http请求工具类：按接口路径发送请求，响应解析为rspClass后以what=1000发送给handler
 */
public class HttpRequestUtil {

    /**
     * 发送GET请求（http://服务器地址/siteapp/ + httpUrl）
     */
    public static void sendHttpGetRequest(Context context, String httpUrl,
                                          Class<?> rspClass, Handler handler) {
        // A new request object is made per call, so no request state is shared between calls.
        JsonDataRequest request = new JsonDataRequest(context, httpUrl, rspClass, handler);
        request.sendHttpRequest();
    }

    /**
     * 发送POST请求（https://服务器地址/siteapp/ + httpUrl），reqMap为请求参数
     */
    public static void sendHttpPostRequest(Context context, String httpUrl,
                                           Map<String, Object> reqMap, Class<?> rspClass, Handler handler) {
        JsonDataRequest request = new JsonDataRequest(context, httpUrl, reqMap, rspClass, handler);
        request.sendHttpRequest();
    }

    /**
     * 以完整地址发送GET请求
     */
    public static void sendHttpGetAllUrlRequest(Context context, String fullUrl,
                                                Class<?> rspClass, Handler handler) {
        AllUrlJsonDataRequest request = new AllUrlJsonDataRequest(context, fullUrl, rspClass, handler);
        request.sendHttpRequest();
    }

    /**
     * 使用完整地址的JsonDataRequest
     */
    private static class AllUrlJsonDataRequest extends JsonDataRequest {
        public AllUrlJsonDataRequest(Context context, String fullUrl, Class<?> rspClass,
                                     Handler handler) {
            super(context, fullUrl, rspClass, handler);
            // Assigning after the superclass constructor has run replaces whatever that
            // constructor stored in httpUrl with fullUrl exactly as passed.
            this.httpUrl = fullUrl;
        }
    }
}
