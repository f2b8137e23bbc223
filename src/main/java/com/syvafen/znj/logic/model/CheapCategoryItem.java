/*
 * Gson bean for one category node. childs holds nodes of the same type, so a response nests into a
 * tree of any depth.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品分类，childs为下一级分类
 */
public class CheapCategoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 分类id
	 */
	@SerializedName("catid")
	private String catid;
	/**
	 * 分类名称
	 */
	@SerializedName("catname")
	private String catname;
	/**
	 * 分类图片
	 */
	@SerializedName("catimg")
	private String catimg;
	/**
	 * 二级分类
	 */
	@SerializedName("childs")
	private ArrayList<CheapCategoryItem> childs;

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

	public String getCatimg() {
		return catimg;
	}

	/**
	 * Null when the JSON has no childs key, so check before iterating.
	 */
	public ArrayList<CheapCategoryItem> getChilds() {
		return childs;
	}

	public void setChilds(ArrayList<CheapCategoryItem> childs) {
		this.childs = childs;
	}
}
