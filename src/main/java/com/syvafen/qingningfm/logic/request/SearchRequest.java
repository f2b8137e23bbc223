/*
 * Handles a search response. parseJsonResponse reads the "data" object, parseSearchData turns each
 * entry of its "list" array into a Song and stores the "total" count, and the filled SearchResp is
 * posted to the Handler with what 1000. Number or JSON errors are logged and reported as an empty
 * message with what -1. No request parameters are produced, because createRequestPara returns
 * null.
 */
package com.syvafen.qingningfm.logic.request;

import android.content.Context;
import android.os.Handler;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.logic.model.response.SearchResp;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogX;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends JsonRequest {
    private static final String TAG = "===MenuListRequest===";
    private Handler handler;
    private SearchResp resp;
    private Song song;

    public SearchRequest(Context context, Handler handler, String httpUrl) {
        super(context, handler, httpUrl, METHOD_HTTPS);
        this.handler = handler;
    }

    @Override
    protected String createRequestPara() {

        return null;
    }

    @Override
    protected void parseJsonResponse(String result) {
        // A new response is made on each parse, so songs from an earlier parse are not carried
        // over; parseSearchData adds into this field.
        resp = new SearchResp();
        try {
            JSONObject dataObj = JsonUtils.getJsonObjectValue(NBSJSONObjectInstrumentation.init(
                    result), "data");
            // A missing "data" object is not an error: the handler still gets what 1000 with an
            // empty SearchResp.
            if (dataObj != null) {
              parseSearchData(dataObj);
            }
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

    private void parseSearchData(JSONObject dataObj) {
        // Any exception in this block is caught and dropped. If entry 3 of 5 fails, entries 0 to 2
        // stay in resp and "total" is never set, yet parseJsonResponse still posts what 1000.
        try {
            JSONArray listArray = JsonUtils.getJSONArrayValue(dataObj, "list");
            if (listArray != null && listArray.length() > 0) {
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject listObj = listArray.getJSONObject(i);
                    int userSongId = JsonUtils.getJsonIntValue(listObj, "id");
                    String name = JsonUtils.getJsonStringValue(listObj, "title");
                    String categoryId = JsonUtils.getJsonStringValue(listObj, "category_id");
                    String categoryTitle = JsonUtils.getJsonStringValue(listObj, "cate_title");
                    String author = JsonUtils.getJsonStringValue(listObj, "author");
                    String desc = JsonUtils.getJsonStringValue(listObj, "subtitle");
                    String songUrl = JsonUtils.getJsonStringValue(listObj, "audio_url");
                    String coverUrl = JsonUtils.getJsonStringValue(listObj, "cover_url");
                    // Each entry gets its own Song; the song field ends up holding only the last
                    // one built.
                    song = new Song();
                    song.setId(userSongId);
                    song.setName(name);
                    song.setCategoryId(categoryId);
                    song.setCategoryTitle(categoryTitle);
                    song.setArtist(author);
                    song.setSubName(desc);
                    song.setNetUrl(songUrl);
                    song.setCoverUrl(coverUrl);
                    song.setArtist(author);
                    resp.addSongList(song);
                }
            }
            int total = JsonUtils.getJsonIntValue(dataObj, "total");
            resp.setTotals(total);
        } catch (Exception e) {
        }
    }
}
