/*
 * Response for one channel's programs: Gson fills the "channel" object and the "programs" array on
 * top of the fields from NjgbCommonResp. programItems starts as an empty list, so a response
 * without "programs" yields an empty list rather than null.
 */
package com.syvafen.znj.ui.broadcast.njgb;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 节目列表返回对象
 */
public class ChannelProgramListResp extends NjgbCommonResp {

	@SerializedName("channel")
	private ChannelItem channelItem = null;
	@SerializedName("programs")
	private ArrayList<ProgramItem> programItems = new ArrayList<ProgramItem>();

	public ChannelItem getChannelItem() {
		return channelItem;
	}

	public void setChannelItem(ChannelItem channelItem) {
		this.channelItem = channelItem;
	}

	public ArrayList<ProgramItem> getProgramItems() {
		return programItems;
	}

	public void setProgramItems(ArrayList<ProgramItem> programItems) {
		this.programItems = programItems;
	}

}
