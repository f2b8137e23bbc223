/*
 * Read-only Gson bean. Its fields are bound to the JSON keys named in @SerializedName and have no
 * setters, so deserialization fills them.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一个规格值
 */
public class AttrDetailItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 规格id
	 */
	@SerializedName("attrid")
	private String attrid;
	/**
	 * 规格值
	 */
	@SerializedName("attrvalue")
	private String attrvalue;

	public String getAttrid() {
		return attrid;
	}

	public String getAttrvalue() {
		return attrvalue;
	}
}
