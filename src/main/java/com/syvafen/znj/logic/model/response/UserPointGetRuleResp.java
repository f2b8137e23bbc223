/*
 * Returns the point earning rule as a URL string taken from the "data" key.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * <p/>
 * Description: 用户积分获取规则查询响应类
 * <p/>
 *
 */
public class UserPointGetRuleResp extends CommonResp {

    private static final long serialVersionUID = 1L;

    @SerializedName("data")
    public String url;
}
