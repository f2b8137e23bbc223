/*
 * Holds the details of one user order, read from "data" into a UserOrderDetailQueryItem.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserOrderDetailQueryItem;

/**
 * <p>Description: 用户订单详情查询响应类</p>
 */
public class UserOrderDetailQueryResp extends CommonResp{

	private static final long serialVersionUID = 5245244688748429180L;
	
	/**
	 * The preset instance keeps getItem non-null when the reply omits "data", unless setItem is
	 * given null.
	 */
	@SerializedName("data")
	private UserOrderDetailQueryItem item = new UserOrderDetailQueryItem();

	public UserOrderDetailQueryItem getItem() {
		return item;
	}

	public void setItem(UserOrderDetailQueryItem item) {
		this.item = item;
	}
}
