/*
 * Fetches the about information over plain HTTP with no request parameters, reads the code and
 * content strings from the JSON reply into an AboutResp, and posts it to the handler. Parse
 * failures are logged and reported as an empty message with what -1.
 */
package com.syvafen.qingningfm.logic.request;

import android.content.Context;
import android.os.Handler;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvafen.qingningfm.logic.model.response.AboutResp;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AboutRequest
 * @Description: 关于交互
 */
public class AboutRequest extends JsonRequest {

    private static final String TAG = "===AboutRequest===";
    private AboutResp resp;
    /**
     * Kept alongside the base class's own handler field, which the constructor chain sets to the
     * same object.
     */
    private Handler handler;

    public AboutRequest(Context context, Handler handler, String httpUrl) {
        super(context, handler, httpUrl, METHOD_HTTP);
        this.handler = handler;
    }
    @Override
    protected String createRequestPara() {
        return null;
    }

    @Override
    protected void parseJsonResponse(String value) {
        resp = new AboutResp();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(value);
            String code = JsonUtils.getJsonStringValue(jsonObject, "code");
            String content = JsonUtils.getJsonStringValue(jsonObject, "content");
            resp.setCode(code);
            resp.setContent(content);
            // The response object travels as the message's obj for the handler to unpack.
            handler.sendMessage(handler.obtainMessage(resp.operResultCode, resp));
        } catch (NumberFormatException e) {
            LogX.getInstance().e(TAG, e.toString());
            handler.sendEmptyMessage(-1);
        } catch (JSONException e) {
            LogX.getInstance().e(TAG, e.toString());
            handler.sendEmptyMessage(-1);
        }
    }
}
