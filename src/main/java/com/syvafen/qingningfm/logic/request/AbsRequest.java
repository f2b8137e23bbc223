/*
 * Base for network requests: builds the full URL from a scheme choice and a path, hands a
 * subclass-built ConnectionTask to the shared ConnectionLogic, and, as the HTTP callback, turns
 * timeouts and connection errors into handler messages.
 */
package com.syvafen.qingningfm.logic.request;

import android.content.Context;
import android.os.Handler;

import com.syvafen.qingningfm.service.http.ConnectionLogic;
import com.syvafen.qingningfm.service.http.ConnectionTask;
import com.syvafen.qingningfm.service.http.IHttpCallback;

/**
 * @ClassName: AbsRequest
 * @Description: 网络交互父类
 */
public abstract class AbsRequest implements IHttpCallback {

    public static final int METHOD_HTTP = 1;
    public static final int METHOD_HTTPS = 2;

    protected static final int MAX_CONNECTION_TIMEOUT = 30000;

    protected Context context;

    protected Handler handler;

    protected String engineId = null;

    protected String engineVersion = "1.01.00";

    protected String httpUrl = null;

    protected String reqType = null;

    protected String sequenceId = null;

    protected String userId = null;

    /**
     * Any methodType other than METHOD_HTTP, not only METHOD_HTTPS, selects the https base; the
     * given path is appended after the fixed home route.
     */
    public AbsRequest(Context context, Handler handler, String httpUrl, int methodType) {
        this.context = context;
        this.handler = handler;
        if (METHOD_HTTP == methodType) {
            this.httpUrl = "http://app.example/index.php?s=/home/" + httpUrl;
        } else {
            this.httpUrl = "https://app.example/index.php?s=/home/" + httpUrl;
        }
    }

    public AbsRequest(Context context, Handler handler, String httpUrl) {
        this(context, handler, httpUrl, METHOD_HTTP);
    }

    protected abstract ConnectionTask createConnectionTask();

    /**
     * Final so every subclass sends the same way; createConnectionTask is called anew on each
     * send.
     */
    public final void sendHttpRequest() {
        ConnectionLogic.getInstance().sendRequest(createConnectionTask());
    }

    @Override
    public void onTimeOut(int code, String respString) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(2000, respString));
        }
    }

    @Override
    public void onError(int code, String respString) {

    }

    @Override
    public void onConnError(int code, String respString) {
        // Same as the timeout path, but with what 500.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(500, respString));
        }
    }
}
