/*
 * Requests a list of discounted goods and turns the JSON reply into a DiscountRecommendListResp.
 * createRequestPara joins the parameter map into a key=value string, and parseJsonResponse fills
 * one DiscountRecommentItem per element of the "data" array and posts the result to the Handler as
 * message 1000, or posts an empty message -1 when the reply cannot be parsed.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.os.Handler;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.response.DiscountRecommendListResp;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogX;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 折扣推荐Discount
 */
public class DiscountCateListRequest extends JsonRequest {

    private static final String TAG = "===LoadRequest===";
    /**
     * Request parameters; entries with null values are left out of the query string.
     */
    private Map<String, Object> reqMap;
    /**
     * Same Handler given to the superclass; parse results are posted through this field.
     */
    private Handler handler;
    /**
     * Replaced with a new object on every parse, so results already handed to the Handler are not
     * modified later.
     */
    private DiscountRecommendListResp resp;

    public DiscountCateListRequest(Context context, Handler handler,
                                   Map<String, Object> params, String url) {
        super(context, handler, url);
        this.handler = handler;
        this.reqMap = params;
    }

    @Override
    protected String createRequestPara() {
        StringBuffer paras = new StringBuffer("");
        try {
            if (reqMap != null && reqMap.size() > 0) {
                Object object;
                for (Map.Entry<String, Object> map : reqMap.entrySet()) {
                    object = map.getValue();
                    // Values are appended unencoded via toString, so e.g. {page=1, size=null,
                    // cat=5} gives "page=1&cat=5&" before the trailing ampersand is cut; pair
                    // order follows the map's iteration order.
                    if (object != null) {
                        paras.append(map.getKey()).append("=")
                                .append(object.toString()).append("&");
                    }
                }
            }
            // Drops the final '&'; an empty or null map leaves the string empty.
            if (paras.length() > 0) {
                paras.deleteCharAt(paras.length() - 1);
            }
        } catch (Exception e) {
        }

        return paras.toString();
    }

    @Override
    protected void parseJsonResponse(String response) {
        resp = new DiscountRecommendListResp();
        int error;
        String msg;
        try {
            // Text that is not a JSON object throws JSONException and ends in message -1.
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(response);
            error = JsonUtils.getJsonIntValue(jsonObj, "error");
            msg = JsonUtils.getJsonStringValue(jsonObj, "msg");
            JSONArray jsonArray = JsonUtils.getJSONArrayValue(jsonObj, "data");
            // A missing or empty "data" array adds no items but still posts message 1000 with
            // error and msg.
            if (jsonArray != null && jsonArray.length() > 0) {
                resp.discountRecommentList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);

                    String goodid = JsonUtils.getJsonStringValue(jsonItem, "goodid");
                    String goodname = JsonUtils.getJsonStringValue(jsonItem, "goodname");
                    String groupname = JsonUtils.getJsonStringValue(jsonItem, "groupname");
                    String catidString = JsonUtils.getJsonStringValue(jsonItem, "catid");
                    String marketpriceString = JsonUtils.getJsonStringValue(jsonItem, "marketprice");
                    String shoppriceString = JsonUtils.getJsonStringValue(jsonItem, "shopprice");
                    String promoteprice = JsonUtils.getJsonStringValue(jsonItem, "promoteprice");
                    int sellnum = JsonUtils.getJsonIntValue(jsonItem, "sellnum");
                    String coverimg = JsonUtils.getJsonStringValue(jsonItem, "coverimg");
                    String small_desc = JsonUtils.getJsonStringValue(jsonItem, "small_desc");
                    String selxx = JsonUtils.getJsonStringValue(jsonItem, "xx");

                    DiscountRecommentItem discountRecommentItem = new DiscountRecommentItem();
                    discountRecommentItem.setGoodid(goodid);
                    discountRecommentItem.setGroupname(groupname);
                    discountRecommentItem.setGoodname(goodname);
                    discountRecommentItem.setCatid(catidString);
                    discountRecommentItem.setMarketprice(marketpriceString);
                    discountRecommentItem.setShopprice(shoppriceString);
                    discountRecommentItem.setPromoteprice(promoteprice);
                    // sellnum is read as an int and stored as its decimal string, e.g. 42 becomes
                    // "42".
                    discountRecommentItem
                            .setSellnum(new StringBuilder(String
                                    .valueOf(sellnum)).toString());
                    discountRecommentItem.setCoverimg(coverimg);
                    discountRecommentItem.setSmalldesc(small_desc);
                    discountRecommentItem.setSellxx(selxx);
                    // These three flags are copied as raw strings without interpretation.
                    discountRecommentItem.setShow_market_price(JsonUtils.getJsonStringValue(jsonItem,"show_market_price"));
                    discountRecommentItem.setShow_sellnum(JsonUtils.getJsonStringValue(jsonItem,"show_sellnum"));
                    discountRecommentItem.setShow_stock(JsonUtils.getJsonStringValue(jsonItem,"show_stock"));
                    resp.discountRecommentList.add(discountRecommentItem);
                }
            }
            // The numeric error code is likewise stored as decimal text, e.g. 200 becomes "200".
            resp.setError(new StringBuilder(String.valueOf(error)).toString());
            resp.setMsg(msg);
            // Posted only after every item is built; a JSONException from a malformed element
            // skips this and posts -1 instead.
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
