/*
 * Holds one entry of ShopItem's moreway list: a relativer that defaults to "" and a phone string,
 * both mapped by Gson.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopPhoneItem implements Serializable {

	private static final long serialVersionUID = -4612614122969393347L;

	@SerializedName("relativer")
	public String relativer = "";
	
	@SerializedName("phone")
	public String phone;
}
