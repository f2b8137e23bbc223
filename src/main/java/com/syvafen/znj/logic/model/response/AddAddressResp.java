/*
 * Reply to adding a delivery address; Gson parses the "data" object into one AddressAddItem,
 * exposed through getAid.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.AddressAddItem;

/**
 * 添加收货地址反馈
 * 
 */
public class AddAddressResp extends CommonResp {


	private static final long serialVersionUID = 1353379324684613458L;

	/**
	 * 新增地址数据
	 */
	@SerializedName(value = "data")
	private AddressAddItem aid;

	public AddressAddItem getAid() {
		return aid;
	}

	public void setAid(AddressAddItem aid) {
		this.aid = aid;
	}
}
