/*
 * Holds a single partner-id string. Gson ignores any other keys in the config object this class is
 * parsed from.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付宝账户配置
 */
public class ZhiFuBaoPayConfigItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 签约合作者身份ID
	 */
	@SerializedName("alipay_partner")
	private String alipay_partner;

	public String getAlipay_partner() {
		return alipay_partner;
	}
}
