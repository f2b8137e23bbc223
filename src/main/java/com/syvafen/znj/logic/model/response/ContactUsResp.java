/*
 * Adds the "data" value as a plain string on top of the base error code and message.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 返回一段文本的接口反馈对象
 */
public class ContactUsResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * 返回的文本（已绑定的手机号、版权声明等）
	 */
	@SerializedName("data")
	private String context;

	public String getContext() {
		return context;
	}
}
