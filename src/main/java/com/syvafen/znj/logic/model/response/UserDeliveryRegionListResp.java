/*
 * Lists delivery regions, with each element of the "data" array read as a
 * UserDeliveryRegionListItem and exposed through a getter and setter.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserDeliveryRegionListItem;

import java.util.ArrayList;

/**
 * <p/>
 * Description: 配送范围信息
 * <p/>
 * 
 */
public class UserDeliveryRegionListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * Null unless "data" is present, and callers get the stored list rather than a copy.
	 */
	@SerializedName("data")
	private ArrayList<UserDeliveryRegionListItem> regionItemList;

	public ArrayList<UserDeliveryRegionListItem> getRegionItemList() {
		return regionItemList;
	}

	public void setRegionItemList(
			ArrayList<UserDeliveryRegionListItem> regionItemList) {
		this.regionItemList = regionItemList;
	}
}
