/*
 * Response wrapping a single category item; the item stays null when the reply carries no data
 * object.
 */
package com.syvafen.qingningfm.logic.model.response;

import com.syvafen.qingningfm.logic.model.CategoryItem;

public class CategoryResp extends CommonResp {
	
	private CategoryItem categoryItem;

	public CategoryItem getCategoryItem() {
		return categoryItem;
	}

	public void setCategoryItem(CategoryItem categoryItem) {
		this.categoryItem = categoryItem;
	}
}
