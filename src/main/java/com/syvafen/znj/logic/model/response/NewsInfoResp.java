/*
 * Wraps one NewsItem taken from the reply's "data" object, beside the shared CommonResp fields.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.NewsItem;

/**
 * <p>Description: 文件详情</p>
 */
public class NewsInfoResp extends CommonResp{
	
	private static final long serialVersionUID = 6214533493607496182L;

	/**
	 * Null until it is set or read from a reply that holds "data".
	 */
	@SerializedName("data")
	private NewsItem newsItem;

	public NewsItem getNewsItem() {
		return newsItem;
	}

	public void setNewsItem(NewsItem newsItem) {
		this.newsItem = newsItem;
	}
}
