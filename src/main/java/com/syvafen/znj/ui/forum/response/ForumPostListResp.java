/*
 * Gson reads the reply's "data" array into forumMyPostItemList, and the getter and setter return
 * or replace that same list reference without making a copy. If the "data" key is missing, the
 * field stays null.
 */
package com.syvafen.znj.ui.forum.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.forum.my.post.ForumMyPostItem;

import java.util.ArrayList;

/**
 * 我的帖子列表 响应
 */
public class ForumPostListResp extends CommonResp {

    private static final long serialVersionUID = 6214533493607496182L;

    /**
     * 帖子列表数据
     */
    @SerializedName("data")
    public ArrayList<ForumMyPostItem> forumMyPostItemList;

    public ArrayList<ForumMyPostItem> getForumMyPostItemList() {
        return forumMyPostItemList;
    }

    public void setForumMyPostItemList(ArrayList<ForumMyPostItem> forumMyPostItemList) {
        this.forumMyPostItemList = forumMyPostItemList;
    }
}
