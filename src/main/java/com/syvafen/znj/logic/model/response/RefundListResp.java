/*
 * Carries the refund list, in which each element of the "data" array becomes a RefundItem in a
 * public list.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.RefundItem;

import java.util.ArrayList;

/**
 * <p/>
 * Description: 提现列表响应类
 * <p/>
 * 
 */
public class RefundListResp extends CommonResp {
    private static final long serialVersionUID = 5245244688748429180L;

    /**
     * Empty by default, so a missing "data" key leaves zero items.
     */
    @SerializedName("data")
    public ArrayList<RefundItem> refundItemList = new ArrayList<RefundItem>();

}
