/*
 * One delivery address, filled by Gson from JSON keys named in each SerializedName and exposed
 * through getters only, with no setters.
 */
package com.syvafen.znj.ui.userinfo.deliveryaddress;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 收货地址
 */
public class UserDeliveryAddressListItem implements Serializable {

	/**
	 * Fixed version id that Java serialization checks when it reads instances back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 地址id
	 */
	@SerializedName("aid")
	private String aid;
	/**
	 * 收货人
	 */
	@SerializedName("reciver")
	private String reciver;
	/**
	 * 手机号
	 */
	@SerializedName("mobile")
	private String mobile;
	/**
	 * 省id
	 */
	@SerializedName(value = "provinceid", alternate = {"proviceid"})
	private String provinceid;
	/**
	 * 市id
	 */
	@SerializedName("cityid")
	private String cityid;
	/**
	 * 区id
	 */
	@SerializedName("areaid")
	private String areaid;
	/**
	 * 省
	 */
	@SerializedName("provincename")
	private String provincename;
	/**
	 * 市
	 */
	@SerializedName("cityname")
	private String cityname;
	/**
	 * 区
	 */
	@SerializedName("areaname")
	private String areaname;
	/**
	 * 详细地址
	 */
	@SerializedName("address")
	private String address;
	/**
	 * 是否默认地址 1：默认
	 */
	@SerializedName("isdefault")
	private int isdefault;

	public String getAid() {
		return aid;
	}

	public String getReciver() {
		return reciver;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * Returns the province id whether the JSON used the key provinceid or its alternate proviceid.
	 */
	public String getProvinceid() {
		return provinceid;
	}

	public String getCityid() {
		return cityid;
	}

	public String getAreaid() {
		return areaid;
	}

	public String getProvincename() {
		return provincename;
	}

	public String getCityname() {
		return cityname;
	}

	public String getAreaname() {
		return areaname;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * 1 marks the default address; the field keeps 0 when the key is absent from the JSON.
	 */
	public int getIsdefault() {
		return isdefault;
	}
}
