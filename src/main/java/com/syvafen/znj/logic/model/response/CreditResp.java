/*
 * Carries the user's credit information; Gson maps the "data" object onto one CreditItem, read and
 * replaced through getCreditItem and setCreditItem, and null when absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CreditItem;

/**
 * 信用信息
 *         
 */
public class CreditResp extends CommonResp {

    private static final long serialVersionUID = 1L;

    /**
     * 信用实体
     */
    @SerializedName(value = "data")
    private CreditItem creditItem;

    public CreditItem getCreditItem() {
        return creditItem;
    }

    public void setCreditItem(CreditItem creditItem) {
        this.creditItem = creditItem;
    }
}
