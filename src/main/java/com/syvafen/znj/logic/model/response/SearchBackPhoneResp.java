/*
 * Carries the result of recovering a password by phone, with "data" read into a
 * SearchBackByPhoneItem that is exposed through a getter and setter.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.SearchBackByPhoneItem;

/**
 **
 * 功能说明：手机找回密码
 * 
 **/
public class SearchBackPhoneResp  extends CommonResp{

	private static final long serialVersionUID = 5663018683821325118L;

	/**
	 * Null when the reply has no "data" key, in which case the getter returns null.
	 */
	@SerializedName("data")
	private SearchBackByPhoneItem searchBackByPhoneItem;

	public SearchBackByPhoneItem getSearchBackByPhoneItem() {
		return searchBackByPhoneItem;
	}

	public void setSearchBackByPhoneItem(
			SearchBackByPhoneItem searchBackByPhoneItem) {
		this.searchBackByPhoneItem = searchBackByPhoneItem;
	}
	
}
