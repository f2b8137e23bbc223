/*
 * Carries the "data" array of the reply as a list of AdItem.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.AdItem;

import java.util.ArrayList;

/**
 * 广告图
 *
 */
public class AdListResp extends CommonResp {


	private static final long serialVersionUID = 5245244688748429180L;
	
	/**
	 * Starts as an empty list, so when the JSON has no data key callers get an empty list rather
	 * than null.
	 */
	@SerializedName(value = "data")
	private ArrayList<AdItem> adItems = new ArrayList<AdItem>();

	public ArrayList<AdItem> getAdItems() {
		return adItems;
	}

	public void setAdItems(ArrayList<AdItem> adItems) {
		this.adItems = adItems;
	}

	
}
