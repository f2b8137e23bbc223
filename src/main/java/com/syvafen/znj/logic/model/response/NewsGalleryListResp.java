/*
 * Reads the gallery list reply, mapping each element of the "data" array to a NewsItem that
 * callers reach through the getter and setter.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.NewsItem;

import java.util.ArrayList;

/**
 * <p>Description: 头条图集列表</p>
 */
public class NewsGalleryListResp extends CommonResp{
	
	private static final long serialVersionUID = -5028809105247585454L;

	/**
	 * Stays null when "data" is absent, so the getter can return null.
	 */
	@SerializedName("data")
	private ArrayList<NewsItem> newsGalleryList;

	public ArrayList<NewsItem> getNewsGalleryList() {
		return newsGalleryList;
	}

	public void setNewsGalleryList(ArrayList<NewsItem> newsGalleryList) {
		this.newsGalleryList = newsGalleryList;
	}
}
