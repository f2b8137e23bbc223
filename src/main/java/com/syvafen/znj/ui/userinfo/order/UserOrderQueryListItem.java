/*
 * Represents one order from the order query response: Gson fills the identifiers, date, total
 * price and three integer status codes from their JSON keys, and the goods array becomes a list of
 * UserOrderQueryChildListItem lines. String fields default to "" and int statuses to 0 when their
 * keys are absent, and the goods list starts empty, so it can be iterated without a null check
 * unless the response sends an explicit null. Because both this type and its child type are
 * Serializable, a whole order with its lines can be put into an Intent or Bundle.
 */
package com.syvafen.znj.ui.userinfo.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户订单查询结果对象
 */
public class UserOrderQueryListItem implements Serializable{
	private static final long serialVersionUID = -2052848913802584877L;

	@SerializedName("order_id")
	public String userOrderId = "";
	
	@SerializedName("order_sn")
	public String userOrderNumber = "";

	@SerializedName("dateline")
	public String userOrderDate = "";

	@SerializedName("orderprice")
	public String userOrderPrice = "";

	/**
	 * Status codes stay as raw integers, so a missing key and a sent 0 look the same.
	 */
	@SerializedName("shipping_status")
	public int shippingStatus = 0;
	
	@SerializedName("pay_status")
	public int paystatus = 0;
	
	@SerializedName("status")
	public int userOrderState = 0;
	
	@SerializedName("extension_code")
	public String extensionCode = "";
	
	@SerializedName("surplus")
	public String surplus = "";
	
	/**
	 * The getter hands out this same list object, so changes made through it alter the order
	 * itself; the setter swaps the reference without copying.
	 */
	@SerializedName("goods")
	public ArrayList<UserOrderQueryChildListItem> childItemList = new ArrayList<UserOrderQueryChildListItem>();

	

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getExtensionCode() {
		return extensionCode;
	}

	public void setExtensionCode(String extensionCode) {
		this.extensionCode = extensionCode;
	}

	public int getShippingStatus() {
		return shippingStatus;
	}

	public void setShippingStatus(int shippingStatus) {
		this.shippingStatus = shippingStatus;
	}

	public int getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(int paystatus) {
		this.paystatus = paystatus;
	}

	public int getUserOrderState() {
		return userOrderState;
	}

	public void setUserOrderState(int userOrderState) {
		this.userOrderState = userOrderState;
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

	public ArrayList<UserOrderQueryChildListItem> getChildItemList() {
		return childItemList;
	}

	public void setChildItemList(
			ArrayList<UserOrderQueryChildListItem> childItemList) {
		this.childItemList = childItemList;
	}

	public String getUserOrderId() {
		return userOrderId;
	}

	public void setUserOrderId(String userOrderId) {
		this.userOrderId = userOrderId;
	}
	
}
