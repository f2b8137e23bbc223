/*
 * Holds one advertisement or linked item read from JSON by Gson, where each @SerializedName picks
 * the JSON key for its public field. Six private fields have setters that also copy the value into
 * a public field: catid to advid, catname to advname, catimg to imgurl, linktype to inlink,
 * linkmodule to linkModid and resourceid to itemid. Gson fills fields by reflection without
 * calling setters, so this copying happens only when code calls the setters.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

public class AdItem {

	@SerializedName("adId")
	public String adId;
	@SerializedName("clienttype")
	public String clienttype;
	@SerializedName("imgPath")
	public String imgPath;
	/**
	 * The keys is_answer and isAnswer are read apart, each into its own field, so the two can hold
	 * different values.
	 */
	@SerializedName("is_answer")
	public String isAnswer;
	@SerializedName("isAnswer")
	public String isanswer;
	@SerializedName("isLink")
	public String isLink;
	@SerializedName("linkName")
	public String linkName;
	/**
	 * Key linkto fills this field, while the capitalised key linkTo fills the field named linkto
	 * further down, so the key's case decides where the value lands.
	 */
	@SerializedName("linkto")
	public String linkTo;
	@SerializedName("linkUrl")
	public String linkUrl;
	@SerializedName("linkType")
	public String linkType;
	@SerializedName("link_modid")
	public String linkModid;
	public int advid;
	public String answer;
	public String advname;
	public String option1;
	public String option2;
	public String questions;
	/** showtime:广告三个字的显示时间，在新闻（微聊）中使用 */
	public String showtime;
	public String imgurl;
	public String inlink;
	public String itemid;
	public String linkurl;
	public String modid;

	/**
	 * resourceId表示资源id，对于资讯、广播、专题为资源的id，对于商户为商户id
	 */
	@SerializedName("resourceId")
	public String resourceId;
	@SerializedName("linkModule")
	public String linkModule;
	@SerializedName("linkTo")
	public String linkto;

	/**
	 * resourceId表示资源id，对于资讯、广播、专题为资源的id，对于商户为商户id
	 * */
	private String resourceid;

	private int catid;
	private String catname;
	private String catimg;
	/** 表示内链类型，inlink，1=资讯，2=商户 */
	private String linktype;
	/** modid对应模块ID，资讯/商户有用 */
	private String linkmodule;

	public int getCatid() {
		return catid;
	}

	/**
	 * Also writes advid, so code that reads the public advid sees the same id after this call.
	 */
	public void setCatid(int catid) {
		this.catid = catid;
		this.advid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
		this.advname = catname;
	}

	public String getCatimg() {
		return catimg;
	}

	public void setCatimg(String catimg) {
		this.catimg = catimg;
		this.imgurl = catimg;
	}

	public String getLinktype() {
		return linktype;
	}

	public void setLinktype(String linktype) {
		this.linktype = linktype;
		this.inlink = linktype;
	}

	public String getLinkmodule() {
		return linkmodule;
	}

	public void setLinkmodule(String linkmodule) {
		this.linkmodule = linkmodule;
		this.linkModid = linkmodule;
	}

	public String getResourceid() {
		return resourceid;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
		this.itemid = resourceid;
	}
}
