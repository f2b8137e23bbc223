package com.syvafen.qingningfm.service.http;

/**
 * HTTP请求结果回调接口，由ConnectionTask在后台线程中调用（与城市应用的回调相同）
 */
public interface IHttpCallback extends com.syvafen.znj.service.http.IHttpCallback {
}
