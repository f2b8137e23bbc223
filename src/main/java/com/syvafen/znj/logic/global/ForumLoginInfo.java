/*
 * Process-wide static store for forum login values: cookie, user id, user name, formhash,
 * uploadhash and fid. Each value has a static getter and setter, so every caller in the process
 * shares one copy. Values start as empty strings, and setters store whatever is passed, including
 * null.
 */
package com.syvafen.znj.logic.global;

public class ForumLoginInfo {

	/**
	 * Starts as "" so getters return an empty string rather than null until a setter runs.
	 */
	private static String loginCookie = "";
	private static String loginUserId = "";
	private static String loginUserName = "";
	private static String formhash = "";
	private static String uploadhash = "";
	private static String fid = "";

	public static String getFid() {
		return fid;
	}

	/**
	 * The parameter shadows the field, so the class name is used to reach the static field.
	 */
	public static void setFid(String fid) {
		ForumLoginInfo.fid = fid;
	}

	public static String getLoginCookie() {
		return loginCookie;
	}

	public static void setLoginCookie(String loginCookie) {
		ForumLoginInfo.loginCookie = loginCookie;
	}

	public static String getLoginUserId() {
		return loginUserId;
	}

	public static void setLoginUserId(String loginUserId) {
		ForumLoginInfo.loginUserId = loginUserId;
	}

	public static String getLoginUserName() {
		return loginUserName;
	}

	public static void setLoginUserName(String loginUserName) {
		ForumLoginInfo.loginUserName = loginUserName;
	}

	public static String getFormhash() {
		return formhash;
	}

	public static void setFormhash(String formhash) {
		ForumLoginInfo.formhash = formhash;
	}

	public static String getUploadhash() {
		return uploadhash;
	}

	public static void setUploadhash(String uploadhash) {
		ForumLoginInfo.uploadhash = uploadhash;
	}

}
