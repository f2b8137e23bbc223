/*
 * Holds one product line of a user's order as parsed from JSON by Gson: each @SerializedName key
 * (goodname, gimg, shopprice and so on) fills the matching field, and the getters and setters read
 * or replace those fields. Every field is a String that starts as the empty string, so a key
 * absent from the response leaves "" rather than null, because Gson runs the no-argument
 * constructor when one exists.
 */
package com.syvafen.znj.ui.userinfo.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户订单查询子对象
 */
public class UserOrderQueryChildListItem implements Serializable{
	/**
	 * Fixed so that a serialized instance stays readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = -7505566951149018390L;

	@SerializedName("goodname")
	public String goodsTitle = "";
	public String getGoodsTitle() {
		return goodsTitle;
	}

	@SerializedName("gimg")
	public String imgURL = "";

	/**
	 * Market and shop prices are kept as text exactly as received, so any arithmetic needs parsing
	 * first.
	 */
	@SerializedName("marketprice")
	public String oldPirce = "";

	@SerializedName("shopprice")
	public String goodsPrice = "";

	@SerializedName("attrinfo")
	public String goodsStyle = "";

	/**
	 * Filled from the goodsType key, separately from goodsStyle, which comes from attrinfo; no
	 * getter or setter is shown for it.
	 */
	@SerializedName("goodsType")
	public String goods_style = "";

	@SerializedName("goodnum")
	public String goodsCount = "";
	
	@SerializedName("attrname")
	public String attrname = "";
	
	@SerializedName("attrid")
	public String attrid = "";
	
	@SerializedName("attrvalue")
	public String attrvalue = "";
	
	@SerializedName("goodid")
	public String goodid = "";
	
	public String getAttrvalue() {
		return attrvalue;
	}

	public void setAttrvalue(String attrvalue) {
		this.attrvalue = attrvalue;
	}

	public String getAttrid() {
		return attrid;
	}

	public void setAttrid(String attrid) {
		this.attrid = attrid;
	}

	public String getAttrname() {
		return attrname;
	}

	public void setAttrname(String attrname) {
		this.attrname = attrname;
	}

	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getOldPirce() {
		return oldPirce;
	}

	public void setOldPirce(String oldPirce) {
		this.oldPirce = oldPirce;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsStyle() {
		return goodsStyle;
	}

	public void setGoodsStyle(String goodsStyle) {
		this.goodsStyle = goodsStyle;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getGoodid() {
		return goodid;
	}

	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}
	
	
}
