/*
 * Gson reads the reply to a reply request, in which "data" is a single post object rather than a
 * list.
 */
package com.syvafen.znj.ui.forum.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.forum.item.ForumPostItem;

/**
 * 回复 反馈
 */
public class ForumReplyResp extends CommonResp {

    private static final long serialVersionUID = 6214533493607496182L;

    /**
     * 主题内容
     */
    @SerializedName("data")
    public ForumPostItem forumPostItem;

}
