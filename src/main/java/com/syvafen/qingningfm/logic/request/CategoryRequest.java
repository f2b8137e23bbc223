/*
 * Fetches one category and wraps the reply's data object, when present, as a CategoryItem inside a
 * CategoryResp, which is sent to the handler as what 1000. Unlike the list request, it caches
 * nothing.
 */
package com.syvafen.qingningfm.logic.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvafen.qingningfm.logic.model.CategoryItem;
import com.syvafen.qingningfm.logic.model.response.CategoryResp;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryRequest extends JsonRequest {

    private static final String TAG = "===MenuListRequest===";
    private CategoryResp resp;
    private CategoryItem item;
    private Handler handler;

    public CategoryRequest(Context context, Handler handler, String httpUrl) {
        super(context, handler, httpUrl, METHOD_HTTP);
        this.handler = handler;
    }

    @Override
    protected String createRequestPara() {
        return null;
    }

    @Override
    protected void parseJsonResponse(String json) {
        // Null or empty replies are ignored without any handler message.
        if (!TextUtils.isEmpty(json)) {
            try {
                resp = new CategoryResp();
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                JSONObject data = JsonUtils.getJsonObjectValue(jsonObject, "data");
                // Without a data object the response is still sent, with a null category item.
                if (data != null) {
                    item = new CategoryItem(data);
                    resp.setCategoryItem(item);
                }

                handler.sendMessage(handler.obtainMessage(1000, resp));
            } catch (NumberFormatException e) {
                LogX.getInstance().e(TAG, e.toString());
                handler.sendEmptyMessage(-1);
            } catch (JSONException e) {
                LogX.getInstance().e(TAG, e.toString());
                handler.sendEmptyMessage(-1);
            }
        }
    }
}
