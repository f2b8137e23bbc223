/*
 * Wraps a balance statement: the month's spending as a string and the UserInfoBalanceTradeItem
 * records under the "list" key.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 余额交易记录
 */
public class UserInfoBalanceTradeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 当月消费
	 */
	@SerializedName("money")
	private String money;
	/**
	 * 交易记录
	 */
	@SerializedName("list")
	private ArrayList<UserInfoBalanceTradeItem> list = new ArrayList<UserInfoBalanceTradeItem>();

	public String getMoney() {
		return money;
	}

	/**
	 * Returns the list itself, which starts empty rather than null.
	 */
	public ArrayList<UserInfoBalanceTradeItem> getList() {
		return list;
	}
}
