/*
 * Holds one saved radio program read by Gson from a JSON object, each public String filled from
 * its annotated key; it stands alone rather than extending CommonResp, and only mp3Url starts
 * non-null.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectRadioNameResp implements Serializable{
	

	private static final long serialVersionUID = 6577400586084150652L;
	
	/**
	 * 电台id
	 */
	@SerializedName("id")
	public String programID;
	
	/**
	 * 开始时间
	 */
	@SerializedName("starttime")
	public String starttime;
	
	/**
	 * 结束时间
	 */
	@SerializedName("stoptime")
	public String stoptime;
	
	/**
	 * 封面图片
	 */
	@SerializedName("logo")
	public String coverUrl;
	
	/**
	 * 节目mp3地址
	 */
	@SerializedName("mp3")
	public String mp3Url = "";
	
	/**
	 * 节目名
	 */
	@SerializedName("pname")
	public String programName;
	
}
