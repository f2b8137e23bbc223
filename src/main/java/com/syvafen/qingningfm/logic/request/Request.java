/*
 * Base class for the app's HTTP requests. A constructor builds the full URL from a path, a
 * subclass supplies the connection task, and sendHttpRequest hands that task to the shared
 * ConnectionLogic instance. As the IHttpCallback, it turns timeouts and connection errors into
 * Handler messages (what 2000 and 500) that carry the result text, and it ignores onError.
 */
package com.syvafen.qingningfm.logic.request;

import android.content.Context;
import android.os.Handler;

import com.syvafen.qingningfm.service.http.ConnectionLogic;
import com.syvafen.qingningfm.service.http.ConnectionTask;
import com.syvafen.qingningfm.service.http.IHttpCallback;

/**
 * 请求的基类，实现IHttpCallback接口，用于获取请求返回数据
 */
public abstract class Request implements IHttpCallback {
    public final static int METHOD_HTTP = 1;
    public final static int METHOD_HTTPS = 2;
    protected final static int MAX_CONNECTION_TIMEOUT = 30*1000;
    protected String engineId=null;
    protected String engineVersion="1.01.00";
    protected String httpUrl = null;
    protected String reqType = null;
    protected String sequenceId = null;
    protected String userId = null;
    protected Context context;
    protected Handler handler;

    public Request(Context context,Handler handler,String httpUrl, int methodType) {
        this.context = context;
        this.handler = handler;
        // Only METHOD_HTTP selects plain http; any other value, METHOD_HTTPS included, gets the
        // https prefix, so the path "x" becomes that prefix followed by x.
        if (METHOD_HTTP == methodType) {
            this.httpUrl = "http://radio.example/index.php?s=/home/"+httpUrl;
        } else {
            this.httpUrl = "https://radio.example/index.php?s=/home/"+httpUrl;
        }
    }

    public Request(Context context, Handler handler, String httpUrl,boolean is) {
        this.context = context;
        this.handler = handler;
        // When is is true, httpUrl is used as a complete URL; when it is false, it is treated as a
        // path and given the https prefix.
        if (is) {
            this.httpUrl = httpUrl;
        } else {
            this.httpUrl = "https://radio.example/index.php?s=/home/"+httpUrl;
        }
    }

    public Request(Context context,Handler handler,String httpUrl) {
        this(context, handler, httpUrl, METHOD_HTTPS);
    }

    /**生成连接任务，设置回调方法
     * @return ConnectionTask
     */
    protected abstract ConnectionTask createConnectionTask();

    /**
     * 建立http连接并允许获取数据
     */
    public final void sendHttpRequest() {
        // A fresh task is built on each call and then passed to the ConnectionLogic singleton.
        ConnectionTask conn = createConnectionTask();
        ConnectionLogic.getInstance().sendRequest(conn);
    }

    public void onTimeOut(int callbackCode, String result) {
        // Both callbacks do nothing when no Handler was given, and both send the callback's result
        // string as the message object.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(2000, result));
        }
    }

    public void onConnError(int callbackCode, String result) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(500, result));
        }
    }

    public void onError(int callbackCode, String result) {

    }

}
