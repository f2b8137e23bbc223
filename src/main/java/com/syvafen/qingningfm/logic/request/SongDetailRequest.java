/*
 * Builds the detail of one song. The response's "data" object goes to the Song constructor, and
 * the sibling "category" object, when present, overrides the song's category id, title,
 * description and cover URL. The SongDetailResp is sent to the Handler with what 1000, and its
 * song is null when "data" is absent; number or JSON errors are logged and sent as what -1.
 */
package com.syvafen.qingningfm.logic.request;

import android.content.Context;
import android.os.Handler;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.logic.model.response.SongDetailResp;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class SongDetailRequest extends JsonRequest {
    private static final String TAG = "===MenuListRequest===";
    private Handler handler;
    private SongDetailResp resp;
    private Song song;

    public SongDetailRequest(Context context, Handler handler, String httpUrl) {
        super(context, handler, httpUrl, METHOD_HTTPS);
        this.handler = handler;
    }

    @Override
    protected String createRequestPara() {
        return null;
    }

    @Override
    protected void parseJsonResponse(String result) {
        resp = new SongDetailResp();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
            JSONObject dataObj = JsonUtils.getJsonObjectValue(jsonObject, "data");
            // "category" is read from the top level, beside "data", not from inside it.
            JSONObject categoryObj = JsonUtils.getJsonObjectValue(jsonObject, "category");

            // song is reset here, so a song from an earlier parse on this object never ends up in
            // the new response.
            song = null;
            if (dataObj != null) {
                song = new Song(dataObj);
            }
            // If "category" is present but "data" is missing, song is null here and the
            // category is skipped.
            if (categoryObj != null && song != null) {
                song.setCategoryId(JsonUtils.getJsonStringValue(categoryObj, "id"));
                song.setCategoryTitle(JsonUtils.getJsonStringValue(categoryObj, "title"));
                song.setCategoryDesc(JsonUtils.getJsonStringValue(categoryObj, "desc"));
                // The category's cover_url replaces any cover the song already had.
                song.setCoverUrl(JsonUtils.getJsonStringValue(categoryObj, "cover_url"));
            }
            resp.setSong(song);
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
