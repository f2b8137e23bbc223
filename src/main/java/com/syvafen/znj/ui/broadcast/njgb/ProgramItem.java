package com.syvafen.znj.ui.broadcast.njgb;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 电台节目Item
 */
public class ProgramItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	private int programID = 0;// 节目ID
	@SerializedName("pname")
	private String programName = "";// 节目名称
	/**
	 * Stays "" when "mp3" is absent from the response.
	 */
	@SerializedName("mp3")
	private String mp3Url = "";// 回听MP3地址
	/**
	 * Times are "HH:mm" strings, e.g. "08:30"; the live screens put them on today's date.
	 */
	@SerializedName("starttime")
	private String startTime = "";// 开始时间
	@SerializedName("stoptime")
	private String endTime = "";// 结束时间

	public int getProgramID() {
		return programID;
	}

	public String getProgramName() {
		return programName;
	}

	public String getMp3Url() {
		return mp3Url;
	}

	/**
	 * The raw "HH:mm" text. Any parsing or date handling is left to the caller.
	 */
	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

}
