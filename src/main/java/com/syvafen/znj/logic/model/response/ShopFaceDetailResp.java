/*
 * Holds one ShopFaceItem, read from the "data" object of the face package detail reply into a
 * public field that callers read directly.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.ShopFaceItem;

/**
 **
 * 功能说明：表情礼包详情响应类
 * 
 **/
public class ShopFaceDetailResp extends CommonResp {

	private static final long serialVersionUID = 2869374326559846958L;

	@SerializedName("data")
	public ShopFaceItem shopFaceItem;


}
