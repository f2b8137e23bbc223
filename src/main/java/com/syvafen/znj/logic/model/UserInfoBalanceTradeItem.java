/*
 * Holds one balance transaction: a type label, a signed amount string such as "+10.00" or "-5.00",
 * and a time, all read by Gson and exposed through getters.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一条余额交易记录
 */
public class UserInfoBalanceTradeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 交易类型
	 */
	@SerializedName("cname")
	private String cname;
	/**
	 * 交易金额，带+/-号
	 */
	@SerializedName("tprice")
	private String tprice;
	/**
	 * 交易时间
	 */
	@SerializedName("ctime")
	private String ctime;

	public String getCname() {
		return cname;
	}

	public String getTprice() {
		return tprice;
	}

	public String getCtime() {
		return ctime;
	}
}
