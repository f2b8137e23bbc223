/*
 * Serializable song model, filled either through setters or by the JSON constructor. The
 * constructor maps server keys such as title, author and audio_url onto fields. It then merges
 * category data from an embedded cate_info JSON string. homeTopSongList starts as an empty list
 * rather than null.
 */
package com.syvafen.qingningfm.logic.model.music;

import android.text.TextUtils;

import com.syvafen.znj.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌曲（节目）信息
 */
public class Song implements Serializable {
    /**
     * Explicit version id, so the serialized form's identity does not depend on a
     * compiler-computed default.
     */
    private static final long serialVersionUID = 1L;

    /** 歌曲ID */
    private int id;
    /** 歌名 */
    private String name;
    /** 副标题 */
    private String subName;
    /** 显示的名称（本地文件名） */
    private String displayName;
    /** 歌手/作者 */
    private String artist;
    /** 播放者 */
    private String speaker;
    /** 歌曲简介 */
    private String desc;
    /** 网络链接地址 */
    private String netUrl;
    /** 歌曲文件存储地址 */
    private String filePath;
    /** 封面图片地址 */
    private String coverUrl;
    /** 首页分类封面地址 */
    private String homeCoverUrl;
    /** 所属分类ID */
    private String categoryId;
    /** 所属分类名称 */
    private String categoryTitle;
    /** 专辑介绍 */
    private String categoryDesc;
    /** 歌曲时长 */
    private int durationTime;
    /** 大小 */
    private int size;
    /** 是否下载完成 */
    private boolean isDownFinish;
    /** 附加信息（南京广播节目的json串） */
    private String itemname;
    /** 首页分类下的前五首歌曲 */
    private ArrayList<Song> homeTopSongList = new ArrayList<Song>();

    /**
     * Empty song for filling through setters; homeTopSongList is still initialized.
     */
    public Song() {
    }

    /**
     * 从歌曲的json对象解析
     */
    public Song(JSONObject jsonObject) throws JSONException {
        // The JSON keys title and author map to name and artist; durationTime, size, isDownFinish,
        // displayName, filePath and itemname are not read from JSON and keep their defaults.
        this.id = JsonUtils.getJsonIntValue(jsonObject, "id");
        this.name = JsonUtils.getJsonStringValue(jsonObject, "title");
        this.subName = JsonUtils.getJsonStringValue(jsonObject, "subtitle");
        this.artist = JsonUtils.getJsonStringValue(jsonObject, "author");
        this.speaker = JsonUtils.getJsonStringValue(jsonObject, "speaker");
        this.desc = JsonUtils.getJsonStringValue(jsonObject, "desc");
        this.netUrl = JsonUtils.getJsonStringValue(jsonObject, "audio_url");
        this.coverUrl = JsonUtils.getJsonStringValue(jsonObject, "cover_url");
        this.categoryId = JsonUtils.getJsonStringValue(jsonObject, "category_id");
        // cate_title is only a fallback; a non-empty title inside cate_info replaces it below.
        this.categoryTitle = JsonUtils.getJsonStringValue(jsonObject, "cate_title");
        // cate_info 为分类信息的json串
        String cateInfo = JsonUtils.getJsonStringValue(jsonObject, "cate_info");
        if (!TextUtils.isEmpty(cateInfo)) {
            // If cate_info is not valid JSON, this throws JSONException and the whole constructor
            // fails.
            JSONObject cateInfoObject = new JSONObject(cateInfo);
            // The top-level category_id wins; the id inside cate_info is used only when it is
            // empty.
            if (TextUtils.isEmpty(this.categoryId)) {
                this.categoryId = JsonUtils.getJsonStringValue(cateInfoObject, "id");
            }
            String title = JsonUtils.getJsonStringValue(cateInfoObject, "title");
            if (!TextUtils.isEmpty(title)) {
                this.categoryTitle = title;
            }
            // Assigned whenever cate_info is present, whatever it holds.
            this.categoryDesc = JsonUtils.getJsonStringValue(cateInfoObject, "desc");
            this.homeCoverUrl = JsonUtils.getJsonStringValue(cateInfoObject, "cover_url");
        }
        // Falls back to the song's own cover when cate_info is absent or has none, e.g. no
        // cate_info gives homeCoverUrl equal to coverUrl.
        if (TextUtils.isEmpty(this.homeCoverUrl)) {
            this.homeCoverUrl = this.coverUrl;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getHomeCoverUrl() {
        return homeCoverUrl;
    }

    public void setHomeCoverUrl(String homeCoverUrl) {
        this.homeCoverUrl = homeCoverUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isDownFinish() {
        return isDownFinish;
    }

    public void setDownFinish(boolean isDownFinish) {
        this.isDownFinish = isDownFinish;
    }

    /**
     * Returned as the raw JSON string; callers parse it themselves.
     */
    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    /**
     * Returns the list itself, so callers' additions change this song.
     */
    public ArrayList<Song> getHomeTopSongList() {
        return homeTopSongList;
    }
}
