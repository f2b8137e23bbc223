/*
 * One hot thread as Gson reads it from the annotated JSON keys; every field is a String that
 * starts empty, so a key missing from the reply leaves an empty string.
 */
package com.syvafen.znj.ui.forum.hot;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForumHotItem implements Serializable {
	private static final long serialVersionUID = 6149894949426897725L;

	@SerializedName("tid")
	public String tid = "";
	//帖子所属的板块
	@SerializedName("fid")
	public String fid = "";
	//帖子所属的板块
	@SerializedName("fname")
	public String fname = "";
	@SerializedName("title")
	public String title = "";
	@SerializedName("lasttime")
	public String date = "";
	@SerializedName("view_nums")
	public String viewNums = "";
	@SerializedName("reply_nums")
	public String replyNums = "";
}
