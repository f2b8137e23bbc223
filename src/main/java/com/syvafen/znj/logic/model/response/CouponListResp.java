/*
 * Adds the "data" array parsed into CouponItem orders. The list is null rather than empty when the
 * key is missing, because the field has no initializer.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CouponItem;

import java.util.ArrayList;

/**
 * 用户卡券列表接口反馈对象
 */
public class CouponListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * 订单卡券列表
	 */
	@SerializedName("data")
	private ArrayList<CouponItem> couponItems;

	public ArrayList<CouponItem> getCouponItems() {
		return couponItems;
	}
}
