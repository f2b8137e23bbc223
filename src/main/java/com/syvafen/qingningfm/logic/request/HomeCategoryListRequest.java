/*
 * Fetches the home page categories and builds a HomeCategoryListResp from each object in the
 * reply's data array, sending it to the handler as what 1000. The raw reply is cached in shared
 * preferences under its own key when it has changed. Any JSON or number format error sends an
 * empty message with what -1 instead.
 */
package com.syvafen.qingningfm.logic.request;

import android.content.Context;
import android.os.Handler;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvafen.qingningfm.logic.model.CategoryItem;
import com.syvafen.qingningfm.logic.model.response.HomeCategoryListResp;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogX;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCategoryListRequest extends JsonRequest {

    private static final String TAG = "===HomeCategoryListRequest===";
    private Handler handler;
    private CategoryItem homeCategoryItem;
    private HomeCategoryListResp resp;

    public HomeCategoryListRequest(Context context, Handler handler, String httpUrl) {
        super(context, handler, httpUrl, METHOD_HTTP);
        this.handler = handler;
    }

    @Override
    protected String createRequestPara() {
        return null;
    }

    @Override
    protected void parseJsonResponse(final String json) {
        resp = new HomeCategoryListResp();
        try {
            // Parsing comes first, so a reply that fails to parse is neither cached nor turned
            // into a response; only the -1 message is sent.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            if (!StringUtil.isEmpty(json)) {
                String jsonStr = SharedPreferencesUtil.getSharedPreferences(context, "sp_key_home_category_json", "");
                // The store is skipped when the text equals the cached copy; otherwise it is
                // written on a fresh thread, so the handler message need not wait for it.
                if (!json.equals(jsonStr)) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferencesUtil.saveSharedPreferences(context, "sp_key_home_category_json", json);
                        }
                    };
                    new Thread(runnable).start();
                }
            }

            JSONArray array = JsonUtils.getJSONArrayValue(jsonObject, "data");
            // With no data array the response is sent with an empty list.
            if (array != null) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject data = array.getJSONObject(i);
                    homeCategoryItem = new CategoryItem(data);
                    resp.addHomeCategoryList(homeCategoryItem);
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
