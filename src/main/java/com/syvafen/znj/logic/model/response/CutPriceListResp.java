/*
 * Reply for the price-cut list, parsing the "data" array into CutPriceItem objects.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CutPriceItem;

import java.util.ArrayList;

/**
 * 砍价列表
 * 
 */
public class CutPriceListResp extends CommonResp {


	private static final long serialVersionUID = 8570861227294156148L;
	
	/**
	 * Starts as an empty list, so getItems returns an empty list rather than null when the key is
	 * absent.
	 */
	@SerializedName("data")
	private ArrayList<CutPriceItem> items = new ArrayList<CutPriceItem>();

	public ArrayList<CutPriceItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<CutPriceItem> items) {
		this.items = items;
	}

}
