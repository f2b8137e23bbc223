/*
 * Returns the registered user as a UserItem parsed from the "data" object of the reply.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserItem;

/**
 * <p/>
 * Description: 注册
 * <p/>
 * 
 */
public class RegisterResp extends CommonResp {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Explicitly null, so a reply without "data" leaves no user and the getter returns null.
	 */
	@SerializedName("data")
	private UserItem userItem = null;

	public UserItem getUserItem() {
		return userItem;
	}

	public void setUserItem(UserItem userItem) {
		this.userItem = userItem;
	}
}
