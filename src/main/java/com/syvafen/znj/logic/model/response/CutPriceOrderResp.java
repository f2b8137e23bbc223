/*
 * Reply to submitting a price-cut order, with the "data" object parsed into a public
 * CutPriceOrderItem.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CutPriceOrderItem;

/**
 * 提交砍价订单返回对象
 */
public class CutPriceOrderResp extends CommonResp {

    private static final long serialVersionUID = 8570861227294156148L;

    @SerializedName("data")
    public CutPriceOrderItem data;


}
