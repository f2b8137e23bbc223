/*
 * One coupon card read from JSON: number, password, consume time, status, expiry, coupon id and
 * face value, plus a nested coupons array of the same type. Two fields, label and isChecked, have
 * no @SerializedName and hold values the app sets, a display name and a selection flag.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 单张卡券信息
 */
public class CouponChildItem implements Serializable {

	private static final long serialVersionUID = 5086188446113720756L;

	/** 卡号. */
	@SerializedName("card_sn")
	private String cardSn;
	/** 密码. */
	@SerializedName("card_password")
	public String card_password;
	/** 消费时间. */
	@SerializedName("consumetime")
	private String consumeTime;
	/** 状态 0：未使用 1：已消费 2：已失效. */
	@SerializedName("status")
	private String status;
	/** 有效期. */
	@SerializedName("endtime")
	private String endTime;
	/** 卡券ID. */
	@SerializedName("goodid")
	private String goodId;
	/** 缓存ID显示名称. */
	private String label;
	/** 是否选中. */
	private boolean isChecked;

	/** 面值. */
	@SerializedName("price")
	private String shopPrice;

	/**
	 * The coupons key nests items of this same class, so one card can carry its own child list; it
	 * starts empty, so an item whose JSON lacks coupons returns an empty list.
	 */
	@SerializedName("coupons")
	private ArrayList<CouponChildItem> couponChildItemList = new ArrayList<CouponChildItem>();

	public String getLabel() {
		return label;
	}

	public ArrayList<CouponChildItem> getCouponChildItemList() {
		return couponChildItemList;
	}

	public void setCouponChildItemList(
			ArrayList<CouponChildItem> couponChildItemList) {
		this.couponChildItemList = couponChildItemList;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * The selection flag lives only in memory here, but it is not transient, so Java serialization
	 * keeps it.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/** 面值. */
	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	/** 卡号. */
	public String getCardSn() {
		return cardSn;
	}

	public void setCardSn(String cardSn) {
		this.cardSn = cardSn;
	}

	/** 消费时间. */
	public String getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(String consumeTime) {
		this.consumeTime = consumeTime;
	}

	/** 状态. */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/** 有效期. */
	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
