/*
 * Serializable message record whose fields take their values from the JSON keys named in the
 * SerializedName annotations, with date read from push_time. The fields id, title, date and
 * content start as empty strings, while itemid, itemtype, linktype and url start null.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * 	消息项
 * 
 * 
 */
public class MessageItem implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 消息ID
	 */
	@SerializedName("id")
	public String id = "";

	/**
	 * 消息标题
	 */
	@SerializedName("title")
	public String title = "";

	/**
	 * 消息推送日期
	 */
	@SerializedName("push_time")
	public String date = "";

	/**
	 * 消息内容
	 */
	@SerializedName("content")
	public String content = "";

	/**
	 * 单元ID
	 */
	@SerializedName("itemid")
	public String itemid;

	/**
	 * 单元类型
	 */
	@SerializedName("itemtype")
	public String itemtype;

	/**
	 * default 0 link to externalwap 1 impaction
	 */
	@SerializedName("linktype")
	public String linktype;

	/**
	 * url
	 */
	@SerializedName("url")
	public String url;

}
