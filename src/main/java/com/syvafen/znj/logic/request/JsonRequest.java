/*
 * Base for requests whose payload and reply are JSON text. A subclass supplies createRequestPara
 * and parseJsonResponse, and this class wraps them in a ConnectionTask and passes each reply back.
 * The only state it adds to Request is the GET/POST choice made in the constructor. loginAgain
 * lets a subclass log in again with the stored credentials and continue through an
 * OnAnotherRequestBack callback.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.os.Handler;

import com.syvafen.znj.logic.global.HttpAddressProperties;
import com.syvafen.znj.service.http.ConnectionTask;
import com.syvafen.znj.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Json格式通讯请求的基类：子类组装请求参数，并解析服务器返回的Json报文
 */
public abstract class JsonRequest extends Request {

    // 是否以GET方式请求（不带请求体）
    private boolean isGet = false;

    /**
     * http协议，POST请求
     */
    public JsonRequest(Context context, Handler handler, String url) {
        // isGet keeps its default false, so this form always posts.
        super(context, handler, url);
    }

    /**
     * methodType为1（METHOD_HTTP）时使用http协议的GET请求，其他值使用https协议的POST请求
     */
    public JsonRequest(Context context, Handler handler, String url, int methodType) {
        super(context, handler, url, methodType);
        // Only a methodType equal to METHOD_HTTP selects GET; every other value posts.
        this.isGet = METHOD_HTTP == methodType;
    }

    /**
     * methodType为1时GET请求，其他值POST请求；isFullUrl为true时直接使用传入的完整地址
     */
    public JsonRequest(Context context, Handler handler, String url, int methodType,
                       boolean isFullUrl) {
        // methodType is not passed to super here. It only sets isGet, while isFullUrl goes to the
        // base constructor.
        super(context, handler, url, isFullUrl);
        this.isGet = METHOD_HTTP == methodType;
    }

    /**
     * 组装请求参数
     */
    protected abstract String createRequestPara();

    /**
     * 解析服务器返回的报文
     */
    protected abstract void parseJsonResponse(String response);

    @Override
    protected ConnectionTask createConnectionTask() {
        // createRequestPara runs when the task is built, so any subclass fields it reads must
        // already be set.
        return new ConnectionTask(httpUrl,
                isGet ? ConnectionTask.METHOD_GET : ConnectionTask.METHOD_POST,
                createRequestPara(), MAX_CONNECTION_TIMEOUT, this);
    }

    @Override
    public void onResponse(int code, String response) {
        // The code argument is ignored, so every reply string goes to the subclass parser
        // regardless of status.
        parseJsonResponse(response);
    }

    /**
     * 登录失效时，用保存的用户名和密码自动重新登录，结果通过back回调
     */
    protected void loginAgain(OnAnotherRequestBack back) {
        // The login body holds logintype 0 plus the saved login name and password, each defaulting
        // to an empty string when nothing is stored.
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("logintype", 0);
        reqMap.put("loginname", SharedPreferencesUtil.getSharedPreferences(context, "loginname", ""));
        reqMap.put("password", SharedPreferencesUtil.getSharedPreferences(context, "loginpassword", ""));
        // back is passed to ReLoginRequest, along with this request's context and handler, so the
        // login result can be reported through it.
        ReLoginRequest request = new ReLoginRequest(context, handler, reqMap,
                HttpAddressProperties.LOGIN, back);
        request.sendHttpRequest();
    }

    /**
     * 另一个请求（如自动登录）完成后的回调
     */
    public interface OnAnotherRequestBack {
        /**
         * response is an untyped Object, so the receiver casts it to whatever the finishing
         * request delivers.
         */
        public void OnAnotherRequestBack(Object response);
    }
}
