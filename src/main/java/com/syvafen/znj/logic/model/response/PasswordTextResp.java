/*
 * Holds the password text reply, in which the JSON "data" object becomes the public
 * PasswordTextItem field that callers read directly without accessors.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.PasswordTextItem;

/**
 **
 * 功能说明：返回密码文案实体类
 * 
 **/
public class PasswordTextResp extends CommonResp{


	private static final long serialVersionUID = 3830235826733396751L;


	@SerializedName("data")
	public PasswordTextItem passwordTextItem;
	
	
}
