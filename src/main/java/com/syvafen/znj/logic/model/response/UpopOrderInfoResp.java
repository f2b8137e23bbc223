/*
 * Wraps the order information reply as one UpopOrderInfoItem, which is parsed from "data" and
 * reached through a getter and setter.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UpopOrderInfoItem;

/**
 * <p/>
 * Description: 获取银联支付订单信息
 * <p/>
 * 
 */
public class UpopOrderInfoResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when "data" is absent, so the getter then returns null.
	 */
	@SerializedName("data")
	private UpopOrderInfoItem upopOrderInfoItem;

	public UpopOrderInfoItem getUpopOrderInfoItem() {
		return upopOrderInfoItem;
	}

	public void setUpopOrderInfoItem(UpopOrderInfoItem upopOrderInfoItem) {
		this.upopOrderInfoItem = upopOrderInfoItem;
	}
}
