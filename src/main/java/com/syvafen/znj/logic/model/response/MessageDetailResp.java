/*
 * Reply for one message, parsing the "data" object into the same UserNewsListItem type the message
 * list uses.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.userinfo.news.UserNewsListItem;

/**
 * 消息详情
 */
public class MessageDetailResp extends CommonResp {

	private static final long serialVersionUID = 5245244688748429180L;

	@SerializedName(value = "data")
	public UserNewsListItem messageInfo;

}
