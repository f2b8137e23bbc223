/*
 * Groups one order's coupons as parsed by Gson: the order id, the product name and the
 * CouponChildItem entries under the "coupons" key.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个订单的卡券
 */
public class CouponItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 订单id
	 */
	@SerializedName("order_id")
	private String orderId;
	/**
	 * 商品名称
	 */
	@SerializedName("goodname")
	private String goodName;
	/**
	 * 该订单下的卡券
	 */
	@SerializedName("coupons")
	private ArrayList<CouponChildItem> couponChildItemList = new ArrayList<CouponChildItem>();

	public String getOrderId() {
		return orderId;
	}

	public String getGoodName() {
		return goodName;
	}

	/**
	 * Returns the list itself, not a copy. It starts empty, so a JSON reply without "coupons"
	 * gives an empty list.
	 */
	public ArrayList<CouponChildItem> getCouponChildItemList() {
		return couponChildItemList;
	}
}
