/*
 * Response holding the category items parsed from a category list reply; the list is created
 * lazily on first add or read, so callers never see null.
 */
package com.syvafen.qingningfm.logic.model.response;

import com.syvafen.qingningfm.logic.model.CategoryItem;

import java.util.ArrayList;

public class CategoryListResp extends CommonResp {
	
	private ArrayList<CategoryItem> categoryItemList;
	
	public void addCategoryItemList(CategoryItem item) {
		if (categoryItemList == null) {
			categoryItemList = new ArrayList<CategoryItem>();
		}
		categoryItemList.add(item);
	}
	
	/**
	 * Returns the live list, so any change the caller makes alters this response.
	 */
	public ArrayList<CategoryItem> getCategoryItemList() {
		if (categoryItemList == null) {
			categoryItemList = new ArrayList<CategoryItem>();
		}
		return categoryItemList;
	}
}
