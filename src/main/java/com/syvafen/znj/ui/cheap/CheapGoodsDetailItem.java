/*
 * Holds one discounted product's detail as parsed from JSON, and accessors expose each field to
 * the screens. Each @SerializedName gives the JSON key, which often differs from the field name.
 * Most strings default to empty text and the flags to fixed values, so keys missing from a
 * response keep those defaults when the object is built through its no-argument constructor. Being
 * Serializable lets it be passed in an Intent or Bundle.
 */
package com.syvafen.znj.ui.cheap;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.AttrinfoItem;
import com.syvafen.znj.logic.model.ShopInfoItem;
import com.syvafen.znj.logic.model.UserLableListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization also walks the AttrinfoItem, ShopInfoItem and UserLableListItem values held
 * here. Those types must be Serializable too, or writing this object throws
 * NotSerializableException.
 */
public class CheapGoodsDetailItem implements Serializable{

	/**
	 * A fixed version ID keeps serialized instances readable across compatible field changes.
	 */
	private static final long serialVersionUID = -72645718868549535L;
	//商品ID
	@SerializedName("goodid")
	private String goodId = "";
	//商品名称
	@SerializedName("goodname")
	private String goodName = "";
	/**
	 * The JSON key small_desc fills goodDesc; the key is not named after the field.
	 */
	@SerializedName("small_desc")
	private String goodDesc = "";
	/**
	 * goods_name and goodname are separate keys filling separate fields, so which one the server
	 * sends decides which getter has a value.
	 */
	@SerializedName("goods_name")
	public String goods_name = "";
	@SerializedName("goods_brief")
	public String goods_brief;
	
	@SerializedName("group_attr")
	public String group_attr;
	
	/**
	 * A primitive, so an absent key leaves 0.
	 */
	@SerializedName("leftnum")
	private int leftnum;
	
	/**
	 * Has no initializer, so it stays null when absent, unlike the empty-string fields above.
	 */
	@SerializedName("avgscore")
	private String avgscore;
	
	
	//商品分类
	@SerializedName("catid")
	private String catId = "";
	//市场价格
	@SerializedName("marketprice")
	private String marketPrice = "";
	//商家价格
	@SerializedName("shopprice")
	private String shopPrice = "";
	//判断是否是特价
	@SerializedName("is_promote")
	private int is_promote = 0;
	//商品特价
	@SerializedName("promoteprice")
	private String promoteprice = "";
	
	/**
	 * The promotion window dates are kept as raw server strings; nothing here parses or compares
	 * them.
	 */
	@SerializedName("promote_start_date")
	private String promote_start_date = "";
	
	@SerializedName("promote_end_date")
	private String promote_end_date = "";
	/**
	 * 商品是否表示0不在售，1在售
	 */
	@SerializedName("is_on_sale")
	private int isOnSale = 1;
	public int getLeftnum() {
		return leftnum;
	}

	public void setLeftnum(int leftnum) {
		this.leftnum = leftnum;
	}

	public String getAvgscore() {
		return avgscore;
	}

	public void setAvgscore(String avgscore) {
		this.avgscore = avgscore;
	}
	/**
	 * 标签列表
	 */
	@SerializedName("labelList")
	private List<UserLableListItem> lables = new ArrayList<UserLableListItem>();


	//购买数量
	@SerializedName("buynum")
	private String buyNum = "";
	//商品评论数
	@SerializedName("commentnum")
	private String commentNum = "";
	//商品封面图
	@SerializedName("coverimg")
	private String coverImg = "";
	//是否收藏  0 未收藏 1已收藏
	@SerializedName("iscollected")
	private String isCollected = ""; 
	//收藏ID
	@SerializedName("collect_id")
	private String collectId = ""; 
	//商品详情
	@SerializedName("gooddetail")
	private String goodDetail = "";
	//商家ID
	@SerializedName("shopid")
	private String shopId = "";
	//商品规格等信息
	@SerializedName("attrinfo")
	private ArrayList<AttrinfoItem> attrinfo = null;
	
