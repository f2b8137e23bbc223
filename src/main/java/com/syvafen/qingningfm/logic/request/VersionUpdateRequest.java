/*
 * Reads an update-check response from the "data" object nested in "android". It fills a
 * VersionUpdateResp with the version, description, download URL, the "mobile" value as
 * shareDownloadUrl and a force flag, then posts it to the Handler with what 1000. Number or JSON
 * errors are logged and sent as what -1.
 */
package com.syvafen.qingningfm.logic.request;

import android.content.Context;
import android.os.Handler;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvafen.qingningfm.logic.model.response.VersionUpdateResp;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**检查更新请求类*/
public class VersionUpdateRequest extends JsonRequest {
    private static final String TAG = "===VersionUpdateRequest===";
    private Handler handler;
    private VersionUpdateResp resp;

    public VersionUpdateRequest(Context context, Handler handler, String httpUrl) {
        super(context, handler, httpUrl, METHOD_HTTPS);
        this.handler = handler;
    }

    @Override
    protected String createRequestPara() {
        return null;
    }

    @Override
    protected void parseJsonResponse(String result) {
        resp = new VersionUpdateResp();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
            JSONObject androidObj= JsonUtils.getJsonObjectValue(jsonObject, "android");
            JSONObject dataObj = JsonUtils.getJsonObjectValue(androidObj, "data");

            // version and desc are copied through unchanged; this class never compares them with
            // the installed version.
            String version = JsonUtils.getJsonStringValue(dataObj, "version");
            int isForce = JsonUtils.getJsonIntValue(dataObj, "isforce");
            String desc=JsonUtils.getJsonStringValue(dataObj, "desc");
			String downSiteUrl = JsonUtils.getJsonStringValue(dataObj, "downloadurl");
            // mobile is assigned straight to the public field, while the other values go through
            // setters.
            resp.shareDownloadUrl = JsonUtils.getJsonStringValue(dataObj, "mobile");
			resp.setVersion(version);
            // Only an isforce of exactly 1 marks a forced update; 0, 2 or any other number gives
            // false.
            if(isForce==1){
                resp.setForce(true);
            }else{
                resp.setForce(false);
            }
            resp.setDesc(desc);
            resp.setDownloadUrl(downSiteUrl);
            handler.sendMessage(handler.obtainMessage(1000,
                    resp));
        } catch (NumberFormatException e) {
            LogX.getInstance().e(TAG, e.toString());
            handler.sendEmptyMessage(-1);
        } catch (JSONException e) {
            LogX.getInstance().e(TAG, e.toString());
            handler.sendEmptyMessage(-1);
        }
    }
}
