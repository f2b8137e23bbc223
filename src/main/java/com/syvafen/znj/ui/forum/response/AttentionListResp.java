/*
 * Gson fills this reply from the server's JSON, reading the "data" array into a list of attention
 * items; any other fields come from CommonResp.
 */
package com.syvafen.znj.ui.forum.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.forum.attention.ForumAttentionItem;

import java.util.ArrayList;

/**
 * 我的关注列表 反馈
 */
public class AttentionListResp extends CommonResp {

    private static final long serialVersionUID = 6214533493607496182L;

    /**
     * 关注列表
     */
    @SerializedName("data")
    public ArrayList<ForumAttentionItem> attentionItemList;

}
