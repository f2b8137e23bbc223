/*
 * Maps the response's "data" array to MenuItem objects; the field stays null when data is null or
 * absent.
 */
package com.syvafen.znj.ui.broadcast.njgb;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * MenuItem列表返回对象
 */
public class MenuListResp extends NjgbCommonResp {

	@SerializedName(value = "data")
	public ArrayList<MenuItem> menuItemList;

}
