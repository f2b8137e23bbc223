/*
 * Reply for nearby convenience services, whose "data" array becomes a list of BmarketItem.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.BmarketItem;

import java.util.ArrayList;

/**
 * 附近便民New接口反馈对象
 * 
 */
public class BmarketListResp extends CommonResp {

	private static final long serialVersionUID = 2561470381966412649L;

	/**
	 * 便民数据
	 */
	@SerializedName(value = "data")
	public ArrayList<BmarketItem> bmarketList = new ArrayList<BmarketItem>();

	/**
	 * The field is public as well as behind this getter and setter, so callers may reach the same
	 * list either way; it starts empty.
	 */
	public ArrayList<BmarketItem> getBmarketList() {
		return bmarketList;
	}

	public void setBmarketList(ArrayList<BmarketItem> bmarketList) {
		this.bmarketList = bmarketList;
	}

}
