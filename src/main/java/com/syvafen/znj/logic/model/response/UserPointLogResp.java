/*
 * Lists the balance and point log entries, with each element of "data" read as a UserPointListItem
 * from the ui.userinfo.point package.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.userinfo.point.UserPointListItem;

import java.util.ArrayList;

/**
 * <p/>
 * Description: 用户余额-积分，日志查询响应类
 * <p/>
 *
 */
public class UserPointLogResp extends CommonResp {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply has no "data" array.
     */
    @SerializedName("data")
    private ArrayList<UserPointListItem> itemList;

    public ArrayList<UserPointListItem> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<UserPointListItem> itemList) {
        this.itemList = itemList;
    }
}
