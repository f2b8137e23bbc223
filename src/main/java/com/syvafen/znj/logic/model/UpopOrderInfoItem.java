/*
 * Holds a payment order reply parsed by Gson: the "tn" and "notify_url" strings plus a nested
 * "pay_config" object read into UpopPayConfigItem. Because UpopPayConfigItem also implements
 * Serializable, the whole object graph can go through Java serialization.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpopOrderInfoItem implements Serializable{
	

	private static final long serialVersionUID = 1L;

	@SerializedName("tn")
	private String tn;
	
	@SerializedName("notify_url")
	private String notify_url;

	/**
	 * The nested "pay_config" JSON object becomes this field; it stays null if the key is missing.
	 */
	@SerializedName("pay_config")
	private UpopPayConfigItem upopPayConfigItem;

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public UpopPayConfigItem getUpopPayConfigItem() {
		return upopPayConfigItem;
	}

	public void setUpopPayConfigItem(UpopPayConfigItem upopPayConfigItem) {
		this.upopPayConfigItem = upopPayConfigItem;
	}
}
