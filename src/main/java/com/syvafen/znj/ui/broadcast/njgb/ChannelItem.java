/*
 * Holds one radio channel as Gson parses it from the channel and program responses, with each
 * field bound to the JSON key named in its SerializedName. It is Serializable so
 * NjgbChannelActivity can put a whole item into an Intent extra for NjgbProgramActivity. Fields
 * start as 0 or empty strings, so a key missing from the JSON leaves that default rather than
 * null.
 */
package com.syvafen.znj.ui.broadcast.njgb;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 电台频道Item
 */
public class ChannelItem implements Serializable {

	/**
	 * Kept constant so that an item serialized into an Intent extra reads back under the same
	 * class version.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("id")
	private int channelID = 0;// 频道ID
	@SerializedName("logo")
	private String channelLogoUrl = "";// 频道logo url
	@SerializedName("logo2")
	private String channelLogoUrl2 = "";// 频道logo url
	@SerializedName("channel")
	private String channelFM = "";// FM频率
	@SerializedName("name")
	private String channelName = "";// 频道名称
	@SerializedName("name2")
	private String channelName2 = "";// 频道名称
	@SerializedName("mp3")
	private String mp3 = "";// MP3地址
	/**
	 * plus and dtm keep the raw strings from the keys of the same names, with no parsing.
	 */
	@SerializedName("plus")
	private String plus = "";
	@SerializedName("dtm")
	private String dtm = "";

	public int getChannelID() {
		return channelID;
	}

	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}

	public String getChannelLogoUrl() {
		return channelLogoUrl;
	}

	public void setChannelLogoUrl(String channelLogoUrl) {
		this.channelLogoUrl = channelLogoUrl;
	}

	public String getChannelLogoUrl2() {
		return channelLogoUrl2;
	}

	public void setChannelLogoUrl2(String channelLogoUrl2) {
		this.channelLogoUrl2 = channelLogoUrl2;
	}

	public String getChannelFM() {
		return channelFM;
	}

	public void setChannelFM(String channelFM) {
		this.channelFM = channelFM;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelName2() {
		return channelName2;
	}

	public void setChannelName2(String channelName2) {
		this.channelName2 = channelName2;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public String getPlus() {
		return plus;
	}

	public void setPlus(String plus) {
		this.plus = plus;
	}

	public String getDtm() {
		return dtm;
	}

	public void setDtm(String dtm) {
		this.dtm = dtm;
	}

}
