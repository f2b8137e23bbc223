/*
 * Holds a list of UserMedalOrderListItem; the field has no @SerializedName, so its name data is
 * the JSON key it reads.
 */
package com.syvafen.znj.logic.model.response;

import com.syvafen.znj.logic.model.UserMedalOrderListItem;

import java.util.ArrayList;
import java.util.List;

public class UserMedalOrderListResp extends CommonResp{

	public List<UserMedalOrderListItem> data = new ArrayList<UserMedalOrderListItem>();

	
	
}
