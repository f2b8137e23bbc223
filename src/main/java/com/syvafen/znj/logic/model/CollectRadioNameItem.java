/*
 * One radio programme as read from JSON: cover image URL, programme number, name, MP3 play address
 * and duration. All five are Strings with no defaults, so a key missing from the JSON leaves its
 * field null.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectRadioNameItem implements Serializable{
	private static final long serialVersionUID = 6149894949426897725L;

	/** 封面图片路径 */
	@SerializedName("coverUrl")
	private String coverUrl;
	/** 期号 */
	@SerializedName("programID")
	private String programID;
	/** 名字 */
	@SerializedName("programName")
	private String programName;
	/** 播放地址 */
	@SerializedName("mp3Url")
	private String mp3Url;
	/** 时长 */
	@SerializedName("timese")
	private String timese;

	
	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}



	public String getProgramID() {
		return programID;
	}

	public void setProgramID(String programID) {
		this.programID = programID;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getMp3Url() {
		return mp3Url;
	}

	public void setMp3Url(String mp3Url) {
		this.mp3Url = mp3Url;
	}

	/**
	 * The duration stays the raw JSON text; no unit or format is applied here.
	 */
	public String getTimese() {
		return timese;
	}

	public void setTimese(String timese) {
		this.timese = timese;
	}

	
}
