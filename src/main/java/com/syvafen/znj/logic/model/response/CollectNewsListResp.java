/*
 * Lists saved back-issue entries as CollectNewsItem objects parsed from "data".
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CollectNewsItem;

import java.util.ArrayList;

/**
 * 收藏往期回顾
 * 
 */
public class CollectNewsListResp extends CommonResp {

	private static final long serialVersionUID = 6214533493607496182L;
	/**
	 * Null rather than empty when data is missing, since no initializer is given; callers should
	 * check before use.
	 */
	@SerializedName(value = "data")
	private ArrayList<CollectNewsItem> collectNewsList;

	public ArrayList<CollectNewsItem> getCollectNewsList() {
		return collectNewsList;
	}

	public void setCollectNewsList(ArrayList<CollectNewsItem> collectNewsList) {
		this.collectNewsList = collectNewsList;
	}

}
