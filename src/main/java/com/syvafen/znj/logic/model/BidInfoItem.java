/*
 * Merchant record read from JSON: id, name, address, phone, description and cover image, each a
 * String under a key of the same name. It is Serializable, so the whole record can go through Java
 * serialization, and plain getters and setters give the only access.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BidInfoItem implements Serializable {
	/**
	 * Several other model classes carry this same serialVersionUID; Java serialization checks it
	 * per class, so sharing the value links nothing between them.
	 */
	private static final long serialVersionUID = 6149894949426897725L;

	/** 商户ID */
	@SerializedName("bid")
	private String bid;
	/** 商用名 */
	@SerializedName("bname")
	private String bname;
	/** 商户地址 */
	@SerializedName("baddress")
	private String baddress;
	/** 商户联系电话 */
	@SerializedName("phone")
	private String phone;
	/** 商户描述 */
	@SerializedName("bdesc")
	private String bdesc;
	/** 封面 */
	@SerializedName("coverimg")
	private String coverimg;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getBaddress() {
		return baddress;
	}

	public void setBaddress(String baddress) {
		this.baddress = baddress;
	}

	/** 商户联系电话. */
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/** 商户描述. */
	public String getBdesc() {
		return bdesc;
	}

	public void setBdesc(String bdesc) {
		this.bdesc = bdesc;
	}

	/** 封面. */
	public String getCoverimg() {
		return coverimg;
	}

	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}

}
