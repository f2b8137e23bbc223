/*
 * The "data" array becomes the public areaItemList; the initializer keeps it an empty list when
 * the key is absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.AreaItem;

import java.util.ArrayList;

/**
 * 城市列表
 * 
 */
public class AreaListResp extends CommonResp {

	private static final long serialVersionUID = -1506959078185934776L;
	
	@SerializedName(value = "data")
	public ArrayList<AreaItem> areaItemList = new ArrayList<AreaItem>();

}
