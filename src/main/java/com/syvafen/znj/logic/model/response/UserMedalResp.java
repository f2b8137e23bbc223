/*
 * Wraps one UserMedal parsed from the "data" object, which callers read and replace through the
 * accessor pair, and which is null when "data" is absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserMedal;

/**
 **
 * 功能说明：徽章
 * 
 **/
public class UserMedalResp extends CommonResp{
	
	@SerializedName("data")
	private UserMedal userMedal;

	public UserMedal getUserMedal() {
		return userMedal;
	}

	public void setUserMedal(UserMedal userMedal) {
		this.userMedal = userMedal;
	}
	
}
