/*
 * Reply to a save request; the "data" value is read as a string id, null if absent, and returned
 * by getCollectedid.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * sns 收藏返回
 * 
 */
public class CollectSuccessResp extends CommonResp {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("data")
	private String collectedid;

	public String getCollectedid() {
		return collectedid;
	}

	public void setCollectedid(String collectedid) {
		this.collectedid = collectedid;
	}
	
}
