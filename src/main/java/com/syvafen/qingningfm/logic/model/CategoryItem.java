/*
 * Builds a category tree from a JSON object, turning nested arrays into songs and child
 * categories. The constructor reads the scalar fields first, then fills three lists: songList from
 * topFiveDocument, categoryItemList by recursing into each children entry, and homeSongList from
 * article entries, whose cate_info string is parsed again to give each home song its own list of
 * top songs. Any JSONException raised while reading an array element or parsing cate_info
 * propagates out, so one bad entry anywhere in the tree aborts the whole item.
 */
package com.syvafen.qingningfm.logic.model;

import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Scalar fields start as empty strings, so an item built with the no-argument constructor
     * holds no null text.
     */
    public String id = "";
    public String name = "";
    public String title = "";
    public String subTitle = "";
    public String desc = "";
    public String icon = "";
    public String coverUrl = "";
    public String audioUrl = "";

    /**
     * Children parsed from the children array, each a full CategoryItem with its own lists.
     */
    public ArrayList<CategoryItem> categoryItemList = new ArrayList<CategoryItem>();
    public ArrayList<Song> songList = new ArrayList<Song>();
    /**
     * Songs from the article array; unlike songList, each takes its category from its own entry
     * rather than from this item.
     */
    public ArrayList<Song> homeSongList = new ArrayList<Song>();

    public CategoryItem() {
    }

    public CategoryItem(JSONObject jsonObject) throws JSONException {
        // The scalar fields are read before any array because the topFiveDocument loop below
        // copies id, title and coverUrl into every song.
        this.id = JsonUtils.getJsonStringValue(jsonObject, "id");
        this.title = JsonUtils.getJsonStringValue(jsonObject, "title");
        this.name = JsonUtils.getJsonStringValue(jsonObject, "name");
        this.desc = JsonUtils.getJsonStringValue(jsonObject, "desc");
        this.icon = JsonUtils.getJsonStringValue(jsonObject, "icon");
        this.coverUrl = JsonUtils.getJsonStringValue(jsonObject, "cover_url");
        this.audioUrl = JsonUtils.getJsonStringValue(jsonObject, "audio_url");
        this.subTitle = JsonUtils.getJsonStringValue(jsonObject, "subTitle");
        JSONArray topFiveArray = JsonUtils.getJSONArrayValue(jsonObject,
                "topFiveDocument");
        // A missing or empty array leaves songList as it was, which for a new item is empty.
        if (topFiveArray != null && topFiveArray.length() > 0) {
            final int length = topFiveArray.length();
            this.songList.clear();
            for (int i = 0; i < length; i++) {
                final JSONObject jsonObj = topFiveArray.getJSONObject(i);
                final Song song = new Song();
                song.setCategoryId(this.id);
                song.setCategoryTitle(this.title);
                song.setCoverUrl(this.coverUrl);
                // Here the song id comes from id; article entries below use link_id instead.
                song.setId(JsonUtils.getJsonIntValue(jsonObj, "id"));
                song.setName(JsonUtils.getJsonStringValue(jsonObj, "title"));
                song.setArtist(JsonUtils.getJsonStringValue(jsonObj, "author"));
                song.setNetUrl(JsonUtils.getJsonStringValue(jsonObj, "audio_url"));
                song.setDesc(JsonUtils.getJsonStringValue(jsonObj, "desc"));
                this.songList.add(song);
            }
        }
        final JSONArray jsonArray = JsonUtils.getJSONArrayValue(jsonObject,
                "children");
        if (jsonArray != null && jsonArray.length() > 0) {
            final int length = jsonArray.length();
            this.categoryItemList.clear();
            for (int i = 0; i < length; i++) {
                final JSONObject jsonObj = jsonArray.getJSONObject(i);
                // Recursion: each child parses its own children, so the tree is as deep as the
                // JSON nesting.
                final CategoryItem categoryItem = new CategoryItem(jsonObj);
                this.categoryItemList.add(categoryItem);
            }
        }

        final JSONArray jsonArray2 = JsonUtils.getJSONArrayValue(jsonObject,
                "article");
        if (jsonArray2 != null && jsonArray2.length() > 0) {
            final int length = jsonArray2.length();
            this.homeSongList.clear();
            for (int i = 0; i < length; i++) {
                final JSONObject jsonObj = jsonArray2.getJSONObject(i);
                final Song song = new Song();
                song.setName(JsonUtils.getJsonStringValue(jsonObj, "title"));
                song.setCategoryId(JsonUtils.getJsonStringValue(jsonObj,
                        "trueCate"));
                song.setCoverUrl(JsonUtils.getJsonStringValue(jsonObj,
                        "cover_url"));
                // Without cate_info the song keeps only name, category id and cover; id, artist,
                // audio URL and description are not set here.
                String categoryStr = JsonUtils.getJsonStringValue(jsonObj,
                        "cate_info");
                if (!StringUtil.isEmpty(categoryStr)) {
                    // cate_info holds the category as a nested JSON string
                    final JSONObject cateInfoObject = new JSONObject(categoryStr);
                    song.setCategoryTitle(JsonUtils.getJsonStringValue(
                            cateInfoObject, "title"));
                    song.setHomeCoverUrl(JsonUtils.getJsonStringValue(
                            cateInfoObject, "cover_url"));
                    song.setId(JsonUtils.getJsonIntValue(jsonObj, "link_id"));
                    song.setArtist(JsonUtils.getJsonStringValue(jsonObj,
                            "author"));
                    song.setNetUrl(JsonUtils.getJsonStringValue(jsonObj,
                            "audio_url"));
                    song.setDesc(JsonUtils.getJsonStringValue(jsonObj, "desc"));

                    JSONArray topChildFiveArray = JsonUtils
                            .getJSONArrayValue(cateInfoObject,
                                    "topFiveDocument");
                    // The song's top list is cleared before the length check, so it ends up empty
                    // when cate_info has no topFiveDocument.
                    song.getHomeTopSongList().clear();
                    if (topChildFiveArray != null && topChildFiveArray.length() > 0) {
                        for (int j = 0; j < topChildFiveArray.length(); j++) {
                            JSONObject jsonObject2 = topChildFiveArray
                                    .getJSONObject(j);
                            int id = JsonUtils
                                    .getJsonIntValue(jsonObject2, "id");
                            String name = JsonUtils.getJsonStringValue(
                                    jsonObject2, "title");
                            String author = JsonUtils.getJsonStringValue(
                                    jsonObject2, "author");
                            String audioUrl = JsonUtils.getJsonStringValue(
                                    jsonObject2, "audio_url");
                            final Song innerSong = new Song();
                            innerSong.setId(id);
                            innerSong.setName(name);
                            innerSong.setArtist(author);
                            innerSong.setCategoryId(song.getCategoryId());
                            innerSong.setCategoryTitle(song.getCategoryTitle());
                            // Inner songs take the category cover from cate_info, not the
                            // article's cover_url, and inherit the trueCate id and the category
                            // title set above; for example, an article with trueCate 7 and a
                            // cate_info titled X gives every inner song category 7 and title X.
                            innerSong.setCoverUrl(song.getHomeCoverUrl());
                            innerSong.setNetUrl(audioUrl);
                            song.getHomeTopSongList().add(innerSong);
                        }
                    }
                }
                // Every article entry is added, whether or not cate_info was present.
                this.homeSongList.add(song);
            }
        }

    }

}
