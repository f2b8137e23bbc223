/*
 * Reply for a discount sub-list: Gson parses the "data" array into CheapChildListItem objects from
 * the UI package.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.cheap.CheapChildListItem;

import java.util.ArrayList;

/**
 * 特惠子列表
 * 
 */
public class CheapChildListResp extends CommonResp {

	private static final long serialVersionUID = 5663018683821325118L;

	/**
	 * Initialized empty so getOnSaleItems returns an empty list rather than null when data is
	 * absent.
	 */
	@SerializedName(value = "data")
	private ArrayList<CheapChildListItem> onSaleItems = new ArrayList<CheapChildListItem>();

	public ArrayList<CheapChildListItem> getOnSaleItems() {
		return onSaleItems;
	}

	public void setOnSaleItems(ArrayList<CheapChildListItem> onSaleItems) {
		this.onSaleItems = onSaleItems;
	}

}
