/*
 * Gson reads the reply's "data" array into forumMyReplyItemList, and the getter and setter return
 * or replace that same list reference without copying it. If the JSON omits "data", the list
 * remains null.
 */
package com.syvafen.znj.ui.forum.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.forum.my.reply.ForumMyReplyItem;

import java.util.ArrayList;

/**
 * 我的回复列表 响应
 */
public class ForumReplyListResp extends CommonResp {

    private static final long serialVersionUID = 6214533493607496182L;

    /**
     * 回复列表数据
     */
    @SerializedName("data")
    public ArrayList<ForumMyReplyItem> forumMyReplyItemList;

    public ArrayList<ForumMyReplyItem> getForumMyReplyItemList() {
        return forumMyReplyItemList;
    }

    public void setForumMyReplyItemList(ArrayList<ForumMyReplyItem> forumMyReplyItemList) {
        this.forumMyReplyItemList = forumMyReplyItemList;
    }
}
