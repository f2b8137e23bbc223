/*
 * One named attribute and its list of detail entries, read from the JSON keys attrname and
 * attrdetail and Serializable as a whole.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 属性信息
 */
public class AttrinfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("attrname")
	private String attrname = "";

	@SerializedName("attrdetail")
	private ArrayList<AttrDetailItem> attrDetail = new ArrayList<AttrDetailItem>();

	public String getAttrname() {
		return attrname;
	}

	public void setAttrname(String attrname) {
		this.attrname = attrname;
	}

	public ArrayList<AttrDetailItem> getAttrDetail() {
		return attrDetail;
	}

	public void setAttrDetail(ArrayList<AttrDetailItem> attrDetail) {
		this.attrDetail = attrDetail;
	}

}
