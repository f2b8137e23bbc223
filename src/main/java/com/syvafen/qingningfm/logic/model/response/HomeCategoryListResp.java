/*
 * Response holding the home page category items; the list is created on first add or read.
 */
package com.syvafen.qingningfm.logic.model.response;

import com.syvafen.qingningfm.logic.model.CategoryItem;

import java.util.ArrayList;

public class HomeCategoryListResp extends CommonResp {

	private ArrayList<CategoryItem> homeCategoryItemList;

	public void addHomeCategoryList(CategoryItem homeCategoryItem) {
		if (homeCategoryItemList == null) {
			homeCategoryItemList = new ArrayList<CategoryItem>();
		}
		homeCategoryItemList.add(homeCategoryItem);
	}

	/**
	 * Creates an empty list if nothing was added, so a reply without data yields an empty,
	 * non-null list.
	 */
	public ArrayList<CategoryItem> getHomeCategoryList() {
		if (homeCategoryItemList == null) {
			homeCategoryItemList = new ArrayList<CategoryItem>();
		}
		return homeCategoryItemList;
	}
	
}
