/*
 * Returns the bank card id from adding a card, taken from "data" as a plain string.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * <p/>
 * Description: 提现添加银行卡响应类
 * <p/>
 * 
 */
public class RefundAddCardResp extends CommonResp {

    private static final long serialVersionUID = 5245244688748429180L;

    /**
     * Defaults to an empty string when "data" is missing.
     */
    @SerializedName("data")
    public String bankCardId = "";

}
