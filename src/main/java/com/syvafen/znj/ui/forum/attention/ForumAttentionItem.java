/*
 * One followed forum board as Gson reads it from the JSON keys named in each annotation; every
 * field is a String that starts empty, so a key missing from the reply leaves an empty string.
 */
package com.syvafen.znj.ui.forum.attention;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForumAttentionItem implements Serializable {
	private static final long serialVersionUID = 6149894949426897725L;

	@SerializedName("favid")
	public String favid = "";
	@SerializedName("uid")
	public String uid = "";
	@SerializedName("fid")
	public String fid = "";
	@SerializedName("icon")
	public String iconUrl = "";
	@SerializedName("title")
	public String title = "";
	/**
	 * Total post count kept as text; the adapter shows 0 when it is empty.
	 */
	@SerializedName("t_nums")
	public String allPostCounts = "";
	@SerializedName("my_replies")
	public String myReplyPostCounts = "";
}
