/*
 * Holds one label as five public String fields; there are no Gson annotations, and the class is
 * not Serializable.
 */
package com.syvafen.znj.logic.model;

public class UserLableListItem {

	/**
	 * 标签id
	 */
	public String labelId;
	/**
	 * 标签名
	 */
	public String name;
	/**
	 * 已印贴布勋章图标
	 */
	public String pic;
	/**
	 * 跳转地址
	 */
	public String linkUrl;
	/**
	 * 贴没贴过
	 */
	public String status;
}
