/*
 * Describes one service entry. Gson fills the title, the description, the icon URL, the link URL
 * and the isHit flag from JSON. imgId has no @SerializedName, so Gson matches it only against a
 * key literally named imgId, and it is otherwise set in code as a local icon resource. Every field
 * except imgurl has a setter, so entries can also be built locally.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 便民服务项
 */
public class LifeListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 名称
	 */
	@SerializedName("title")
	private String title;
	/**
	 * 描述
	 */
	@SerializedName("content")
	private String content;
	/**
	 * 图标地址
	 */
	@SerializedName("imgurl")
	private String imgurl;
	/**
	 * 本地图标资源id，服务器数据为0
	 */
	private int imgId;
	/**
	 * 是否可点击 0：不可点击
	 */
	@SerializedName("isHit")
	private String isHit;
	/**
	 * 链接地址
	 */
	@SerializedName("linkUrl")
	private String linkUrl;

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

	public String getImgurl() {
		return imgurl;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getIsHit() {
		return isHit;
	}

	public void setIsHit(String isHit) {
		this.isHit = isHit;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
