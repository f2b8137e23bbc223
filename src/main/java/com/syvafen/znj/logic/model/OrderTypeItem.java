/*
 * Holds one payment option from the server, a numeric id kept as a string and a display name, both
 * filled by Gson and exposed through getters.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付方式
 */
public class OrderTypeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 支付方式id 1：支付宝 3：银联在线 4：银联信用卡 5：微信
	 */
	@SerializedName("pay_id")
	private String pay_id;
	/**
	 * 支付方式名称
	 */
	@SerializedName("pay_name")
	private String pay_name;

	public String getPay_id() {
		return pay_id;
	}

	public String getPay_name() {
		return pay_name;
	}
}
