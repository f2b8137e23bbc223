/*
 * Lists the user's saved markets; Gson fills the list from the "data" array.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CollectCheapItem;

import java.util.ArrayList;

/**
 * 收藏菜市场
 * 
 */
public class CollectCheapListResp extends CommonResp {

	private static final long serialVersionUID = 6214533493607496182L;
	/**
	 * Without an initializer this list is null, not empty, when the reply has no data key, so
	 * callers must check before iterating.
	 */
	@SerializedName(value = "data")
	private ArrayList<CollectCheapItem> collectCheapList;

	public ArrayList<CollectCheapItem> getCollectCheapList() {
		return collectCheapList;
	}

	public void setCollectCheapList(ArrayList<CollectCheapItem> collectCheapList) {
		this.collectCheapList = collectCheapList;
	}

}
