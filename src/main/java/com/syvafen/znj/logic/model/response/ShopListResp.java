/*
 * Lists shop entries as ShopItem values taken from the reply's "data" array.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.ShopItem;

import java.util.ArrayList;

/**
 **
 * 功能说明：商城列表
 * 
 **/
public class ShopListResp extends CommonResp {

	private static final long serialVersionUID = -7348579811220399664L;
	
	/**
	 * Initialized empty, so a reply without "data" gives no items instead of null.
	 */
	@SerializedName("data")
	public ArrayList<ShopItem> shopItemList = new ArrayList<ShopItem>();

}
