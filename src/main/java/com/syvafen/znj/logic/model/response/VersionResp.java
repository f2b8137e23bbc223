/*
 * Holds version update details as a VersionItem parsed from the reply's "data" object.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.VersionItem;

/**
 * <p>Description: 版本更新响应类</p>
 */
public class VersionResp extends CommonResp{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Explicitly null, so a reply without "data" carries no version details.
	 */
	@SerializedName("data")
	private VersionItem versionItem = null;

	public VersionItem getVersionItem() {
		return versionItem;
	}

	public void setVersionItem(VersionItem versionItem) {
		this.versionItem = versionItem;
	}
}
