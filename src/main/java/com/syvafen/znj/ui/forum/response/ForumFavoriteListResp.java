/*
 * Gson fills this reply from the server's JSON, reading the "data" array into a list of favorite
 * items; any other fields come from CommonResp.
 */
package com.syvafen.znj.ui.forum.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.forum.my.favorite.ForumMyFavoriteItem;

import java.util.ArrayList;

/**
 * 我的收藏列表
 */
public class ForumFavoriteListResp extends CommonResp {

    private static final long serialVersionUID = 6214533493607496182L;

    /**
     * 收藏列表数据
     */
    @SerializedName("data")
    public ArrayList<ForumMyFavoriteItem> forumMyFavoriteItemList;

}
