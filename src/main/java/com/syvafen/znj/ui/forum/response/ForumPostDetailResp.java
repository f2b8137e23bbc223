/*
 * Gson reads a post-detail reply in which the reply count is kept as text, not a number. The
 * initial values "" and "0" remain when the JSON leaves out "replies" or "is_favorited", so those
 * two strings are not null in that case. The posts come from the "data" array.
 */
package com.syvafen.znj.ui.forum.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.forum.item.ForumPostItem;

import java.util.ArrayList;

/**
 * 帖子详情数据 响应
 */
public class ForumPostDetailResp extends CommonResp {

    private static final long serialVersionUID = 6214533493607496182L;

    /**
     * 总记录数
     */
    @SerializedName("replies")
    public String allCount = "";

    /**
     * 是否已收藏 0未收藏 1已收藏
     */
    @SerializedName("is_favorited")
    public String isFavorited = "0";

    /**
     * 帖子详情列表
     */
    @SerializedName("data")
    public ArrayList<ForumPostItem> forumPostItemList;

}
