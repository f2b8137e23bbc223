/*
 * Holds an average rate plus a list of SevenRewardChildItem entries that Gson reads from the JSON
 * key "list".
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SignMonthRewardItem implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 平均收益
	 */
	public String avgrate;
	/**
	 * 收益列表
	 */
	@SerializedName("list")
	public ArrayList<SevenRewardChildItem> childItemList;
	
	
}
