/*
 * Holds the user's credit as a string from the "credit" key, read-only after parsing.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户积分
 */
public class UserInfoPointBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 积分
	 */
	@SerializedName("credit")
	private String credit;

	public String getCredit() {
		return credit;
	}
}
