/*
 * Holds the user id returned by a lookup, filled by Gson from the "uid" key and read-only
 * afterwards.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 通过手机号找回密码时查到的用户
 */
public class SearchBackByPhoneItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户id
	 */
	@SerializedName("uid")
	private String uid;

	public String getUid() {
		return uid;
	}
}
