/*
 * The "data" array becomes the public messageList of UserNewsListItem, left empty when the key is
 * missing.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.userinfo.news.UserNewsListItem;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class MessageListResp extends CommonResp {

	private static final long serialVersionUID = 5245244688748429180L;

	@SerializedName(value = "data")
	public ArrayList<UserNewsListItem> messageList = new ArrayList<UserNewsListItem>();

}
