/*
 * Holds the account balance reply, with "data" parsed into one UserInfoBalanceItem that callers
 * read through getUserInfoBalanceItem.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserInfoBalanceItem;

/**
 **
 * 功能说明：个人账户余额
 * 
 **/
public class UserInfoBalanceResp extends CommonResp {

	private static final long serialVersionUID = 5663018683821325118L;
	
	/**
	 * Has no initializer, so it stays null when the reply has no "data".
	 */
	@SerializedName("data")
	private UserInfoBalanceItem userInfoBalanceItem;

	public UserInfoBalanceItem getUserInfoBalanceItem() {
		return userInfoBalanceItem;
	}

	public void setUserInfoBalanceItem(UserInfoBalanceItem userInfoBalanceItem) {
		this.userInfoBalanceItem = userInfoBalanceItem;
	}

}
