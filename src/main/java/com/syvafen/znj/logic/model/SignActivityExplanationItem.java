/*
 * Gson maps the JSON key showvalue into content and setcode into title; the class is not
 * Serializable.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

public class SignActivityExplanationItem {

	@SerializedName("showvalue")
	public String content;
	
	@SerializedName("setcode")
	public String title;
}
