/*
 * A saved (collected) news entry read from JSON: the collect record id, the news id, and the
 * title, short text, cover image and time shown for it. The four display fields start as empty
 * strings and stay that way when their keys are missing, while collect_id and newsid start null.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectNewsItem implements Serializable {
	/**
	 * With a fixed version id, Java serialization still accepts stored copies when the class
	 * changes compatibly.
	 */
	private static final long serialVersionUID = 6149894949426897725L;
	
	@SerializedName("collect_id")
	private String collect_id;

	@SerializedName("newsid")
	private String newsid;
	
	@SerializedName("title")
	private String title = "";

	@SerializedName("shortcontent")
	private String shortcontent = "";

	@SerializedName("coverimg")
	private String coverimg = "";

	@SerializedName("ctime")
	private String ctime = "";

	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortcontent() {
		return shortcontent;
	}

	public void setShortcontent(String shortcontent) {
		this.shortcontent = shortcontent;
	}

	public String getCoverimg() {
		return coverimg;
	}

	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

}
