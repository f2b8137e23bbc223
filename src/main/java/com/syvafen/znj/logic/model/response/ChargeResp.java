/*
 * Gson parses the "data" object into one ChargeItem, held in a public field that is null when
 * absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.ChargeItem;

/**
 * 缴费分类列表
 * 
 */
public class ChargeResp extends CommonResp {

	private static final long serialVersionUID = 1L;
	
	@SerializedName(value = "data")
	public ChargeItem chargeItem;
}
