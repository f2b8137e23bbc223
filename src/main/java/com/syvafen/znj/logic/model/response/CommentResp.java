/*
 * Gson parses the "data" object of this reply into a CommentModel holding the score summary and
 * comment list.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

public class CommentResp extends CommonResp {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 评论总数据
	 */
	@SerializedName("data")
	private CommentModel data;

	public CommentModel getData() {
		return data;
	}

	public void setData(CommentModel data) {
		this.data = data;
	}

}
