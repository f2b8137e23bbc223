/*
 * Carries the user's real-name record: Gson maps the "data" object to one AuthRealNameItem, read
 * through getRealName and null when the key is absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.AuthRealNameItem;

/**
 * 用户实名信息
 *         
 */
public class AuthRealNameResp extends CommonResp {

    private static final long serialVersionUID = 1L;

    /**
     * 实名信息
     */
    @SerializedName(value = "data")
    private AuthRealNameItem realName;

    public AuthRealNameItem getRealName() {
        return realName;
    }

    public void setRealName(AuthRealNameItem realName) {
        this.realName = realName;
    }
}
