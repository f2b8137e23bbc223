package com.syvafen.znj.service.http;

/**
 * HTTP请求结果回调接口，由ConnectionTask在后台线程中调用
 */
public interface IHttpCallback {

    /**
     * 请求成功（HTTP 200），返回响应报文
     */
    public void onResponse(int code, String response);

    /**
     * 请求超时
     */
    public void onTimeOut(int code, String error);

    /**
     * 网络连接失败
     */
    public void onConnError(int code, String error);

    /**
     * 其他HTTP错误（非200状态码或请求异常）
     */
    public void onError(int code, String error);
}
