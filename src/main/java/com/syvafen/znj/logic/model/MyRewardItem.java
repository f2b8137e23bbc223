/*
 * Serializable wrapper that pairs a list of reward entries, read from key list, with an income
 * string read from key shouyi.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MyRewardItem implements Serializable{

	private static final long serialVersionUID = 1L;
	
	@SerializedName("list")
	public ArrayList<RewardItem> rewardItemList;
	
	@SerializedName("shouyi")
	public String income;
}
