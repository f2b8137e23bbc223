/*
 * Holds the logged-in user's profile as returned by login and registration, parsed by Gson. Every
 * profile field has a getter and a setter, so the profile can be edited in memory. The exceptions
 * are syncUrlArray, which is read-only, and tokenUpdateDate, which has only a setter. Several Java
 * names differ from their JSON keys, which matters when renaming or adding fields.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 登录用户信息（登录、注册接口的data）
 */
public class UserItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户id
	 */
	@SerializedName("uid")
	private String uid;
	/**
	 * 用户名
	 */
	@SerializedName("username")
	private String username;
	/**
	 * 真实姓名
	 */
	@SerializedName("fullname")
	private String fullname;
	/**
	 * 手机号
	 */
	@SerializedName("mobile")
	private String telphone;
	/**
	 * 头像地址
	 */
	@SerializedName("avatar")
	private String headImageUrl;
	/**
	 * 登录token
	 */
	@SerializedName("token")
	private String token;
	/**
	 * 性别
	 */
	@SerializedName("gender")
	private String gender;
	/**
	 * 生日
	 */
	@SerializedName("birthday")
	private String birthday;
	/**
	 * 爱好
	 */
	@SerializedName("favourite")
	private String favourite;
	/**
	 * 学历
	 */
	@SerializedName("education")
	private String education;
	/**
	 * 年收入
	 */
	@SerializedName("income")
	private String income;
	/**
	 * 职业
	 */
	@SerializedName("job")
	private String job;
	/**
	 * 是否结婚
	 */
	@SerializedName("ismarried")
	private String marry;
	/**
	 * 是否有车
	 */
	@SerializedName("hascar")
	private String hascar;
	/**
	 * 登录后需要访问的同步登录地址
	 */
	@SerializedName("syncUrl")
	private String[] syncUrlArray;
	/**
	 * 登录信息保存时间，不从服务器读取
	 */
	private long tokenUpdateDate;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	/**
	 * Backed by the "mobile" key even though the field is named telphone, so match on mobile when
	 * comparing with server data.
	 */
	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	/**
	 * Backed by the "avatar" key.
	 */
	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Replaces the token in memory only. tokenUpdateDate is not touched, so a caller tracking when
	 * the token was saved also calls setTokenUpdateDate.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getFavourite() {
		return favourite;
	}

	public void setFavourite(String favourite) {
		this.favourite = favourite;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	/**
	 * Backed by the "ismarried" key, and the value is kept as the server's string.
	 */
	public String getMarry() {
		return marry;
	}

	public void setMarry(String marry) {
		this.marry = marry;
	}

	public String getHascar() {
		return hascar;
	}

	public void setHascar(String hascar) {
		this.hascar = hascar;
	}

	/**
	 * Returns the array parsed from "syncUrl". It is null when that key is absent, because the
	 * field has no initializer.
	 */
	public String[] getSyncUrlArray() {
		return syncUrlArray;
	}

	public void setTokenUpdateDate(long tokenUpdateDate) {
		this.tokenUpdateDate = tokenUpdateDate;
	}
}
