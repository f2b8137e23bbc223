/*
 * Reply for a discounted goods list, mapping the "data" array to CheapGoodsListItem objects.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.cheap.CheapGoodsListItem;

import java.util.ArrayList;

/**
 * 特惠商品列表
 * 
 */
public class CheapGoodsListResp extends CommonResp {

	private static final long serialVersionUID = 7787121805338942382L;

	/**
	 * Starts empty so a reply without data gives callers an empty list; setOnSaleItems replaces
	 * the whole list.
	 */
	@SerializedName(value = "data")
	private ArrayList<CheapGoodsListItem> onSaleItems = new ArrayList<CheapGoodsListItem>();

	public ArrayList<CheapGoodsListItem> getOnSaleItems() {
		return onSaleItems;
	}

	public void setOnSaleItems(ArrayList<CheapGoodsListItem> onSaleItems) {
		this.onSaleItems = onSaleItems;
	}

}
