/*
 * Gson model of the program-list reply, built on NjgbCommonResp, holding the channel under the
 * "channel" key and its programs under the "programs" key.
 */
package com.syvafen.znj.ui.broadcast.njgb;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 点播电台节目列表响应
 * 
 *
 */
public class ProgramListResp extends NjgbCommonResp {

	@SerializedName("channel")
	private ChannelItem channelItem = null;
	
	/**
	 * Filled from the "programs" array; the activity hands it to the adapter and builds its songs
	 * from it.
	 */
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
