/*
 * Adds a page of NewsItem from "data" along with paging counters. currentpage counts from 0, so
 * with pagecount 5 the last page has index 4. Both ints read 0 when their keys are missing.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.NewsItem;

import java.util.ArrayList;

/**
 * 新闻列表接口反馈对象
 */
public class NewsListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * 新闻列表
	 */
	@SerializedName("data")
	private ArrayList<NewsItem> newsItemList;
	/**
	 * 总页数
	 */
	@SerializedName("pagecount")
	private int pagecount;
	/**
	 * 当前页索引，从0开始
	 */
	@SerializedName("currentpage")
	private int currentpage;

	public ArrayList<NewsItem> getNewsItemList() {
		return newsItemList;
	}

	public int getPagecount() {
		return pagecount;
	}

	public int getCurrentpage() {
		return currentpage;
	}
}
