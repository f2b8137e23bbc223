/*
 * Serializable order and payment record whose private fields are filled from the JSON keys named
 * in their SerializedName annotations and are reached only through getters and setters. Amounts
 * such as goods_amount, shipping_fee and order_amount stay strings, and nothing here parses or
 * sums them. The three list fields start as empty ArrayLists, so they are non-null until a setter
 * or the incoming data replaces them.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderInfoItem implements Serializable{

	private static final long serialVersionUID = 1L;
	
	@SerializedName("order_sn")
	private String order_sn;
	
	/**
	 * Kept as a raw string array; getPrepay returns this same array, so writes into it change this
	 * object.
	 */
	@SerializedName("prepay")
	private String[] prepay;
	
	@SerializedName("order_id")
	private String order_id;
	
	@SerializedName("subject")
	private String subject;
	
	@SerializedName("mobile")
	private String mobile;
	
	@SerializedName("pay_name")
	private String pay_name;
	
	@SerializedName("goods_amount")
	private String goods_amount;
	
	@SerializedName("shipping_fee")
	private String shipping_fee;
	
	@SerializedName("surplus")
	private String surplus;
	
	@SerializedName("order_amount")
	private String order_amount;
	
	/**
	 * Keyed group_card in the data, and holds CouponChildItem entries, unlike the two
	 * UserCouponItem lists below.
	 */
	@SerializedName("group_card")
	private ArrayList<CouponChildItem> couponItemList = new ArrayList<CouponChildItem>();
	
	@SerializedName("ecsCoupons")
	private List<UserCouponItem> coupons = new ArrayList<UserCouponItem>();
	
	/**
	 * Read from ecsRedEnvelopes; it has the same UserCouponItem type as coupons, so only the key
	 * tells the two lists apart.
	 */
	@SerializedName("ecsRedEnvelopes")
	private List<UserCouponItem> bouns = new ArrayList<UserCouponItem>();
	
	@SerializedName("tn")
	private String tn;
	
	@SerializedName("notify_url")
	private String notify_url;
	
	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	
	public String[] getPrepay() {
		return prepay;
	}

	public void setPrepay(String [] prepay) {
		this.prepay = prepay;
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
	
	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	/**
	 * Returns the live list rather than a copy, so callers that add or remove entries alter this
	 * order; the same holds for getCoupons and getBouns.
	 */
	public ArrayList<CouponChildItem> getCouponItemList() {
		return couponItemList;
	}

	/**
	 * Replaces the list reference outright; passing null makes the getter return null instead of
	 * an empty list.
	 */
	public void setCouponItemList(ArrayList<CouponChildItem> couponItemList) {
		this.couponItemList = couponItemList;
	}

	public List<UserCouponItem> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<UserCouponItem> coupons) {
		this.coupons = coupons;
	}

	public List<UserCouponItem> getBouns() {
		return bouns;
	}

	public void setBouns(List<UserCouponItem> bouns) {
		this.bouns = bouns;
	}
}
