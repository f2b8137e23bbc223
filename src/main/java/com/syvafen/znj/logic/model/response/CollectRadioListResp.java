/*
 * Lists saved radio entries, parsed from the "data" array into CollectRadioItem objects.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CollectRadioItem;

import java.util.ArrayList;

/**
 * 收藏圆梦中国
 * 
 */
public class CollectRadioListResp extends CommonResp {

	private static final long serialVersionUID = 6214533493607496182L;
	/**
	 * No initializer, so getCollectRadioList returns null when the reply lacks data.
	 */
	@SerializedName(value = "data")
	private ArrayList<CollectRadioItem> collectRadioList;

	public ArrayList<CollectRadioItem> getCollectRadioList() {
		return collectRadioList;
	}

	public void setCollectRadioList(ArrayList<CollectRadioItem> collectRadioList) {
		this.collectRadioList = collectRadioList;
	}

}
