/*
 * Holds the unread message count from "data"; as a primitive int it reads 0 when the key is
 * absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 未读消息数
 */
public class MessageNoReadResp extends CommonResp {

	private static final long serialVersionUID = 5245244688748429180L;

	@SerializedName(value = "data")
	public int messageNoReadCount;

}
