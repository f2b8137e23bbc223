/*
 * Holds one comment parsed by Gson from server JSON, with each field filled from the key in its
 * @SerializedName. All values, including the time and the score, stay strings. There are only
 * getters, so an item is read-only after parsing, and ctime and addTime are separate keys that the
 * class does not choose between.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一条评论
 */
public class CommentItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 评论id
	 */
	@SerializedName("id")
	private String id;
	/**
	 * 评论人
	 */
	@SerializedName("username")
	private String username;
	/**
	 * 评论人头像
	 */
	@SerializedName("headimg")
	private String headimg;
	/**
	 * 评论内容
	 */
	@SerializedName("content")
	private String content;
	/**
	 * 评论时间（秒）
	 */
	@SerializedName("ctime")
	private String ctime;
	/**
	 * 评论时间（秒），ctime为空时使用
	 */
	@SerializedName("add_time")
	private String addTime;
	/**
	 * 评分（整数）
	 */
	@SerializedName("score")
	private String score;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getContent() {
		return content;
	}

	public String getCtime() {
		return ctime;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getScore() {
		return score;
	}
}
