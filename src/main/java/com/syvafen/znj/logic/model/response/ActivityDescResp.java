/*
 * Gson parses the "data" array into a list of explanation items, read directly from the public
 * field.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.SignActivityExplanationItem;

import java.util.ArrayList;

/**
 * 说明列表
 * 
 */
public class ActivityDescResp extends CommonResp {

	private static final long serialVersionUID = 6214533493607496182L;
	/**
	 * No initializer, so an absent data key leaves the list null.
	 */
	@SerializedName(value = "data")
	public ArrayList<SignActivityExplanationItem> activityDescItemList;
}
