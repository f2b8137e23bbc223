/*
 * A saved radio entry read from JSON, linking a collect record id to an item id and name plus the
 * time it was saved. Only ctime has a default (empty string); the other three stay null when their
 * keys are absent.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectRadioItem implements Serializable {
	private static final long serialVersionUID = 6149894949426897725L;
	
	@SerializedName("collect_id")
	private String collect_id;

	@SerializedName("itemid")
	private String itemid;

	@SerializedName("itemname")
	private String itemname;
	
	@SerializedName("ctime")
	private String ctime = "";

	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}


}
