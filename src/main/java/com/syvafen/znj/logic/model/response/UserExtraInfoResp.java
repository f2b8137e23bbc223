/*
 * Holds the user's extra information, read from the "data" object into a public UserExtraInfoItem.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserExtraInfoItem;

/**
 **
 * 功能说明：获取用户附加信息
 * 
 **/
public class UserExtraInfoResp extends CommonResp {

	private static final long serialVersionUID = -2109379866802951009L;

	@SerializedName("data")
	public UserExtraInfoItem userExtraInfoItem;
	

}
