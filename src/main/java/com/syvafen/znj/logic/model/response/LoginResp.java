/*
 * Login reply; Gson maps the "data" object onto a UserItem, which stays null if the reply carries
 * no data.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserItem;

/**
 * 登陆接口
 * 
 * */
public class LoginResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName(value = "data")
	private UserItem userItem = null;

	public UserItem getUserItem() {
		return userItem;
	}

	public void setUserItem(UserItem userItem) {
		this.userItem = userItem;
	}

}
