/*
 * A discount product for display: title, short content, distance, current and original prices as
 * floats, sold count as text, and an int image id. Only title, content and the two prices carry
 * @SerializedName keys. Code can build items directly through the constructors.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscountItem implements Serializable {
	private static final long serialVersionUID = 6149894949426897725L;
	/**
	 * Set only by the seven-argument constructor or setImgId; otherwise it stays 0.
	 */
	private int imgId;
	/** 商品名称 */
	@SerializedName("title")
	private String title = "";
	
	/** 简短介绍 */
	@SerializedName("content")
	private String content = "";
	private String distance = "";

	/** 当前价格 */
	@SerializedName("currentPrice")
	private float currentPrice;
	
	
	/** 原价 */
	@SerializedName("orginalPrice")
	private float orginalPrice;

	/** 已抢数量 */
	private String soldCount;

	/**
	 * Lets Gson and code build an empty item; title, content and distance then start as empty
	 * strings and both prices at 0.
	 */
	public DiscountItem() {

	}

	/**
	 * Since super() and the field initialisers run first, these arguments overwrite the
	 * empty-string defaults, so passing null leaves title, content or distance null.
	 */
	public DiscountItem(int imgId, String title, String content,
			String distance, float currentPrice, float orginalPrice,
			String soldCount) {
		super();
		this.title = title;
		this.content = content;
		this.distance = distance;
		this.currentPrice = currentPrice;
		this.orginalPrice = orginalPrice;
		this.soldCount = soldCount;
		this.imgId = imgId;
	}

	/**
	 * Same as the seven-argument constructor without the image, so imgId stays 0.
	 */
	public DiscountItem(String title, String content, String distance,
			float currentPrice, float orginalPrice, String soldCount) {
		super();
		this.title = title;
		this.content = content;
		this.distance = distance;
		this.currentPrice = currentPrice;
		this.orginalPrice = orginalPrice;
		this.soldCount = soldCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public float getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(float currentPrice) {
		this.currentPrice = currentPrice;
	}

	public float getOrginalPrice() {
		return orginalPrice;
	}

	public void setOrginalPrice(float orginalPrice) {
		this.orginalPrice = orginalPrice;
	}

	public String getSoldCount() {
		return soldCount;
	}

	public void setSoldCount(String soldCount) {
		this.soldCount = soldCount;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

}
