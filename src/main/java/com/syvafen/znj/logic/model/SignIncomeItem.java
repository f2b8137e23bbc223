/*
 * Holds income figures; with no SerializedName annotations Gson matches JSON keys to field names
 * exactly, and every amount stays a String.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

public class SignIncomeItem implements Serializable{

	private static final long serialVersionUID = -1424947785299483891L;
	/**
	 * 平均收益
	 */
	public String avgrate;
	/**
	 * 总收益
	 */
	public String totalincome;
	/**
	 * 昨日收益
	 */
	public String yesincome;
	/**
	 * 账户金额
	 */
	public String usermoney;
	/**
	 * 昨日总收益
	 */
	public String yesdayrate;
}
