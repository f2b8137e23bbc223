/*
 * Holds the medal list from "data" as UserMedalItem values.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserMedalItem;

import java.util.ArrayList;
import java.util.List;

public class UserMedalListResp extends CommonResp{

	/**
	 * Empty by default when the key is absent.
	 */
	@SerializedName("data")
	public List<UserMedalItem> list = new ArrayList<UserMedalItem>();

	
	
}
