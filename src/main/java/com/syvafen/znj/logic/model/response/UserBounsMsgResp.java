/*
 * Holds the hint message reply, in which "data" is read into a public UserBounMsgItem field of the
 * same name.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserBounMsgItem;

/**
 *
 * Description:红包微信号提示信息响应类
 */
public class UserBounsMsgResp extends CommonResp {

    @SerializedName("data")
    public UserBounMsgItem data;

}
