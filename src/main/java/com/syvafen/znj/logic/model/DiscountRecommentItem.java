/*
 * A recommended discount product read from JSON: ids, name, brief, activity name, category, cover,
 * three prices, buy and sell counts, display switches, buy mode, and labels. Every scalar stays
 * the server's text, so callers must parse prices and counts, and the show_* switches are compared
 * with "1" (show) or "2" (hide). buyLevel picks the purchase path: "1" direct, "2" by draw, "3" by
 * verification code. The field names differ from the JSON keys for small_desc (smalldesc) and xx
 * (sellxx), so a renamed field or key must keep its @SerializedName matching.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscountRecommentItem implements Serializable {
	/**
	 * This serialVersionUID matches other model classes, but Java serialization checks it only per
	 * class.
	 */
	private static final long serialVersionUID = 6149894949426897725L;
	/** 商品ID */
	@SerializedName("goodid")
	private String goodid;
	/** 商品名称 */
	@SerializedName("goodname")
	private String goodname;
	/** 商品简介 */
	@SerializedName("small_desc")
	private String smalldesc;
	/** 活动名称 */
	@SerializedName("groupname")
	private String groupname;
	/** 分类ID */
	@SerializedName("catid")
	private String catid;
	/** 商品封面 */
	@SerializedName("coverimg")
	private String coverimg;
	/** 市场价格 */
	@SerializedName("marketprice")
	private String marketprice;
	/** 商品价格 */
	@SerializedName("shopprice")
	private String shopprice;
	/** 促销价 */
	@SerializedName("promoteprice")
	private String promoteprice;
	/** 购买件数 */
	@SerializedName("buynum")
	private String buynum;
	/** 是否显示销售数量 1 是 2 否 */
	@SerializedName("show_sellnum")
	private String show_sellnum;
	/** 是否显示库存 1 是 2 否 */
	@SerializedName("show_stock")
	private String show_stock;
	/** 是否显示市场价格 1 是 2 否 */
	@SerializedName("show_market_price")
	private String show_market_price;
	/** 商品销售数量 */
	@SerializedName("sellnum")
	private String sellnum;
	/** 1直接购买，2抽奖购买 3 验证码购买 */
	@SerializedName("buyLevel")
	private String buyLevel;
	/** 购买等级 */
	@SerializedName("xx")
	private String sellxx;

	/**
	 * Declared as List and started as an empty ArrayList, so a missing labelList key gives an
	 * empty list; Gson supplies its own list when the key is present, and setBuyLables can swap in
	 * any List, including null.
	 */
	@SerializedName("labelList")
	private List<UserLableListItem> buyLables = new ArrayList<UserLableListItem>();

	/**
	 * Read from the JSON key small_desc, not smalldesc.
	 */
	public String getSmalldesc() {
		return smalldesc;
	}

	public void setSmalldesc(String smalldesc) {
		this.smalldesc = smalldesc;
	}

	/**
	 * Read from the JSON key xx; sellxx is only the Java name.
	 */
	public String getSellxx() {
		return sellxx;
	}

	public void setSellxx(String sellxx) {
		this.sellxx = sellxx;
	}

	public String getGoodid() {
		return goodid;
	}

	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}

	public String getGoodname() {
		return goodname;
	}

	public void setGoodname(String goodname) {
		this.goodname = goodname;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCoverimg() {
		return coverimg;
	}

	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public String getShopprice() {
		return shopprice;
	}

	public void setShopprice(String shopprice) {
		this.shopprice = shopprice;
	}

	public String getPromoteprice() {
		return promoteprice;
	}

	public void setPromoteprice(String promoteprice) {
		this.promoteprice = promoteprice;
	}

	public String getSellnum() {
		return sellnum;
	}

	public void setSellnum(String sellnum) {
		this.sellnum = sellnum;
	}

	public String getBuynum() {
		return buynum;
	}

	public void setBuynum(String buynum) {
		this.buynum = buynum;
	}

	/**
	 * Text switch: "1" shows the sales count and "2" hides it; this class gives no meaning to
	 * other values.
	 */
	public String getShow_sellnum() {
		return show_sellnum;
	}

	public void setShow_sellnum(String show_sellnum) {
		this.show_sellnum = show_sellnum;
	}

	public String getShow_stock() {
		return show_stock;
	}

	public void setShow_stock(String show_stock) {
		this.show_stock = show_stock;
	}

	public String getShow_market_price() {
		return show_market_price;
	}

	public void setShow_market_price(String show_market_price) {
		this.show_market_price = show_market_price;
	}

	/**
	 * Returns the purchase mode as a String, so compare it with "1", "2" or "3" rather than with
	 * ints.
	 */
	public String getBuyLevel() {
		return buyLevel;
	}

	public void setBuyLevel(String buyLevel) {
		this.buyLevel = buyLevel;
	}

	public List<UserLableListItem> getBuyLables() {
		return buyLables;
	}

	public void setBuyLables(List<UserLableListItem> buyLables) {
		this.buyLables = buyLables;
	}

}
