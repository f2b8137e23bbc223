/*
 * The "data" array becomes the public discountItemList of DiscountItem, empty when the key is
 * missing.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.DiscountItem;

import java.util.ArrayList;

/**
 * 优惠页列表
 * 
 */
public class DiscountListResp extends CommonResp {

	private static final long serialVersionUID = -7348579811220399664L;
	@SerializedName(value = "data")
	public ArrayList<DiscountItem> discountItemList = new ArrayList<DiscountItem>();




	
}
