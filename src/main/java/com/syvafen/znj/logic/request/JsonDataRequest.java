/*
 * Sends a parameter map as URL-encoded form fields and binds the JSON reply with Gson to a
 * caller-chosen class that must be a CommonResp. parseJsonResponse first normalises empty-string
 * placeholders via stringReplace, reads the error code, and then either starts an automatic
 * re-login (code 9001, once per request), opens the login flow (1001), or posts message 1000 to
 * the Handler. The re-login callback resends the request on success or reparses the saved reply so
 * it is delivered normally. Successful replies from the two flagged sources are also cached in
 * shared preferences.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Json数据格式通讯
 */

public class JsonDataRequest extends JsonRequest {
    private Map<String, Object> reqDataMap = null;
    /**
     * Target type for Gson; the result is cast to CommonResp, so any other class ends in message
     * -1.
     */
    private Class<?> rspBeanClass = null;
    /**
     * When true the Handler receives the raw JSON string instead of the bean, and only for error
     * "200".
     */
    private boolean isJsonString = false;
    /**
     * Set once the re-login callback fires and never cleared, so a later 9001 on this object is
     * delivered instead of triggering another re-login.
     */
    private boolean isReLoginOver = false;
    /**
     * Only "isFromTao" and "isFromBis" cause caching.
     */
    private String isFrom;
    /**
     * Last normalised reply, kept so the re-login callback can reparse it.
     */
    private String resJson;

    public JsonDataRequest(Context context, String httpUrl,
                           Class<?> rspBeanClass, Handler handler) {
        super(context, handler, httpUrl, 1);
        this.rspBeanClass = rspBeanClass;
    }

    public JsonDataRequest(Context context, String httpUrl,
                           Class<?> rspBeanClass, Handler handler, boolean isJsonString) {
        super(context, handler, httpUrl, 1);
        this.rspBeanClass = rspBeanClass;
        this.isJsonString = isJsonString;

    }

    public JsonDataRequest(Context context, String httpUrl,
                           Map<String, Object> reqDataMap, Class<?> rspBeanClass,
                           Handler handler) {
        super(context, handler, httpUrl, 0);
        this.rspBeanClass = rspBeanClass;
        this.reqDataMap = reqDataMap;
    }

    public JsonDataRequest(Context context, String httpUrl,
                           Map<String, Object> reqDataMap, Class<?> rspBeanClass,
                           Handler handler, boolean isJsonString) {
        super(context, handler, httpUrl, 0);
        this.rspBeanClass = rspBeanClass;
        this.reqDataMap = reqDataMap;
        this.isJsonString = isJsonString;

    }

    public JsonDataRequest(Context context, String httpUrl,
                           Map<String, Object> reqDataMap, Class<?> rspBeanClass,
                           Handler handler, String isFrom) {
        super(context, handler, httpUrl, 0);
        this.rspBeanClass = rspBeanClass;
        this.reqDataMap = reqDataMap;
        this.isFrom = isFrom;
    }

    @Override
    protected String createRequestPara() {
        StringBuffer paras = new StringBuffer("");
        try {
            if (reqDataMap != null && reqDataMap.size() > 0) {
                Object object;
                for (Map.Entry<String, Object> map : reqDataMap.entrySet()) {
                    object = map.getValue();
                    if (object != null) {
                        // Each value is URL-encoded as UTF-8, e.g. "a b&c" becomes "a+b%26c"; keys
                        // are not encoded.
                        paras.append(map.getKey()).append("=")
                                .append(URLEncoder.encode(object.toString(), "UTF-8")).append("&");
                    }
                }
            }
            if (paras.length() > 0) {
                paras.deleteCharAt(paras.length() - 1);
            }
        } catch (Exception e) {
        }

        return paras.toString();
    }

