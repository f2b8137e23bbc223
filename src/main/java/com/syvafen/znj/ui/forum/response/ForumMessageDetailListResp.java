/*
 * Gson reads the reply's "data" array into pms, and the getter and setter pass that same list
 * reference in and out without copying it. A reply with no "data" key leaves pms null.
 */
package com.syvafen.znj.ui.forum.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.forum.my.message.ForumMessageDetailItem;

import java.util.ArrayList;

/**
 * 消息详细列表 响应
 */
public class ForumMessageDetailListResp extends CommonResp {

    private static final long serialVersionUID = 6214533493607496182L;

    /**
     * 消息详细列表
     */
    @SerializedName("data")
    public ArrayList<ForumMessageDetailItem> pms;

    public ArrayList<ForumMessageDetailItem> getPms() {
        return pms;
    }

    public void setPms(ArrayList<ForumMessageDetailItem> pms) {
        this.pms = pms;
    }
}
