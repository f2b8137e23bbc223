package com.syvafen.qingningfm.service.http;

/**
 * 收音机模块的一次HTTP请求：与城市应用的请求相同，但不带城市应用的登录cookie和UserAgent
 */
public class ConnectionTask extends com.syvafen.znj.service.http.ConnectionTask {

    /**
     * @param httpUrl     请求地址
     * @param method      METHOD_GET 或 METHOD_POST
     * @param requestPara 请求参数：GET时拼接在地址后，POST时作为请求体
     * @param timeout     连接及读取超时（毫秒）
     * @param callback    结果回调
     */
    public ConnectionTask(String httpUrl, String method, String requestPara, int timeout,
                          IHttpCallback callback) {
        // The last argument is always false for radio requests; callers cannot change it.
        super(httpUrl, method, requestPara, timeout, callback, false);
    }
}
