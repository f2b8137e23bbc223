/*
 * Parses the "data" array into DiscountRecommentItem objects, held in a public list that a getter
 * and setter also expose.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.DiscountRecommentItem;

import java.util.ArrayList;

/**
 * 优惠页列表
 * 
 */
public class DiscountRecommendListResp extends CommonResp {

	private static final long serialVersionUID = -7348579811220399664L;
	/**
	 * Initialized empty, so a missing data key leaves an empty list; the setter swaps in a new
	 * list rather than adding to it.
	 */
	@SerializedName(value = "data")
	public ArrayList<DiscountRecommentItem> discountRecommentList = new ArrayList<DiscountRecommentItem>();

	public ArrayList<DiscountRecommentItem> getDiscountRecommentList() {
		return discountRecommentList;
	}

	public void setDiscountRecommentList(ArrayList<DiscountRecommentItem> discountRecommentList) {
		this.discountRecommentList = discountRecommentList;
	}

}
