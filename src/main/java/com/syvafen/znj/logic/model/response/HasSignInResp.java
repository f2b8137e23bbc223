/*
 * The "data" value is kept as a raw string in hasSignIn, not parsed as a boolean.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 是否签到过
 * 
 */
public class HasSignInResp extends CommonResp {

	private static final long serialVersionUID = 5245244688748429180L;
	
	@SerializedName(value = "data")
	public String hasSignIn;
	

	
}
