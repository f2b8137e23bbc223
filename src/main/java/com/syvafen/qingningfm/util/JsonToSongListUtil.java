/*
 * Parses cached song-list JSON into a SongListResp and delivers it through a Handler rather than
 * returning it. Each element of the data array becomes a Song. When an element carries a cate_info
 * string, that string is parsed again as JSON, and its topFiveDocument entries become the song's
 * home top list. The result, or the failure code, reaches the caller only as a handler message.
 */
package com.syvafen.qingningfm.util;

import android.os.Handler;
import android.text.TextUtils;

import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.logic.model.response.SongListResp;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogX;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把缓存的歌曲列表json解析为SongListResp，格式与SongListRequest收到的相同
 */
public class JsonToSongListUtil {

    private static final String TAG = "===JsonToSongListUtil===";

    /**
     * 解析成功发送what = 1000，obj为SongListResp；解析失败发送what = -1
     */
    public static void parseJsonResponse(Handler handler, String json) {
        SongListResp resp = new SongListResp();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // count is set on the response even when data is missing, so such input yields an
            // empty list with the stated count.
            int count = JsonUtils.getJsonIntValue(jsonObject, "count");
            JSONArray musicArray = JsonUtils.getJSONArrayValue(jsonObject, "data");
            if (musicArray != null) {
                for (int i = 0; i < musicArray.length(); i++) {
                    JSONObject musicObj = musicArray.getJSONObject(i);
                    Song song = new Song(musicObj);
                    // cate_info holds JSON as a string, so it needs a second parse; malformed text
                    // there throws JSONException and fails the whole parse.
                    String cateInfo = JsonUtils.getJsonStringValue(musicObj, "cate_info");
                    if (!TextUtils.isEmpty(cateInfo)) {
                        JSONArray topMusicArray = JsonUtils.getJSONArrayValue(new JSONObject(cateInfo),
                                "topFiveDocument");
                        // Cleared before filling, so only the entries from this cate_info remain.
                        song.getHomeTopSongList().clear();
                        if (topMusicArray != null) {
                            for (int j = 0; j < topMusicArray.length(); j++) {
                                JSONObject topSongObject = topMusicArray.getJSONObject(j);
                                Song topSong = new Song();
                                topSong.setId(JsonUtils.getJsonIntValue(topSongObject, "id"));
                                topSong.setName(JsonUtils.getJsonStringValue(topSongObject, "title"));
                                topSong.setArtist(JsonUtils.getJsonStringValue(topSongObject, "author"));
                                topSong.setNetUrl(JsonUtils.getJsonStringValue(topSongObject, "audio_url"));
                                // Top songs inherit the parent's category and use the parent's
                                // home cover as their own cover.
                                topSong.setCategoryId(song.getCategoryId());
                                topSong.setCategoryTitle(song.getCategoryTitle());
                                topSong.setCoverUrl(song.getHomeCoverUrl());
                                song.getHomeTopSongList().add(topSong);
                            }
                        }
                    }
                    resp.addSongList(song);
                }
            }
            resp.setCount(count);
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
