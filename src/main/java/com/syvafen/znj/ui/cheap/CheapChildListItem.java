/*
 * Gson model of one goods item on the discount home page. It holds an id, a name and an image URL.
 * Each is read through a getter and is null when the JSON leaves it out.
 */
package com.syvafen.znj.ui.cheap;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 特惠首页的一个商品
 */
public class CheapChildListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 商品id
	 */
	@SerializedName("goods_id")
	private String goods_id;
	/**
	 * 商品名称
	 */
	@SerializedName("goods_name")
	private String goodsName;
	/**
	 * 商品图片
	 */
	@SerializedName("goods_img")
	private String imageUrl;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
