/*
 * Carries the shopping cart list from "data" as ShoppingCartItem values; the field is public and
 * also has a getter and setter, so either path reads or replaces the same list.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.ShoppingCartItem;

import java.util.ArrayList;

/**
 * <p>Description: 购物车列表响应类</p>
 */
public class ShoppingCartListResp extends CommonResp{

	private static final long serialVersionUID = -7348579811220399664L;
	
	/**
	 * Empty by default, so a missing "data" key yields an empty cart rather than null.
	 */
	@SerializedName("data")
	public ArrayList<ShoppingCartItem> shoppingCartItemList = new ArrayList<ShoppingCartItem>();

	public ArrayList<ShoppingCartItem> getShoppingCartItemList() {
		return shoppingCartItemList;
	}

	public void setShoppingCartItemList(
			ArrayList<ShoppingCartItem> shoppingCartItemList) {
		this.shoppingCartItemList = shoppingCartItemList;
	}
}
