package com.syvafen.znj.ui.broadcast.njgb;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 电台频道列表返回对象
 */
public class ChannelListResp extends NjgbCommonResp {

	/**
	 * Subclasses declare their own serialVersionUID. Changing this one stops objects serialized
	 * under the old value from being read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Gson fills this from "data"; NjgbJsonDataRequest turns an empty-string "data" into null, so
	 * callers must accept null here.
	 */
	@SerializedName("data")
	private ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();

	/**
	 * May return null, as described on the field. Check for null before iterating.
	 */
	public ArrayList<ChannelItem> getChannelItems() {
		return channelItems;
	}

}
