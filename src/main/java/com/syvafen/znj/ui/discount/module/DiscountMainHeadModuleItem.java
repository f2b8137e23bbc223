/*
 * Gson model of a discount category with an id, a name, an image URL and nested child categories
 * of the same type. childs starts as an empty list, so it stays empty when the JSON omits it.
 */
package com.syvafen.znj.ui.discount.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠页分类
 */
public class DiscountMainHeadModuleItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 分类id
	 */
	@SerializedName("catid")
	public int catid;
	/**
	 * 分类名称
	 */
	@SerializedName("name")
	public String name;
	/**
	 * 分类图片地址
	 */
	@SerializedName("imgurl")
	private String imgId;
	/**
	 * 二级分类
	 */
	@SerializedName("childs")
	public ArrayList<DiscountMainHeadModuleItem> childs = new ArrayList<DiscountMainHeadModuleItem>();

	public int getCatid() {
		return catid;
	}

	public String getName() {
		return name;
	}

	public String getImgId() {
		return imgId;
	}
}
