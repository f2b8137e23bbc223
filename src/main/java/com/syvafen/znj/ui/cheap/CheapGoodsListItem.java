/*
 * Holds one discounted goods entry as read from JSON by Gson, and implements Serializable. Gson
 * fills each field from the JSON key named in its @SerializedName annotation; buyLevel has no
 * annotation, so under Gson's default naming it maps to a key of the same name. Prices, counts and
 * promotion dates are kept as strings that callers must parse, while the promotion and
 * best/new/hot flags are ints. The class has an implicit no-arg constructor, so Gson runs the
 * field initializers: keys missing from the JSON leave strings as "", flags as 0 and the label
 * list empty rather than null, though an explicit JSON null still overrides them. The getters and
 * setters read and write the fields directly, with no checks.
 */
package com.syvafen.znj.ui.cheap;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserLableListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheapGoodsListItem implements Serializable {
	/**
	 * Explicit version id, so Java serialization does not derive one from the class structure; it
	 * has to change when a field change makes stored forms incompatible.
	 */
	private static final long serialVersionUID = 7010539556971887135L;
	@SerializedName("goodid")
	private String goodId = "";//商品ID
	@SerializedName("goodname")
	private String goodName = "";//商品名字
	@SerializedName("catid")
	private String catId = "";
	@SerializedName("marketprice")
	private String marketPrice = "";//市场价格
	@SerializedName("shopprice")
	private String shopPrice = "";//折后价
	@SerializedName("buynum")
	private String buyNum = "";//参与购买数量
	@SerializedName("leftnum")
	private String leftNum = "";//剩余购买数量
	@SerializedName("goods_brief")
	private String goodsBrief = "";
	@SerializedName("coverimg")
	private String coverImg = "";//商品图片
	/**
	 * This is the only field without a default, so it stays null unless the JSON carries a
	 * buyLevel key or setBuyLevel is called.
	 */
	private String buyLevel;
	@SerializedName("is_promote")
	private  int isPromote = 0;
	//促销开始时间
	@SerializedName("promote_start_date")
	private String promoteStartDate = "";
	//促销结束时间
	@SerializedName("promote_end_date")
	private String promoteEndDate = "";
	//促销价格
	@SerializedName("promoteprice")
	private String promoteprice = "";
	
	@SerializedName("is_best")
	private int isBest = 0;
	
	@SerializedName("is_new")
	private int isNew = 0;
	
	@SerializedName("is_hot")
	private int isHot = 0;
	
	/**
	 * Filled from the labelList key. setLables stores the list it is given as is, so passing null
	 * makes getLables return null.
	 */
	@SerializedName("labelList")
	private List<UserLableListItem> lables = new ArrayList<UserLableListItem>();


	public int getIsPromote() {
		return isPromote;
	}

	public void setIsPromote(int isPromote) {
		this.isPromote = isPromote;
	}

	public int getIsBest() {
		return isBest;
	}

	public void setIsBest(int isBest) {
		this.isBest = isBest;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public String getPromoteStartDate() {
		return promoteStartDate;
	}

	public void setPromoteStartDate(String promoteStartDate) {
		this.promoteStartDate = promoteStartDate;
	}

	public String getPromoteEndDate() {
		return promoteEndDate;
	}

	public void setPromoteEndDate(String promoteEndDate) {
		this.promoteEndDate = promoteEndDate;
	}

	public String getPromoteprice() {
		return promoteprice;
	}

	public void setPromoteprice(String promoteprice) {
		this.promoteprice = promoteprice;
	}

	public String getGoodId() {
		return goodId;
	}
	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getGoodName() {
		return goodName;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public String getCatId() {
		return catId;
	}
	public void setCatId(String catId) {
		this.catId = catId;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getShopPrice() {
		return shopPrice;
	}
	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}
	public String getBuyNum() {
		return buyNum;
	}
	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}
	public String getLeftNum() {
		return leftNum;
	}
	public void setLeftNum(String leftNum) {
		this.leftNum = leftNum;
	}
	public String getGoodsBrief() {
		return goodsBrief;
	}
	public void setGoodsBrief(String goodsBrief) {
		this.goodsBrief = goodsBrief;
	}
	public String getCoverImg() {
		return coverImg;
	}
	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}
	public String getBuyLevel() {
		return buyLevel;
	}
	public void setBuyLevel(String buyLevel) {
		this.buyLevel = buyLevel;
	}

	public List<UserLableListItem> getLables() {
		return lables;
	}

	public void setLables(List<UserLableListItem> lables) {
		this.lables = lables;
	}
	
}