	//商品图片
	@SerializedName("gallery")
	private String[] gallery = null;
	//剩余购买量
	@SerializedName("show_sellnum")
	private String show_sellnum;		
	//剩余库存量
	@SerializedName("show_stock")
	private String show_stock;
	//市场价格描述
	@SerializedName("show_market_price")
	private String show_market_price;
	//开售时间
	@SerializedName("start_date")
	private String start_date;	
	//是否绑定手机 0 是 1 否
	@SerializedName("group_restricted")
	private int group_restricted;
	//商品对接地址
	@SerializedName("outlink")
	private String outlink;
	//购物等级 0普通会员，1铜，2银，3金
	@SerializedName("buyLevel")
	private String buyLevel;
	public String getGoodDesc() {
		return goodDesc;
	}
	public void setGoodDesc(String goodDesc) {
		this.goodDesc = goodDesc;
	}
	/**
	 * is_promote defaults to 0, so an absent key reads as not on promotion, by the field's own
	 * comment.
	 */
	public int getIs_promote() {
		return is_promote;
	}
	public void setIs_promote(int is_promote) {
		this.is_promote = is_promote;
	}
	public String getPromote_start_date() {
		return promote_start_date;
	}
	public void setPromote_start_date(String promote_start_date) {
		this.promote_start_date = promote_start_date;
	}
	public String getPromote_end_date() {
		return promote_end_date;
	}
	public void setPromote_end_date(String promote_end_date) {
		this.promote_end_date = promote_end_date;
	}
	/**
	 * attrinfo and gallery default to null rather than empty, so callers must null-check before
	 * iterating.
	 */
	public ArrayList<AttrinfoItem> getAttrinfo() {
		return attrinfo;
	}
	public void setAttrinfo(ArrayList<AttrinfoItem> attrinfo) {
		this.attrinfo = attrinfo;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String[] getGallery() {
		return gallery;
	}
	public void setGallery(String[] gallery) {
		this.gallery = gallery;
	}
	public String getIsCollected() {
		return isCollected;
	}
	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}
	public String getCollectId() {
		return collectId;
	}
	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}
	public String getGoodDetail() {
		return goodDetail;
	}
	public void setGoodDetail(String goodDetail) {
		this.goodDetail = goodDetail;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	/**
	 * shopDetail is declared below its accessors, which Java allows because field order does not
	 * affect access.
	 */
	public String getShopDetail() {
		return shopDetail;
	}
	public void setShopDetail(String shopDetail) {
		this.shopDetail = shopDetail;
	}
	//商家介绍
	@SerializedName("shopdetail")
	private String shopDetail = "";
	
	/**
	 * 商户信息
	 */
	@SerializedName("shopinfo")
	private ShopInfoItem shopinfo;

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
	/**
	 * The prices are strings straight from JSON, so any arithmetic needs the caller to parse them
	 * first.
	 */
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
	public String getCoverImg() {
		return coverImg;
	}
	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}


	public String getPromoteprice() {
		return promoteprice;
	}
	public void setPromoteprice(String promoteprice) {
		this.promoteprice = promoteprice;
	}
	public ShopInfoItem getShopinfo() {
		return shopinfo;
	}
	public void setShopinfo(ShopInfoItem shopinfo) {
		this.shopinfo = shopinfo;
	}
	/**
	 * Defaults to 1, so a response without is_on_sale is treated as on sale.
	 */
	public int getIsOnSale() {
		return isOnSale;
	}
	public void setIsOnSale(int isOnSale) {
		this.isOnSale = isOnSale;
	}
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
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	/**
	 * An int defaulting to 0, so an absent key reads as 0.
	 */
	public int getGroup_restricted() {
		return group_restricted;
	}
	public void setGroup_restricted(int group_restricted) {
		this.group_restricted = group_restricted;
	}
	public String getOutlink() {
		return outlink;
	}
	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}
	public String getBuyLevel() {
		return buyLevel;
	}
	public void setBuyLevel(String buyLevel) {
		this.buyLevel = buyLevel;
	}
	/**
	 * Unlike attrinfo and gallery, the label list starts as an empty ArrayList. It is non-null
	 * unless a setter or the JSON replaces it with null.
	 */
	public List<UserLableListItem> getLables() {
		return lables;
	}
	public void setLables(List<UserLableListItem> lables) {
		this.lables = lables;
	}

	/**
	 * 商品类型 1为普通,3为海淘 2为集客
	 */
	@SerializedName("goods_type")
	private String goodsType;

	/**
	 * Returns the raw string code, such as "3", so comparisons need equals rather than ==.
	 */
	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
}
