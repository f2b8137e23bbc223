/*
 * Reads the unread message reply, mapping the "data" object to a public UnReadMessage field.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UnReadMessage;

public class UnReadMessageResp extends CommonResp{
	
	private static final long serialVersionUID = 1232891239260726352L;

	@SerializedName("data")
	public UnReadMessage message;
}
