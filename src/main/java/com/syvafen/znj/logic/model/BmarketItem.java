/*
 * Gson-mapped pair of a circle id and name; the setters let code build entries that did not come
 * from JSON.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商圈（附近便民）信息，也用作弹出列表的选项
 */
public class BmarketItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 商圈id
	 */
	@SerializedName("circle_id")
	private String circle_id;
	/**
	 * 商圈名称
	 */
	@SerializedName("circle_name")
	private String circle_name;

	public String getCircle_id() {
		return circle_id;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public String getCircle_name() {
		return circle_name;
	}

	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}
}
