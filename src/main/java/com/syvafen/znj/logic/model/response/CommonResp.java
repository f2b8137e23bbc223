/*
 * Base for response objects. Gson fills error, the result code where "200" means success, and msg,
 * the message text, and subclasses add their own data field. Because error is a string, success is
 * checked as text, as in "200".equals(getError()).
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 所有接口反馈对象的基类：error为结果码（"200"表示成功），msg为提示信息
 */
public class CommonResp implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 结果码
	 */
	@SerializedName("error")
	private String error;

	/**
	 * 提示信息
	 */
	@SerializedName("msg")
	private String msg;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
