/*
 * Gson bean with getters only for one collected entry; prices and the promotion flag are kept as
 * the strings the JSON supplies.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 收藏的商品（特惠、优惠）
 */
public class CollectCheapItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 收藏id
	 */
	@SerializedName("collect_id")
	private String collect_id;
	/**
	 * 商品id
	 */
	@SerializedName("goodid")
	private String goodid;
	/**
	 * 商品名称
	 */
	@SerializedName("goodname")
	private String goodname = "";
	/**
	 * 商品图片
	 */
	@SerializedName("goodimg")
	private String goodimg = "";
	/**
	 * 团购（优惠）商品id
	 */
	@SerializedName("groupid")
	private String groupid;
	/**
	 * 团购（优惠）商品图片
	 */
	@SerializedName("groupimage")
	private String groupimage = "";
	/**
	 * 是否促销 1：促销中
	 */
	@SerializedName("is_promote")
	private String is_promote;
	/**
	 * 促销价
	 */
	@SerializedName("promoteprice")
	private String promoteprice = "";
	/**
	 * 现价
	 */
	@SerializedName("shopprice")
	private String shopprice = "";
	/**
	 * 原价
	 */
	@SerializedName("marketprice")
	private String marketprice = "";

	/**
	 * Unlike the display fields, the id fields have no default and are null when absent.
	 */
	public String getCollect_id() {
		return collect_id;
	}

	public String getGoodid() {
		return goodid;
	}

	/**
	 * Display fields such as this one start as an empty string. Gson keeps that value when the key
	 * is missing, because it builds the object with the no-arg constructor.
	 */
	public String getGoodname() {
		return goodname;
	}

	public String getGoodimg() {
		return goodimg;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getGroupimage() {
		return groupimage;
	}

	public String getIs_promote() {
		return is_promote;
	}

	public String getPromoteprice() {
		return promoteprice;
	}

	public String getShopprice() {
		return shopprice;
	}

	public String getMarketprice() {
		return marketprice;
	}
}
