/*
 * Gson bean with getters only, mapping the JSON keys in @SerializedName to string fields.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户实名认证信息
 */
public class AuthRealNameItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 姓名
	 */
	@SerializedName("name")
	private String name;
	/**
	 * 证件号
	 */
	@SerializedName("identityId")
	private String identityId;
	/**
	 * 认证时间
	 */
	@SerializedName("createTime")
	private String createTime;
	/**
	 * 是否已实名认证 0：未认证 1：已认证
	 */
	@SerializedName("hasAuthentication")
	private String hasAuthentication;

	public String getName() {
		return name;
	}

	public String getIdentityId() {
		return identityId;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * The flag is a String, for example "1" for authenticated, so callers compare text.
	 */
	public String getHasAuthentication() {
		return hasAuthentication;
	}
}