    private JsonRequest.OnAnotherRequestBack back = new JsonRequest.OnAnotherRequestBack() {

        @Override
        public void OnAnotherRequestBack(Object response) {
            // Receives the re-login result code as a String; anything else is ignored.
            if (null != response && response instanceof String) {
                String reLoginCode = (String) response;
                // Set before acting so the resend or reparse cannot loop back into another
                // re-login.
                isReLoginOver = true;
                if ("200".equals(reLoginCode)) {// 自动登陆成功
                    sendHttpRequest();
                } else if ("2014".equals(reLoginCode)
                        || "2115".equals(reLoginCode)
                        || "2012".equals(reLoginCode)) {
                    LoginUtil.login(context);
                } else {
                    // The saved reply still carries 9001, but with isReLoginOver set it falls
                    // through to normal delivery.
                    parseJsonResponse(resJson);
                }

            }
        }
    };

    @Override
    protected void parseJsonResponse(String response) {
        this.resJson = stringReplace(response);
        Gson gson = new Gson();
        String error = "-1";
        String msg = "ERROR";

        try {
            // A reply that is not a JSON object posts -1 and stops before Gson is tried.
            JSONObject jsResponse = NBSJSONObjectInstrumentation.init(this.resJson);
            // The default of "-1" keeps a reply with no "error" field out of both login branches.
            error = jsResponse.optString("error", "-1");
            if (null != context) {
                msg = context.getString(R.string.system_error);
            }
            msg = jsResponse.optString("msg", msg);
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(-1));
            LogUtil.e("", "", e);
            return;
        }
        try {
            Object object = NBSGsonInstrumentation.fromJson(gson, this.resJson, rspBeanClass);

            LogUtil.d(JsonDataRequest.class.getSimpleName(), httpUrl, "code = "
                    + error);
            // Codes are compared as strings, so 9001 matches whether the server sends it quoted or
            // as a number.
            if ("9001".equals(error) && !isReLoginOver) {
                loginAgain(back);
            } else if ("1001".equals(error)) {
                LoginUtil.login(context);
            } else {
                // In JSON-string mode a non-"200" reply posts nothing at all.
                if (isJsonString) {
                    if ("200".equals(((CommonResp) object).getError())) {
                        handler.sendMessage(handler.obtainMessage(1000, resJson));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(1000, (CommonResp) object));
                }
                // Caching happens after posting and only on error "200" with a non-empty reply.
                if ("200".equals(((CommonResp) object).getError())) {
                    if (!StringUtil.isEmpty(resJson) && "isFromTao".equals(isFrom)) {
                        SharedPreferencesUtil.saveSharedPreferences(context, "sp_key_category_data", resJson);
                    }
                    if (!StringUtil.isEmpty(resJson) && "isFromBis".equals(isFrom)) {
                        SharedPreferencesUtil.saveSharedPreferences(context, "sp_key_bis_kinds_data", resJson);
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.e("", httpUrl, e);
            handler.sendMessage(handler.obtainMessage(-1));
        }
    }

    /**
     * Rewrites empty-string values of "data", "goods" and "child" to null and [""] to [], e.g.
     * {"data":""} becomes {"data":null}, so Gson can bind those fields as absent objects or empty
     * lists instead of failing on a string. Matching is literal text, so a space after the colon
     * is not rewritten.
     */
    private String stringReplace(String tempJson) {
        String jsonStr = tempJson;
        try {
            String str_0 = "\"data\":\"\"";
            String str_1 = "\"data\":null";
            String str_2 = "\"goods\":\"\"";
            String str_3 = "\"goods\":null";
            String str_4 = "\"child\":\"\"";
            String str_5 = "\"child\":null";
            String str_6 = "\\[\"\"\\]";
            String str_7 = "\\[\\]";
            jsonStr = jsonStr.replaceAll(str_0, str_1);
            jsonStr = jsonStr.replaceAll(str_2, str_3);
            jsonStr = jsonStr.replaceAll(str_4, str_5);
            jsonStr = jsonStr.replaceAll(str_6, str_7);
            LogUtil.d("Request", "replace", jsonStr);
        } catch (Exception e) {
            LogUtil.e("", "", e);
        }

        return jsonStr;
    }

}
