/*
 * Holds one order detail parsed by Gson, with every annotated field read from the JSON key named
 * in its annotation. Most String fields default to "", so missing keys leave empty strings, while
 * redEnvelopeMoney, eouponMoney and extension_code stay null when absent. The "goods" key fills
 * childItemList with UserOrderQueryChildListItem entries, and "coupons" fills couponItemList with
 * CouponChildItem entries. The object is Serializable for passing through Java serialization.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryChildListItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单详情
 */

public class UserOrderDetailQueryItem implements Serializable{

	/**
	 * Fixed version id: changing it makes previously serialized order details fail to deserialize.
	 */
	private static final long serialVersionUID = -2052848913802584877L;
	@SerializedName("order_id")
	private String userOrderId = "";
	@SerializedName("order_sn")
	private String userOrderNumber = "";
	/**
	 * Province, city and area names arrive as separate keys; the full "address" key is stored
	 * apart in address.
	 */
	@SerializedName("provincename")
	private String provincename = "";	// 订单地址
	@SerializedName("cityname")
	private String cityname = "";	// 订单地址
	@SerializedName("areaname")
	private String areaname = "";	// 订单地址
	/**
	 * Marked transient, so Java serialization skips it, and Gson, which skips transient fields by
	 * default, never fills it from JSON.
	 */
	private transient String orderprice = "";
	@SerializedName("surplus")
	private String surplus = "";
	@SerializedName("dateline")
	private String userOrderDate = "";
	@SerializedName("orderprice")
	private String userOrderPrice = "";
	@SerializedName("status")
	private String userOrderState = "";
	@SerializedName("shipping_status")
	private String shippingStatus = "";
	@SerializedName("pay_status")
	private String payStatus = "";
	@SerializedName("pay_name")
	private String payway = "";
	@SerializedName("tfee")
	private String tfee = "";
	@SerializedName("dealtime")
	private String dealtime = "";
	@SerializedName("add_time")
	private String addtime = "";
	@SerializedName("reciver")
	private String reciver = "";
	@SerializedName("mobile")
	private String mobile = "";
	@SerializedName("address")
	private String address = "";
	/**
	 * Read as an int from "can_backgoods"; it is 0 when the key is absent.
	 */
	@SerializedName("can_backgoods")
	private int canBackgoods;
	
	/**
	 * 订单里面商品
	 */
	@SerializedName("goods")
	private ArrayList<UserOrderQueryChildListItem> childItemList = new ArrayList<UserOrderQueryChildListItem>();
	
	/**
	 * 优惠券
	 */
	@SerializedName("coupons")
	private ArrayList<CouponChildItem> couponItemList = new ArrayList<CouponChildItem>();
	
	/**
	 * 红包的金额
	 */
	@SerializedName("redEnvelopeMoney")
	private String redEnvelopeMoney;
	/**
	 * 代金券的金额
	 */
	@SerializedName("couponMoney")
	private String eouponMoney;
	
	/**
	 * 商品的货号
	 */
	@SerializedName("extension_code")
	public String extension_code;
	
	/**
	 * Returns userOrderPrice, which is filled from the "orderprice" key, so it gives the same
	 * value as getUserOrderPrice.
	 */
	public String getOrderprice() {
		return userOrderPrice;
	}

	public void setOrderprice(String orderprice) {
		this.orderprice = orderprice;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getShippingStatus() {
		return shippingStatus;
	}

	public void setShippingStatus(String shippingStatus) {
		this.shippingStatus = shippingStatus;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getUserOrderNumber() {
		return userOrderNumber;
	}

	public void setUserOrderNumber(String userOrderNumber) {
		this.userOrderNumber = userOrderNumber;
	}

	public String getUserOrderDate() {
		return userOrderDate;
	}

	public void setUserOrderDate(String userOrderDate) {
		this.userOrderDate = userOrderDate;
	}

	public String getUserOrderPrice() {
		return userOrderPrice;
	}

	public void setUserOrderPrice(String userOrderPrice) {
		this.userOrderPrice = userOrderPrice;
	}

	public String getUserOrderState() {
		return userOrderState;
	}

	public void setUserOrderState(String userOrderState) {
		this.userOrderState = userOrderState;
	}

	/**
	 * Returns the live goods list, so changes made through it alter this order's contents.
	 */
	public ArrayList<UserOrderQueryChildListItem> getChildItemList() {
		return childItemList;
	}

	public void setChildItemList(ArrayList<UserOrderQueryChildListItem> childItemList) {
		this.childItemList = childItemList;
	}

	/**
	 * Returns the live coupon list, which starts empty rather than null.
	 */
	public ArrayList<CouponChildItem> getCouponItemList() {
		return couponItemList;
	}

	public void setCouponItemList(ArrayList<CouponChildItem> couponItemList) {
		this.couponItemList = couponItemList;
	}

	public String getUserOrderId() {
		return userOrderId;
	}

	public void setUserOrderId(String userOrderId) {
		this.userOrderId = userOrderId;
	}

	public String getPayway() {
		return payway;
	}

	public void setPayway(String payway) {
		this.payway = payway;
	}

	public int getCanBackgoods() {
		return canBackgoods;
	}

	public void setCanBackgoods(int canBackgoods) {
		this.canBackgoods = canBackgoods;
	}

	public String getTfee() {
		return tfee;
	}

	public void setTfee(String tfee) {
		this.tfee = tfee;
	}

	public String getDealtime() {
		return dealtime;
	}

	public void setDealtime(String dealtime) {
		this.dealtime = dealtime;
	}

	public String getReciver() {
		return reciver;
	}

	public void setReciver(String reciver) {
		this.reciver = reciver;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * No default, so this is null when "redEnvelopeMoney" is missing from the JSON.
	 */
	public String getRedEnvelopeMoney() {
		return redEnvelopeMoney;
	}

	public void setRedEnvelopeMoney(String redEnvelopeMoney) {
		this.redEnvelopeMoney = redEnvelopeMoney;
	}

	/**
	 * Returns the value Gson read from the "couponMoney" key.
	 */
	public String getEouponMoney() {
		return eouponMoney;
	}

	public void setEouponMoney(String eouponMoney) {
		this.eouponMoney = eouponMoney;
	}
}
