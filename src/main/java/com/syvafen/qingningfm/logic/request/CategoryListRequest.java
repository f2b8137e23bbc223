/*
 * Fetches the category list, caches the raw JSON reply in shared preferences when it differs from
 * the stored copy, and turns each element of the reply's data array into a CategoryItem inside a
 * CategoryListResp. The filled response goes to the handler as what 1000; parse errors send an
 * empty message with what -1.
 */
package com.syvafen.qingningfm.logic.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvafen.qingningfm.logic.model.CategoryItem;
import com.syvafen.qingningfm.logic.model.response.CategoryListResp;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogX;
import com.syvafen.znj.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListRequest extends JsonRequest {

    private static final String TAG = "===MenuListRequest===";
    private CategoryListResp resp;
    private CategoryItem item;
    private Handler handler;

    public CategoryListRequest(Context context, Handler handler, String httpUrl) {
        super(context, handler, httpUrl, METHOD_HTTP);
        this.handler = handler;
    }

    @Override
    protected String createRequestPara() {
        return null;
    }

    @Override
    protected void parseJsonResponse(final String json) {
        // A null or empty reply sends nothing to the handler, so the caller receives no message at
        // all in that case.
        if (!TextUtils.isEmpty(json)) {
            String jsonStr = SharedPreferencesUtil.getSharedPreferences(context, "sp_key_right_menu_json", "");
            // Writing only on change avoids a redundant store; the write runs on a new thread, so
            // parsing and the handler message do not wait for it.
            if (!json.equals(jsonStr)) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferencesUtil.saveSharedPreferences(context, "sp_key_right_menu_json", json);
                    }
                };
                new Thread(runnable).start();
            }
            try {
                resp = new CategoryListResp();
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                JSONArray array = JsonUtils.getJSONArrayValue(jsonObject, "data");
                // A missing data array still yields a response, with an empty list.
                if (array != null) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        // getJSONObject throws JSONException for a non-object element, which
                        // aborts the whole list.
                        JSONObject data = array.getJSONObject(i);
                        item = new CategoryItem(data);
                        resp.addCategoryItemList(item);
                    }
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
