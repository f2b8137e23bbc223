/*
 * Carries the delivery address list by reading the "data" array into UserDeliveryAddressListItem
 * values, a type that comes from the ui.userinfo.deliveryaddress package rather than logic.model.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserDeliveryAddressListItem;

import java.util.ArrayList;

/**
 * <p/>
 * Description: 地址列表响应类
 * <p/>
 * 
 */
public class UserDeliveryAddressListResp extends CommonResp {

	private static final long serialVersionUID = 6214533493607496182L;

	/**
	 * No default, so this is null when "data" is missing, and the getter returns the stored list
	 * itself.
	 */
	@SerializedName("data")
	private ArrayList<UserDeliveryAddressListItem> addressItemList;

	public ArrayList<UserDeliveryAddressListItem> getAddressItemList() {
		return addressItemList;
	}

	public void setAddressItemList(
			ArrayList<UserDeliveryAddressListItem> addressItemList) {
		this.addressItemList = addressItemList;
	}
}
