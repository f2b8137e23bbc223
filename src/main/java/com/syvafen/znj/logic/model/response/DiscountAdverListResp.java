/*
 * Recommendations for the offers page, parsed from the "data" array into DiscountAdverItem
 * objects.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.DiscountAdverItem;

import java.util.ArrayList;

/**
 * 优惠页推荐列表
 * 
 */
public class DiscountAdverListResp extends CommonResp {

	private static final long serialVersionUID = -7348579811220399664L;
	@SerializedName(value = "data")
	public ArrayList<DiscountAdverItem> discountAdverList = new ArrayList<DiscountAdverItem>();

	/**
	 * The list is public and also exposed here; it is empty rather than null when the reply omits
	 * data.
	 */
	public ArrayList<DiscountAdverItem> getDiscountAdverList() {
		return discountAdverList;
	}

	public void setDiscountAdverList(ArrayList<DiscountAdverItem> discountAdverList) {
		this.discountAdverList = discountAdverList;
	}

}
