/*
 * Reads the point query reply from two JSON keys, where "data" fills a UserInfoPointBean and
 * "other" fills a UserPointItem, each exposed by its own getter and setter.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserInfoPointBean;
import com.syvafen.znj.logic.model.UserPointItem;

/**
 * <p>Description: 用户余额-积分查询响应类</p>
 * 
 */
public class UserPointResp extends CommonResp{

	private static final long serialVersionUID = 1L;

	/**
	 * No default, so this is null without "data".
	 */
	@SerializedName("data")
	private UserInfoPointBean userInfoPointBean;
	/**
	 * Preset so that getItem gives an object even when "other" is absent.
	 */
	@SerializedName("other")
	private UserPointItem item = new UserPointItem();

	public UserPointItem getItem() {
		return item;
	}

	public void setItem(UserPointItem item) {
		this.item = item;
	}

	public UserInfoPointBean getUserInfoPointBean() {
		return userInfoPointBean;
	}

	public void setUserInfoPointBean(UserInfoPointBean userInfoPointBean) {
		this.userInfoPointBean = userInfoPointBean;
	}

}
