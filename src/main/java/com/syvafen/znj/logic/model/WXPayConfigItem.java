/*
 * Holds the payment account settings that Gson fills from a JSON object whose keys are the wxpay_
 * names given in each annotation. Every field is a plain String with a getter and setter and no
 * checks, so any key missing from the JSON leaves its field null. Being Serializable, an instance
 * can be passed between components or stored whole.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信认证信息
 *         
 */
public class WXPayConfigItem implements Serializable {

	
	/**
	 * Fixed serial version; changing it stops previously serialized instances from being read
	 * back.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 微信账户appId
	 */
	@SerializedName("wxpay_app_id")
	private String wxpay_app_id;
	
	/**
	 * 微信账号secret
	 */
	@SerializedName("wxpay_app_secret")
	private String wxpay_app_secret;
	
	/**
	 * 财付通partnerid
	 */
	@SerializedName("wxpay_partnerid")
	private String wxpay_partnerid;
	
	/**
	 * 财付通密钥partnerkey
	 */
	@SerializedName("wxpay_partnerkey")
	private String wxpay_partnerkey;
	
	/**
	 * 微信支付的paySignKey
	 */
	@SerializedName("wxpay_paySignKey")
	private String wxpay_paySignKey;

	public String getWxpay_app_id() {
		return wxpay_app_id;
	}

	public void setWxpay_app_id(String wxpay_app_id) {
		this.wxpay_app_id = wxpay_app_id;
	}

	public String getWxpay_app_secret() {
		return wxpay_app_secret;
	}

	public void setWxpay_app_secret(String wxpay_app_secret) {
		this.wxpay_app_secret = wxpay_app_secret;
	}

	public String getWxpay_partnerid() {
		return wxpay_partnerid;
	}

	public void setWxpay_partnerid(String wxpay_partnerid) {
		this.wxpay_partnerid = wxpay_partnerid;
	}

	public String getWxpay_partnerkey() {
		return wxpay_partnerkey;
	}

	public void setWxpay_partnerkey(String wxpay_partnerkey) {
		this.wxpay_partnerkey = wxpay_partnerkey;
	}

	public String getWxpay_paySignKey() {
		return wxpay_paySignKey;
	}

	public void setWxpay_paySignKey(String wxpay_paySignKey) {
		this.wxpay_paySignKey = wxpay_paySignKey;
	}
	
}
