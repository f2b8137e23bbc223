/*
 * Gson fills this reply from the server's JSON, reading the "data" array into a list of hot items;
 * any other fields come from CommonResp.
 */
package com.syvafen.znj.ui.forum.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.forum.hot.ForumHotItem;

import java.util.ArrayList;

/**
 * 热门列表 响应
 */
public class HotListResp extends CommonResp {

    private static final long serialVersionUID = 6214533493607496182L;

    /**
     * 热门帖子列表
     */
    @SerializedName("data")
    public ArrayList<ForumHotItem> hotItemList;

}
