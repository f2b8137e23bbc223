/*
 * Holds a merchant's details parsed by Gson: id, name, image, address, phone, description and a
 * latitude/longitude pair. All values, including the coordinates, are kept as strings. A caller
 * that needs numbers must parse them and handle a missing or malformed value itself. The getters
 * return the fields as stored, and there are no setters.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商品详情中的商户信息
 */
public class ShopInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 商户id
	 */
	@SerializedName("bid")
	private String bid;
	/**
	 * 商户名
	 */
	@SerializedName("bname")
	private String bname;
	/**
	 * 商户图片
	 */
	@SerializedName("shopimg")
	private String shopImg;
	/**
	 * 商户地址
	 */
	@SerializedName("baddress")
	private String baddress;
	/**
	 * 商户电话
	 */
	@SerializedName("phone")
	private String phone;
	/**
	 * 纬度
	 */
	@SerializedName("latitude")
	private String latitude;
	/**
	 * 经度
	 */
	@SerializedName("longitude")
	private String longitude;
	/**
	 * 商户介绍
	 */
	@SerializedName("bdesc")
	private String bdesc;

	public String getBid() {
		return bid;
	}

	public String getBname() {
		return bname;
	}

	public String getShopImg() {
		return shopImg;
	}

	public String getBaddress() {
		return baddress;
	}

	public String getPhone() {
		return phone;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getBdesc() {
		return bdesc;
	}
}
