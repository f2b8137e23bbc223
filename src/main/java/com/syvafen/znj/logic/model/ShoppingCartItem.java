/*
 * Holds one cart line as Gson parses it, and the same shape serves the order and payment product
 * lists. Quantity and sale state are ints, while every price stays a string, so any arithmetic
 * needs parsing by the caller. Only the name, quantity, unit price and subtotal have setters,
 * which lets a screen change them in memory. leftnum is a public field with no getter.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 购物车中的商品，也用于下单、支付页的商品列表
 */
public class ShoppingCartItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 购物车记录id
	 */
	@SerializedName("rec_id")
	private String rec_id;
	/**
	 * 商品id
	 */
	@SerializedName("goods_id")
	private String goods_id;
	/**
	 * 商品名称
	 */
	@SerializedName("goods_name")
	private String goods_name;
	/**
	 * 购买数量
	 */
	@SerializedName("goods_number")
	private int goods_number;
	/**
	 * 单价
	 */
	@SerializedName("goods_price")
	private String goods_price;
	/**
	 * 原价
	 */
	@SerializedName("market_price")
	private String market_price;
	/**
	 * 小计
	 */
	@SerializedName("total_price")
	private String total_price;
	/**
	 * 商品图片
	 */
	@SerializedName("img_url")
	private String img_url;
	/**
	 * 规格id
	 */
	@SerializedName("attrid")
	private String attrid;
	/**
	 * 规格名称
	 */
	@SerializedName("attrname")
	private String attrname;
	/**
	 * 规格值
	 */
	@SerializedName("attrvalue")
	private String attrvalue;
	/**
	 * 已选规格说明
	 */
	@SerializedName("attr_value")
	private String attr_value;
	/**
	 * 是否在售 0：已下架
	 */
	@SerializedName("is_on_sale")
	private int isonsale;
	/**
	 * 剩余可购买数量
	 */
	@SerializedName("leftnum")
	public String leftnum;

	public String getRec_id() {
		return rec_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public int getGoods_number() {
		return goods_number;
	}

	/**
	 * Sets the quantity only. total_price is not recalculated, so if the subtotal has to match,
	 * the caller writes it too, for example 3 at "2.50" needs setTotal_price("7.50").
	 */
	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getTotal_price() {
		return total_price;
	}

	/**
	 * Stores whatever string it is given, with no check against goods_price times goods_number.
	 */
	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getAttrid() {
		return attrid;
	}

	public String getAttrname() {
		return attrname;
	}

	public String getAttrvalue() {
		return attrvalue;
	}

	/**
	 * Reads the "attr_value" key. This is distinct from getAttrvalue, which reads "attrvalue"; the
	 * two keys differ only by the underscore.
	 */
	public String getAttr_value() {
		return attr_value;
	}

	/**
	 * 0 means off sale. Gson leaves the int at 0 when "is_on_sale" is missing, so a missing key
	 * reads as off sale.
	 */
	public int getIsonsale() {
		return isonsale;
	}
}
