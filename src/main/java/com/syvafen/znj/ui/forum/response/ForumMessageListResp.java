/*
 * Gson reads the reply's "data" array into forumMyMessageItemList, and the getter and setter hand
 * back or replace that same list reference with no copy. If the "data" key is absent, the list is
 * null.
 */
package com.syvafen.znj.ui.forum.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.forum.my.message.ForumMyMessageItem;

import java.util.ArrayList;

/**
 * 我的消息列表 响应
 */
public class ForumMessageListResp extends CommonResp {

    private static final long serialVersionUID = 6214533493607496182L;

    /**
     * 消息列表数据
     */
    @SerializedName("data")
    public ArrayList<ForumMyMessageItem> forumMyMessageItemList;

    public ArrayList<ForumMyMessageItem> getForumMyMessageItemList() {
        return forumMyMessageItemList;
    }

    public void setForumMyMessageItemList(ArrayList<ForumMyMessageItem> forumMyMessageItemList) {
        this.forumMyMessageItemList = forumMyMessageItemList;
    }
}
