/*
 * Adds to CommonResp's fields the JSON "data" object, which Gson parses into one AboutItem
 * reachable through getAboutItem.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.AboutItem;

/**
 * 关于实体
 */
public class AboutResp extends CommonResp {


	private static final long serialVersionUID = 1L;

	/**
	 * 关于信息
	 */
	@SerializedName(value = "data")
	private AboutItem aboutItem;

	public AboutItem getAboutItem() {
		return aboutItem;
	}

	public void setAboutItem(AboutItem aboutItem) {
		this.aboutItem = aboutItem;
	}

}
