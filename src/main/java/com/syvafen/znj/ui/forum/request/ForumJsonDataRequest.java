/*
 * Sends one forum HTTP request and turns its JSON reply into an instance of rspBeanClass. That
 * instance is delivered to the handler as message 1000, and parse failures go to it as message -1.
 * For POST, the map is form-encoded into the body by createRequestPara. Before parsing,
 * stringReplace turns empty-string data, goods and child values into null and [""] arrays into [],
 * so Gson can map them onto object and list fields. The reply's error field decides the outcome.
 * 9001 starts one re-login, whose back callback resends or reparses. 1001 and 3052 open the login
 * screen instead of informing the handler.
 */
package com.syvafen.znj.ui.forum.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.request.JsonDataRequest;
import com.syvafen.znj.logic.request.JsonRequest;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class ForumJsonDataRequest extends JsonRequest{
    /**
     * Stays null for GET requests, so createRequestPara then returns an empty body.
     */
    private Map<String, Object> reqDataMap = null;
    private Class<?> rspBeanClass = null;
    /**
     * resJson keeps the cleaned reply so the re-login callback can parse it again.
     */
    private String resJson;
    // 是否登录完成
    private boolean isReLoginOver = false;

    /**
     * 发送GETHTTP请求的构造方法
     *
     * @param context
     * @param httpUrl
     * @param rspBeanClass
     * @param handler
     */
    public ForumJsonDataRequest(Context context, String httpUrl,
                            Class<?> rspBeanClass, Handler handler) {
        super(context, handler, httpUrl, 1, true);
        this.rspBeanClass = rspBeanClass;
    }

    /**
     * 发送POSTHTTP请求的构造方法
     *
     * @param context
     * @param httpUrl
     * @param reqDataMap
     * @param rspBeanClass
     * @param handler
     */
    public ForumJsonDataRequest(Context context, String httpUrl,
                            Map<String, Object> reqDataMap, Class<?> rspBeanClass,
                            Handler handler) {
        super(context, handler, httpUrl, 0, true);
        this.rspBeanClass = rspBeanClass;
        this.reqDataMap = reqDataMap;
    }

    @Override
    protected String createRequestPara() {
        // Builds key=value pairs joined by &, with values URL encoded as UTF-8 and keys as they
        // are; the trailing & is cut, so {page=2, ppp=10} gives page=2&ppp=10, in the map's order.
        StringBuffer reqPara = new StringBuffer("");
        try {
            // 如果是POST请求，此处需要构造请求参数拼装到请求报文中
            if (reqDataMap != null && reqDataMap.size() > 0) {
                Set<Entry<String, Object>> entrySet = reqDataMap.entrySet();
                for (Entry<String, Object> entry : entrySet) {
                    reqPara.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue().toString(), "UTF-8")).append("&");
                }
                if (reqPara.length() > 0) {
                    reqPara.deleteCharAt(reqPara.length() - 1);
                }
            }
        } catch (Exception e) {
        }
        return reqPara.toString();
    }

    @Override
    protected void parseJsonResponse(String response) {

        resJson = stringReplace(response);

        Gson gson = new Gson();
        CommonResp resp = new CommonResp();

        String errorMsg = "ERROR";
        String errorCode;

        try {
            // A reply that is not a JSON object is reported to the handler as -1 and not parsed
            // further; a missing error field reads as -1.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(resJson);
            errorCode = jsonObject.optString("error", "-1");
            if (context != null) {
                errorMsg = context.getString(R.string.system_error);
            }
            jsonObject.optString("msg", errorMsg);
        } catch (Exception e) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(-1));
            }
            LogUtil.e("", "", e);
            return;
        }

        try {
            Object obj;
            if (gson instanceof Gson) {
                // The whole cleaned reply is mapped onto rspBeanClass, whatever the error code is.
                obj = NBSGsonInstrumentation.fromJson(gson,resJson, rspBeanClass);
            } else {
                obj = gson.fromJson(resJson, rspBeanClass);
            }

            LogUtil.d(JsonDataRequest.class.getSimpleName(), httpUrl, "code = " + errorCode);
            //手机号Token校验Code为9001时，需要重新登录。
            if ("9001".equals(errorCode) && !isReLoginOver) {
                loginAgain(back);
            } else if ("1001".equals(errorCode) || "3052".equals(errorCode)) {//手机号Token校验Code为1001时，需要重新登录。
                // 1001 and 3052 open the login screen and send nothing to the handler.
                LoginUtil.login(context);
            } else {
                //结果作为CommonResp直接返回。
                CommonResp onlineResp = (CommonResp) obj;

                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(1000, onlineResp));
                }
            }
        } catch (Exception e) {
            LogUtil.e("", httpUrl, e);
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(-1));
            }
        }

    }

    /**
     * 再次重新请求。
     */
    private OnAnotherRequestBack back = new OnAnotherRequestBack() {

        // Expects the re-login result as a String code; isReLoginOver is set first, so the resend
        // or reparse cannot start another re-login.
        @Override
        public void OnAnotherRequestBack(Object object) {
            if (object != null && object instanceof String) {
                String responseCode = (String) object;
                isReLoginOver = true;
                if ("200".equals(responseCode)) {
                    // 200 resends this same request, with the same URL and body.
                    sendHttpRequest();

                } else {

                    if("2014".equals(responseCode) || "2115".equals(responseCode)) {//如果TOKEN不能正确验证，弹出选取重现登录页。
                        LoginUtil.login(context);
                    }else {//除此以外，重新解析已有数据

                        // Reparsing the stored reply with isReLoginOver set skips the 9001 branch,
                        // so a reply still marked 9001 is now delivered as message 1000.
                        parseJsonResponse(resJson);
                    }
                }

            }
        }
    };

    /**
     * 字符串数据的更换。
     */
    private String stringReplace(String resJson) {
        // replaceAll takes regular expressions; the patterns below match literally apart from the
        // escaped brackets, and the escaped replacement yields plain []. For example
        // {"data":"","x":[""]} becomes {"data":null,"x":[]}.
        String regExp = "";
        String replacement = "";

        try {

            regExp = "\"data\":\"\"";
            replacement = "\"data\":null";
            resJson = resJson.replaceAll(regExp, replacement);

            regExp = "\"goods\":\"\"";
            replacement = "\"goods\":null";
            resJson = resJson.replaceAll(regExp, replacement);

            regExp = "\"child\":\"\"";
            replacement = "\"child\":null";
            resJson = resJson.replaceAll(regExp, replacement);

            //替换数组为空的情况
            regExp = "\\[\"\"\\]";
            replacement = "\\[\\]";
            resJson = resJson.replaceAll(regExp, replacement);

            LogUtil.d("Request", "replace", resJson);

        } catch (Exception e) {
            LogUtil.e("", "", e);
        }
        return resJson;
    }
}
