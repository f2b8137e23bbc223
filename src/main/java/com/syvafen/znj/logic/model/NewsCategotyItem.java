/*
 * Holds one news category parsed by Gson: its id, its display name and an optional videoList
 * address. The class only stores these strings and has no logic to tell category kinds apart.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 新闻类别
 */
public class NewsCategotyItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 类别id
	 */
	@SerializedName("cate_id")
	private String cate_id;
	/**
	 * 类别名称
	 */
	@SerializedName("cate_name")
	private String cate_name;
	/**
	 * 电视台视频列表地址（以.json结尾），为空时为新闻类别
	 */
	@SerializedName("videoList")
	private String videoList;

	public String getCate_id() {
		return cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public String getVideoList() {
		return videoList;
	}
}
