/*
 * Holds six profile strings that Gson matches to JSON keys by their exact field names. Each starts
 * as "", so a missing key reads back as an empty string rather than null.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 用户额外信息
 */
public class UserExtraInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 爱好
	 */
	public String favourite = "";
	/**
	 * 学历
	 */
	public String education = "";
	/**
	 * 年收入
	 */
	public String revenue = "";
	/**
	 * 职业
	 */
	public String occupation = "";
	/**
	 * 是否结婚
	 */
	public String ismarried = "";
	/**
	 * 是否有车
	 */
	public String hascar = "";
}
