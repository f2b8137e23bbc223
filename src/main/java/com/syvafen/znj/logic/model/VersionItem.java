/*
 * Holds release information for the client: a version name, an integer version code kept as a
 * string, the package download address and the change notes. The Java names differ from the keys
 * "version", "url" and "content".
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 客户端版本信息
 */
public class VersionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 版本名
	 */
	@SerializedName("version")
	private String versionName;
	/**
	 * 版本号（整数）
	 */
	@SerializedName("versionCode")
	private String versionCode;
	/**
	 * 安装包地址
	 */
	@SerializedName("url")
	private String apkUrl;
	/**
	 * 更新说明
	 */
	@SerializedName("content")
	private String description;

	public String getVersionName() {
		return versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getDescription() {
		return description;
	}
}
