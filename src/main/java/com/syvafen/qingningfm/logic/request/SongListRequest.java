/*
 * Parses a paged list. Each element of the top-level "data" array becomes a Song, and its
 * "cate_info" string, which itself holds JSON, yields the entries of "topFiveDocument" as child
 * Songs in that song's home top list. Depending on the constructor used, the raw response text is
 * also cached, either in the play-list database with its category id and page number or in
 * SharedPreferences. A SongListResp with "count" is then sent to the Handler as what 1000, or what
 * -1 on number or JSON errors.
 */
package com.syvafen.qingningfm.logic.request;

import android.content.Context;
import android.os.Handler;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvafen.qingningfm.logic.model.PlayListItem;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.logic.model.response.SongListResp;
import com.syvafen.qingningfm.service.database.PlayListDBHelper;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogX;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListRequest extends JsonRequest {
    private static final String TAG = "===MenuListRequest===";
    private Handler handler;
    private SongListResp resp;
    private Song song;

    /**
     * categoryId and pageNum are set only by the six-argument constructor and are used only when
     * isSaveDataBase is true.
     */
    private String categoryId;
    private int pageNum;
    /**
     * Both flags default to false, so the three-argument constructor caches nothing.
     */
    private boolean isSaveDataBase=false;
    private boolean isSaveSharePrences=false;

    public SongListRequest(Context context, Handler handler, String httpUrl) {
        super(context, handler, httpUrl, METHOD_HTTPS);
        this.handler = handler;
    }

    public SongListRequest(Context context, Handler handler, String httpUrl,String categoryId,int pageNum,boolean isSaveDataBase) {
        super(context, handler, httpUrl, METHOD_HTTPS);
        this.handler = handler;
        this.categoryId=categoryId;
        this.pageNum=pageNum;
        this.isSaveDataBase = isSaveDataBase;
    }

    public SongListRequest(Context context, Handler handler, String httpUrl,boolean isSaveSharePrences) {
        super(context, handler, httpUrl, METHOD_HTTPS);
        this.handler = handler;
        this.isSaveSharePrences = isSaveSharePrences;
    }

    @Override
    protected String createRequestPara() {
        return null;
    }

    @Override
    protected void parseJsonResponse(final String result) {
        resp = new SongListResp();
        try {
            // Parsing comes first, so when it throws, neither cache below is written.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);

            /**保存到数据库*/
            if(isSaveDataBase&&!StringUtil.isEmpty(result)){
                PlayListDBHelper dbHelper = new PlayListDBHelper();
                PlayListItem item = new PlayListItem();
                item.categoryId = this.categoryId;
                item.pageNum = this.pageNum;
                item.jsonStr = result;
                dbHelper.addToDB(context, item);
            }

            /**保存到SharedPreferences*/
            if(isSaveSharePrences&&!StringUtil.isEmpty(result)){
                String json = SharedPreferencesUtil.getSharedPreferences(context, "sp_key_home_top_json", "");
                // Writing is skipped when the stored text already equals this response.
                if(!result.equals(json)){
                    // The save runs on a new thread, so the parse goes on and may post to the
                    // handler before the write finishes; result is final so the Runnable can
                    // capture it.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferencesUtil.saveSharedPreferences(context, "sp_key_home_top_json", result);
                        }
                    };
                   new Thread(runnable).start();
                }
            }

            // count is read from the top level and is set even when "data" is absent or empty.
            int count = JsonUtils.getJsonIntValue(jsonObject, "count");
            JSONArray musicArray = JsonUtils.getJSONArrayValue(jsonObject, "data");
            if (musicArray != null && musicArray.length() > 0) {
                int musicLength = musicArray.length();
                for (int i = 0; i < musicLength; i++) {
                    JSONObject musicObj = musicArray.getJSONObject(i);
                    song = new Song(musicObj);
                    //取里面的topFiveDocument
                    String cateInfo1 = JsonUtils.getJsonStringValue(musicObj, "cate_info");
                    // When cate_info is empty, the song's top list is left as the new Song holds
                    // it.
                    if(!StringUtil.isEmpty(cateInfo1)){
                        JSONObject cateInfoObject = NBSJSONObjectInstrumentation.init(cateInfo1);
                        JSONArray topMusicArray = JsonUtils.getJSONArrayValue(cateInfoObject, "topFiveDocument");
                        // Clearing first drops any entries the new Song already held, so only
                        // children from this response remain.
                        song.getHomeTopSongList().clear();
                        if (topMusicArray != null && topMusicArray.length() > 0) {
                            int topMusicLength = topMusicArray.length();
                            for (int j = 0; j < topMusicLength; j++) {
                                JSONObject topSongObject = topMusicArray.getJSONObject(j);
                                int userSongId = JsonUtils.getJsonIntValue(topSongObject, "id");
                                String name = JsonUtils.getJsonStringValue(topSongObject, "title");
                                String author = JsonUtils.getJsonStringValue(topSongObject, "author");
                                String songUrl = JsonUtils.getJsonStringValue(topSongObject, "audio_url");

                                Song topSong = new Song();
                                topSong.setId(userSongId);
                                topSong.setName(name);
                                topSong.setArtist(author);
                                // Each child takes its category id, category title and cover from
                                // the parent, because its own entry supplies only id, title,
                                // author and audio_url.
                                topSong.setCategoryId(song.getCategoryId());
                                topSong.setCategoryTitle(song.getCategoryTitle());
                                topSong.setCoverUrl(song.getHomeCoverUrl());
                                topSong.setNetUrl(songUrl);
                                song.getHomeTopSongList().add(topSong);
                            }
                        }
                    }
                    resp.addSongList(song);
                }
            }
            resp.setCount(count);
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
