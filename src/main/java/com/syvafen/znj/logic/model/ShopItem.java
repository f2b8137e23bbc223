/*
 * Holds one shop record parsed from JSON by Gson, with each annotated field filled from the key
 * named in its SerializedName. It implements Serializable, so instances can also be passed through
 * Java serialization, and ShopPhoneItem, the element type of morewayList, is Serializable as well.
 * Most fields are private behind plain getters and setters; keyword, commentcount, comnum and
 * morewayList are public and read directly. isCollected and serviceList carry no annotation, so
 * Gson matches them by their Java names under its default naming policy. Several String fields
 * start as "" so a missing key leaves an empty string rather than null.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopItem implements Serializable{
	/**
	 * Fixed version id: changing it makes previously serialized ShopItem data fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 5333601170269726540L;
	/**
	 * 名称
	 */
	@SerializedName("fullname")
	private String name;
	/**
	 * 商家背景图片Url
	 */
	@SerializedName("headimg")
	private String headImageUrl;
	/**
	 * 地址
	 */
	@SerializedName("address")
	private String address;
	/**
	 * 距离
	 */
	@SerializedName("meter")
	private double distance;
	/**
	 * 电话数量
	 */
	@SerializedName("phonenum")
	private int phoneCounts;
	/**
	 * 分类名称
	 */
	@SerializedName("cat_name")
	private String catname = "";
	/**
	 * 营业类型
	 */
	@SerializedName("catid")
	private String catid = "";
	/**
	 * 商家认证
	 */
	@SerializedName("auth")
	private int auth;
	/**
	 * 商家等级
	 */
	@SerializedName("level")
	private int level;
	/**
	 * 商家id
	 */
	@SerializedName("bid")
	private int shopId;
	/**
	 * 商家是否收藏
	 */
	private int isCollected;
	/**
	 * 商家优惠券
	 */
	@SerializedName("coupons")
	private int isHasCoupons;
	/**
	 * 关键字
	 */
	@SerializedName("keyword")
	public String keyword;
	
	/**
	 * 评论数量
	 */
	@SerializedName("commentcount")
	public int commentcount;
	/**
	 * 访客数量
	 */
	@SerializedName("viewnum")
	private int vistorCounts;
	/**
	 * 收藏id
	 */
	@SerializedName("collect_id")
	private String collectId = "";
	/**
	 * 商家电话
	 */
	@SerializedName("phone")
	private String phone;
	/**
	 * 商家经度
	 */
	@SerializedName("longitude")
	private String longitude;
	/**
	 * 商家纬度
	 */
	@SerializedName("latitude")
	private String latitude;
	/**
	 * 商家名
	 */
	@SerializedName("bname")
	private String bname;
	/**
	 * 商家介绍
	 */
	@SerializedName("desc")
	private String description;
	/**
	 * 设置起送价格
	 */
	@SerializedName("needprice")
	private int needprice;
	/**
	 * 创建时间
	 */
	@SerializedName("created_time")
	private String createdtime = "";
	/***
	 * 联系人
	 */
	@SerializedName("relativer")
	private String relativer = "";
	/**
	 * 商家活动介绍
	 */
	@SerializedName("content")
	private String content = "";
	/**
	 * 图片地址
	 */
	@SerializedName("images")
	private String[] imageUrlArrays;
	/*
	 * 商家图片
	 */
	@SerializedName("url")
	private String imageUrl;
	/**
	 * Kept as the raw string from "pricedetail"; nothing here parses it.
	 */
	@SerializedName("pricedetail")
	private String pricedetail;		// 价格详情
	/**
	 * Starts as an empty list, so getServiceList is non-null unless a setter call or the parsed
	 * JSON replaces it.
	 */
	private ArrayList<ServiceItem> serviceList = new ArrayList<ServiceItem>();		// 服务
	/**
	 * The "" defaults on verify, note and bisUrl mean absent JSON keys read back as empty strings,
	 * not null.
	 */
	@SerializedName("verify")
	private String verify = "";				// 认证信息
	@SerializedName("note")
	private String  note= "";			// 认证说明
	@SerializedName("loginurl")
	private String bisUrl = "";				// 商家网址
	/**
	 * No default, so this stays null when "modified_time" is missing from the JSON.
	 */
	@SerializedName("modified_time")
	private String date;

	/**
	 * Defaults to "" so callers comparing it see an empty string when "sendway" is absent.
	 */
	@SerializedName("sendway")
	private String sendway = "";//跳转方式
	
	//更多电话
	@SerializedName("moreway")
	public ArrayList<ShopPhoneItem> morewayList = new ArrayList<ShopPhoneItem>();
	 /**
     * 一般代表评论百分数
     */
    @SerializedName("rating")
	private String goodCommentPercent;
    /**
     * 好评
     */
	@SerializedName("goodcomment")
	private int goodComment;
	/**
     * 中评
     */
	@SerializedName("middlecomment")
	private int middleComment;
	 /**
     * 差评
     */
	@SerializedName("badcomment")
	private int badcomment;
	/**
	 * 评论总数
	 */
	@SerializedName("comnum")
	public int comnum;

	/**
	 * Returns the "fullname" value, which is stored apart from bname, filled from "bname".
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Read from the JSON key "meter" into a double; it is 0.0 when the key is absent.
	 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getPhoneCounts() {
		return phoneCounts;
	}

	public void setPhoneCounts(int phoneCounts) {
		this.phoneCounts = phoneCounts;
	}

	/**
	 * Returns the "modified_time" value; the "created_time" value is returned by getCreatedtime
	 * instead.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	/**
	 * Has no SerializedName, so Gson looks for a key literally named isCollected; it is 0 when
	 * none is present.
	 */
	public int getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(int isCollected) {
		this.isCollected = isCollected;
	}

	/**
	 * An int read from the key "coupons", not a list of coupon objects.
	 */
	public int getIsHasCoupons() {
		return isHasCoupons;
	}

	public void setIsHasCoupons(int isHasCoupons) {
		this.isHasCoupons = isHasCoupons;
	}
	
	/**
	 * commentcount comes from "commentcount" and is a separate value from the public comnum, read
	 * from "comnum".
	 */
	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public int getVistorCounts() {
		return vistorCounts;
	}

	public void setVistorCounts(int vistorCounts) {
		this.vistorCounts = vistorCounts;
	}
	

	/**
	 * The "rating" value is kept as a String; callers must parse it themselves if they need a
	 * number.
	 */
	public String getGoodCommentPercent() {
		return goodCommentPercent;
	}

	public void setGoodCommentPercent(String goodCommentPercent) {
		this.goodCommentPercent = goodCommentPercent;
	}

	public int getGoodComment() {
		return goodComment;
	}

	public void setGoodComment(int goodComment) {
		this.goodComment = goodComment;
	}
	

	public int getMiddleComment() {
		return middleComment;
	}

	public void setMiddleComment(int middleComment) {
		this.middleComment = middleComment;
	}
	

	public int getBadcomment() {
		return badcomment;
	}

	public void setBadcomment(int badcomment) {
		this.badcomment = badcomment;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this item's images.
	 */
	public String[] getImageUrlArrays() {
		return imageUrlArrays;
	}

	public void setImageUrlArrays(String[] imageUrlArrays) {
		this.imageUrlArrays = imageUrlArrays;
	}

	public int getNeedprice() {
		return needprice;
	}

	public void setNeedprice(int needprice) {
		this.needprice = needprice;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public String getRelativer() {
		return relativer;
	}

	public void setRelativer(String relativer) {
		this.relativer = relativer;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getPricedetail() {
		return pricedetail;
	}

	public void setPricedetail(String pricedetail) {
		this.pricedetail = pricedetail;
	}

	/**
	 * Returns the live list, so adding to or removing from it changes this item directly.
	 */
	public ArrayList<ServiceItem> getServiceList() {
		return serviceList;
	}

	public void setServiceList(ArrayList<ServiceItem> serviceList) {
		this.serviceList = serviceList;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getBisUrl() {
		return bisUrl;
	}

	public void setBisUrl(String bisUrl) {
		this.bisUrl = bisUrl;
	}

	public String getSendway() {
		return sendway;
	}

	public void setSendway(String sendway) {
		this.sendway = sendway;
	}

	/**
	 * Builds "business" followed by the decimal shopId; for shopId 42 it returns "business42", and
	 * with the default shopId of 0 it returns "business0".
	 */
	public String getOtherJsonFatherName(){
		StringBuffer sb = new StringBuffer();
		sb.append("business");
		sb.append(shopId);
		return sb.toString();
	}
}
