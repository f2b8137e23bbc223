/*
 * Holds one lazily built HttpClient shared by all callers of execute. It is set up with 30-second
 * connect and socket timeouts and a connection pool of at most 10 connections in total and 5 per
 * route.
 */
package com.syvafen.qingningfm.service.httpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * 共用的HttpClient，供低版本系统执行http请求
 */
public class HttpManager {

    /** 连接和读取超时30秒 */
    private static final int TIMEOUT = 30000;

    private static HttpClient httpClient;

    /**
     * synchronized, so concurrent first calls build only one client, and every later call gets
     * that same instance.
     */
    private static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(TIMEOUT)
                    .setSocketTimeout(TIMEOUT)
                    .build();
            httpClient = HttpClientBuilder.create()
                    .setDefaultRequestConfig(config)
                    .setMaxConnTotal(10)
                    .setMaxConnPerRoute(5)
                    .build();
        }
        return httpClient;
    }

    /**
     * 执行请求，返回的响应实体由调用者读取并关闭
     */
    public static HttpResponse execute(HttpUriRequest request) throws IOException {
        // Because the pool allows at most 5 connections per route, a response entity left unread
        // and unclosed keeps its connection. Later requests to that host can then wait for a free
        // one.
        return getHttpClient().execute(request);
    }
}
