/*
 * Carries a list of NewsCategotyItem entries read from the reply's "data" array, added to what
 * CommonResp holds, and exposes it through a getter and setter.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.NewsCategotyItem;

import java.util.ArrayList;

public class NewsCategoryListResp extends CommonResp{
	
	private static final long serialVersionUID = -9129783895954861990L;

	/**
	 * No initializer sets a default, so this stays null when the reply has no "data" key.
	 */
	@SerializedName("data")
	private ArrayList<NewsCategotyItem> newsCategotyItemList;

	/**
	 * Returns the stored list itself rather than a copy.
	 */
	public ArrayList<NewsCategotyItem> getNewsCategotyItemList() {
		return newsCategotyItemList;
	}

	public void setNewsCategotyItemList(
			ArrayList<NewsCategotyItem> newsCategotyItemList) {
		this.newsCategotyItemList = newsCategotyItemList;
	}
}
