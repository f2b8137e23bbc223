/*
 * Holds the average and maximum rate strings plus the per-day entries from "sevendaysrate", using
 * the same SevenRewardChildItem type as SignMonthRewardItem.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SignSevenRewardItem implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 平均收益
	 */
	public String avgrate;
	/**
	 * 最大收益
	 */
	public String maxrate;
	/**
	 * 七天的收益
	 */
	@SerializedName("sevendaysrate")
	public ArrayList<SevenRewardChildItem> childItemList;
	
	
}
