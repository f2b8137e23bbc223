/*
 * Holds the "data" array as UserLableListItem values in a public list.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserLableListItem;

import java.util.ArrayList;
import java.util.List;

public class UserLableListResp extends CommonResp{

	private static final long serialVersionUID = 4348709181532186938L;

	/**
	 * Starts empty, so a reply lacking "data" leaves zero entries instead of null.
	 */
	@SerializedName("data")
	public List<UserLableListItem> list = new ArrayList<UserLableListItem>();


	
	
	
}
