/*
 * Holds one news article as Gson parses it: ids, text, author, time, image and video addresses, a
 * type code, an int display style, the collection state and an optional list of CommentItem. Only
 * iscollect and collectedid have setters, so the collection state can be updated in memory after
 * parsing while everything else stays read-only. add_time stays a raw string, and its format is
 * left to whoever reads it.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻
 */
public class NewsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 新闻id
	 */
	@SerializedName("article_id")
	private String article_id;
	/**
	 * 标题
	 */
	@SerializedName("title")
	private String title;
	/**
	 * 摘要
	 */
	@SerializedName("description")
	private String description;
	/**
	 * 正文
	 */
	@SerializedName("content")
	private String content;
	/**
	 * 编辑
	 */
	@SerializedName("author")
	private String author;
	/**
	 * 发布时间（新闻为秒，电视台为yyyy-MM-dd HH:mm:ss）
	 */
	@SerializedName("add_time")
	private String add_time;
	/**
	 * 图片地址
	 */
	@SerializedName("img_url")
	private String img_url;
	/**
	 * 视频地址
	 */
	@SerializedName("video_url")
	private String video_url;
	/**
	 * 新闻类型 1：视频
	 */
	@SerializedName("article_type")
	private String articleType;
	/**
	 * 显示样式
	 */
	@SerializedName("visible")
	private int visible;
	/**
	 * 是否已收藏 1：已收藏
	 */
	@SerializedName("iscollect")
	private int iscollect;
	/**
	 * 收藏id，未收藏为"0"
	 */
	@SerializedName("collectedid")
	private String collectedid;
	/**
	 * 评论
	 */
	@SerializedName("comments")
	private ArrayList<CommentItem> comments;

	public String getArticle_id() {
		return article_id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getContent() {
		return content;
	}

	public String getAuthor() {
		return author;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getVideo_url() {
		return video_url;
	}

	public String getArticleType() {
		return articleType;
	}

	public int getVisible() {
		return visible;
	}

	public int getIscollect() {
		return iscollect;
	}

	/**
	 * Changes only this object's flag. collectedid is a separate field and is not updated along
	 * with it.
	 */
	public void setIscollect(int iscollect) {
		this.iscollect = iscollect;
	}

	public String getCollectedid() {
		return collectedid;
	}

	/**
	 * Sets the collection id in memory only. Per the field's rule, "0" marks an article that is
	 * not collected.
	 */
	public void setCollectedid(String collectedid) {
		this.collectedid = collectedid;
	}

	/**
	 * Returns the parsed list itself. It is null when the JSON has no "comments" key, because the
	 * field has no initializer.
	 */
	public ArrayList<CommentItem> getComments() {
		return comments;
	}
}
