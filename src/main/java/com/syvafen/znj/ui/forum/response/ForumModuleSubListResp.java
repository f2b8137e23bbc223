/*
 * Gson splits a sub-forum reply into three fields: the favorite flag as text, and the pinned and
 * ordinary threads as two lists of the same item type. None has a default, so a key missing from
 * the JSON leaves its field null.
 */
package com.syvafen.znj.ui.forum.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.forum.module.sub.ForumModuleSubItem;

import java.util.ArrayList;

/**
 * 子板块列表
 */
public class ForumModuleSubListResp extends CommonResp {

    private static final long serialVersionUID = 6214533493607496182L;

    /**
     * 是否已收藏 0未收藏 1已收藏
     */
    @SerializedName("is_favorited")
    public String isFavorited;

    /**
     * 子板块帖子置顶列表
     */
    @SerializedName("top_threadlist")
    public ArrayList<ForumModuleSubItem> moduleTopItemList;

    /**
     * 子板块帖子列表
     */
    @SerializedName("forum_threadlist")
    public ArrayList<ForumModuleSubItem> moduleItemList;

}
