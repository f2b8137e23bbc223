/*
 * Holds the balance string and the ymoneyurl page address, mapped by Gson from keys of the same
 * names. Both default to "", so absent keys give empty strings. The balance is kept as text, so
 * callers must parse it before doing arithmetic.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 个人金额相关信息bean
 * 
 */
public class UserInfoBalanceItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 服务器返回:余额
	 */
	@SerializedName("balance")
	private String balance = "";

	/**
	 * 服务器返回:金额页面地址
	 */
	@SerializedName("ymoneyurl")
	private String ymoneyurl = "";

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getYmoneyurl() {
		return ymoneyurl;
	}

	public void setYmoneyurl(String ymoneyurl) {
		this.ymoneyurl = ymoneyurl;
	}

}
