/*
 * The "data" value of this reply is read as a string id of the new favourite.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 添加收藏反馈
 *
 */
public class AddCollectedResp extends CommonResp {

	private static final long serialVersionUID = 5245244688748429180L;

	
	/**
	 * Defaults to an empty string, so a missing data key yields an empty id rather than null.
	 */
	@SerializedName(value = "data")
	private String collectId = "";

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}
}
