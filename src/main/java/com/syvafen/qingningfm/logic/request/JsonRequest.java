/*
 * Base for JSON requests. createConnectionTask asks the subclass for its parameters and picks GET
 * or POST from them. onResponse then hands the response text back to the subclass parser.
 */
package com.syvafen.qingningfm.logic.request;

import android.content.Context;
import android.os.Handler;

import com.syvafen.qingningfm.service.http.ConnectionTask;

/**
 * Json格式通讯请求的基类：子类组装请求参数，并解析服务器返回的Json报文
 */
public abstract class JsonRequest extends Request {

    public JsonRequest(Context context, Handler handler, String httpUrl, int methodType) {
        super(context, handler, httpUrl, methodType);
    }

    /**
     * 组装请求参数，null表示GET请求
     */
    protected abstract String createRequestPara();

    /**
     * 解析服务器返回的报文
     */
    protected abstract void parseJsonResponse(String response);

    @Override
    protected ConnectionTask createConnectionTask() {
        // createRequestPara runs each time a task is created. A null result means GET with no
        // parameters. Any string, even an empty one, means POST with that string as the body.
        String para = createRequestPara();
        return new ConnectionTask(httpUrl, para == null ? ConnectionTask.METHOD_GET : ConnectionTask.METHOD_POST,
                para, MAX_CONNECTION_TIMEOUT, this);
    }

    @Override
    public void onResponse(int code, String response) {
        // The code argument is not passed on, so subclasses see only the response text.
        parseJsonResponse(response);
    }
}
