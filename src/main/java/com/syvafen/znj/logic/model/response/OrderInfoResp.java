/*
 * Maps the "data" object of the order information reply to one OrderInfoItem, which callers read
 * and replace through the accessor pair.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.OrderInfoItem;

/**
 * <p/>
 * Description: 获取订单信息响应类
 * <p/>
 */
public class OrderInfoResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when the reply carries no "data" key.
	 */
	@SerializedName("data")
	private OrderInfoItem orderInfoItem;

	public OrderInfoItem getOrderInfoItem() {
		return orderInfoItem;
	}

	public void setOrderInfoItem(OrderInfoItem orderInfoItem) {
		this.orderInfoItem = orderInfoItem;
	}

}
