/*
 * Abstract base for HTTP requests. A constructor builds the full URL from the application's
 * configured host and the /siteapp/ path. A subclass supplies the ConnectionTask, and
 * sendHttpRequest hands it to the ConnectionLogic singleton. Timeout and connection-error
 * callbacks forward the error text to the caller's Handler under fixed message codes.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.os.Handler;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.service.http.ConnectionLogic;
import com.syvafen.znj.service.http.ConnectionTask;
import com.syvafen.znj.service.http.IHttpCallback;

/**
 * 网络请求的基类
 */
public abstract class Request implements IHttpCallback {

	protected static final int MAX_CONNECTION_TIMEOUT = 30000;
	protected Context context;
	protected Handler handler;
	protected String httpUrl = null;

	protected String engineId = null;
	protected String engineVersion = "1.01.00";
	// 请求类型
	protected String reqType = null;
	// 序号
	protected String sequenceId = null;
	// 用户id
	protected String userId = null;

    /**
     * 使用http协议请求
     */
    public static final int METHOD_HTTP = 1;

    /**
     * 使用https协议请求
     */
    public static final int METHOD_HTTPS = 2;

	public Request(Context context, Handler handler, String url) {
		this(context, handler, url, Request.METHOD_HTTP);
	}
    public Request(Context context, Handler handler, String url, int methodType) {
        this.context = context;
        this.handler = handler;
        // Any value other than METHOD_HTTP, not only METHOD_HTTPS, takes the https branch and its
        // separate https host.
        if(Request.METHOD_HTTP == methodType){
            this.httpUrl = "http://" + ZNJApplication.getInstance().getRequestUrl() + "/siteapp/" + url;
        }else{
            this.httpUrl = "https://" + ZNJApplication.getInstance().getRequestHttpsUrl() + "/siteapp/" + url;
        }
    }

    // isFullUrl为true时直接使用传入的完整地址
    public Request(Context context, Handler handler, String url, boolean isFullUrl) {
        this.context = context;
        this.handler = handler;
        // When true, the url must already carry the scheme and host. When false, the result
        // matches the METHOD_HTTP path of the other constructor.
        if(isFullUrl){
            this.httpUrl = url;
        }else{
            this.httpUrl = "http://" + ZNJApplication.getInstance().getRequestUrl() + "/siteapp/" + url;
        }
    }

	/**
	 * Final, so subclasses change only the task through createConnectionTask. A new task is built
	 * on each call.
	 */
	public final void sendHttpRequest() {
		ConnectionTask connectionTask = createConnectionTask();
		ConnectionLogic.getInstance().sendRequest(connectionTask);
	}

	protected abstract ConnectionTask createConnectionTask();

	/**
	 * Does nothing by default, so a plain error reaches the Handler only if a subclass overrides
	 * this.
	 */
	@Override
	public void onError(int connCode, String error) {
	}

	@Override
	public void onTimeOut(int connCode, String error) {
		// With a null Handler the error is dropped. Otherwise a timeout posts message what 2000
		// with the error string as obj.
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(2000, error));
		}
	}

	@Override
	public void onConnError(int connCode, String error) {
		// Connection failures post what 500 rather than 2000, so the Handler can tell them apart
		// from timeouts.
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(500, error));
		}
	}

}
