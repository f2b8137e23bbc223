/*
 * Categories for the offers page; Gson parses the "data" array into DiscountMainHeadModuleItem
 * objects from the UI module package.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;

import java.util.ArrayList;

/**
 * 优惠页分类列表
 * 
 */
public class DiscountClassResp extends CommonResp {

	private static final long serialVersionUID = 7035163454549531424L;
	/**
	 * 分类数据
	 */
	@SerializedName(value = "data")
	private ArrayList<DiscountMainHeadModuleItem> itemList = new ArrayList<DiscountMainHeadModuleItem>();

	/**
	 * Returns the list set up empty at construction, so a reply without data yields zero
	 * categories rather than null.
	 */
	public ArrayList<DiscountMainHeadModuleItem> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<DiscountMainHeadModuleItem> itemList) {
		this.itemList = itemList;
	}

}
