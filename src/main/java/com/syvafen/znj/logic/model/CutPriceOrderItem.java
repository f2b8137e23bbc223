package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

/***
 * 提交砍价的实体类
 *
 */
public class CutPriceOrderItem {
	/** 提交订单id */
	@SerializedName("order_Id")
	public String orderId;
}
