/*
 * Holds the order data needed to start a payment: order number, subject, amount, notification
 * address, and a nested WXPayConfigItem parsed from "pay_config". The amount stays a string. The
 * nested config is null when "pay_config" is absent, because the field has no initializer.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付订单信息
 */
public class WXOrderInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 订单号
	 */
	@SerializedName("order_sn")
	private String order_sn;
	/**
	 * 商品名称
	 */
	@SerializedName("subject")
	private String subject;
	/**
	 * 金额
	 */
	@SerializedName("order_amount")
	private String order_amount;
	/**
	 * 服务器异步通知地址
	 */
	@SerializedName("notify_url")
	private String notify_url;
	/**
	 * 微信账户配置
	 */
	@SerializedName("pay_config")
	private WXPayConfigItem wXPayConfigItem;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getSubject() {
		return subject;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public WXPayConfigItem getWXPayConfigItem() {
		return wXPayConfigItem;
	}
}
