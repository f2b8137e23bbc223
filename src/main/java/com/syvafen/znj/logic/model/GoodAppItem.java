package com.syvafen.znj.logic.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * 	精品应用 ： the model of recommendation application .
 * 
 * 
 */
public class GoodAppItem implements Serializable {

	/**
	 * Fixed serialVersionUID keeps previously serialized instances readable; changing it breaks
	 * deserializing them.
	 */
	private static final long serialVersionUID = 6816298224887385349L;
	/**
	 * Log tag for this class; no code in this class reads it.
	 */
	private static final String TAG = "===GoodAppItem===";
	/**
	 * app 图标网络地址
	 */
	@SerializedName("app_logo")
	public String iconUrl;
	
	/**
	 * 下载地址
	 */
	@SerializedName("app_url")
	public String downloadUrl;
	
	/**
	 * 应用名称
	 */
	@SerializedName("app_name")
	public String appName;

	/**
	 * 应用ID
	 */
	@SerializedName("app_id")
	public long id;
	
	/**
	 * 应用版本
	 */
	@SerializedName("app_version")
	public String version;
	
	/**
	 * 应用简介
	 */
	@SerializedName("app_intro")
	public String appIntro;
	
	/**
	 * 下载的应用包名
	 */
	public String packageName;
	
	/**
	 * 应用大小
	 */
	public String appSize;

	/**
	 * 应用图标
	 */
	public transient Bitmap appIcon;
	
	/**
	 * 详情页面的应用地址
	 */
	public String detailAppUrl;
	
	/**
	 * 
	 * 下载类型： 
	 * 0 下载 
	 * 1 开始 
	 * 2 更新
	 */
	public String downloadType;


}
