/*
 * Base for HTTP requests: each constructor builds the full URL from the application's configured
 * host plus "/siteapp/" and a path, a subclass supplies the ConnectionTask, and sendHttpRequest
 * hands that task to the shared ConnectionLogic. Timeouts and connection failures reach the
 * caller's Handler as messages 2000 and 500 carrying the response text, while onError does
 * nothing.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.service.http.ConnectionLogic;
import com.syvafen.znj.service.http.ConnectionTask;
import com.syvafen.znj.service.http.IHttpCallback;

public abstract class AbsRequest implements IHttpCallback {

    protected static final int MAX_CONNECTION_TIMEOUT = 30000;

    // HTTP 访问模式
    public static final int METHOD_HTTP = 1;
    public static final int METHOD_HTTPS = 2;

    protected Context context;
    protected Handler handler;

    protected String httpUrl = null;

    protected String engineId = null;
    protected String engineVersion = "1.01.00";
    protected String reqType = null;
    protected String sequenceId = null;
    protected String userId = null;

    public AbsRequest(Context context, Handler handler,
                      String httpUrl) {
        this.context = context;
        this.handler = handler;
        this.httpUrl = "http://" + ZNJApplication.getInstance().getRequestUrl() + "/siteapp/" + httpUrl;
    }

    public AbsRequest(Context context, Handler handler,
                      String httpUrl, int type) {
        this.context = context;
        this.handler = handler;
        if (METHOD_HTTP == type) {
            this.httpUrl = "http://" + ZNJApplication.getInstance().getRequestUrl() + "/siteapp/" + httpUrl;
        } else {
            this.httpUrl = "https://" + ZNJApplication.getInstance().getRequestHttpsUrl() + "/siteapp/" + httpUrl;
        }
    }

    protected abstract ConnectionTask createConnectionTask();

    /**
     * Creates a fresh task on every call, so calling it again resends the request.
     */
    public final void sendHttpRequest() {
        ConnectionLogic.getInstance().sendRequest(createConnectionTask());
    }

    @Override
    public void onTimeOut(int reqCode, String response) {
        if (null != handler) {
            Message msg = handler.obtainMessage(2000,
                    response);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onConnError(int reqCode, String response) {
        if (null != handler) {
            Message msg = handler.obtainMessage(500,
                    response);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(int reqCode, String response) {
    }

}
