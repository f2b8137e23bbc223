/*
 * Lists the user's orders from the "data" array as UserOrderQueryListItem values, a type from the
 * ui.userinfo.order package.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryListItem;

import java.util.ArrayList;

/**
 * <p/>
 * Description: 用户订单查询响应类
 * <p/>
 * 
 */
public class UserOrderQueryResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * No default, so getItemList returns null when "data" is missing.
	 */
	@SerializedName("data")
	private ArrayList<UserOrderQueryListItem> itemList;

	public ArrayList<UserOrderQueryListItem> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<UserOrderQueryListItem> itemList) {
		this.itemList = itemList;
	}
}
