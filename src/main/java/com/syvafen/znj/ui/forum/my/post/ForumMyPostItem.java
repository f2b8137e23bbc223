/*
 * Holds one post row from the thread list as public string fields, each starting as an empty
 * string so adapters can set them on views directly. It implements Serializable, so it can be
 * written with Java serialization.
 */
package com.syvafen.znj.ui.forum.my.post;

import java.io.Serializable;

public class ForumMyPostItem implements Serializable{
	private static final long serialVersionUID = 6149894949426897725L;
	
	/**
	 * 主题ID
	 */
	public String tid = "";
	
	/**
	 * 版块ID
	 */
	public String fid = "";
	
	/**
	 * 版块名称
	 */
	public String fname = "";
	
	/**
	 * 标题
	 */
	public String title = "";
	
	/**
	 * 标题
	 */
	public String subject = "";
	
	/**
	 * 回复数
	 */
	public String reply_nums = "";
	
	/**
	 * 阅读数
	 */
	public String view_nums = "";
	
	/**
	 * 最后回复时间
	 */
	public String last_time = "";
	
	/**
	 * 最后回复时间
	 */
	public String lastpost = "";
	
	/**
	 * 作者
	 */
	public String author = "";
	
	/**
	 * 作者ID
	 */
	public String authorid = "";
	
	/**
	 * 头像
	 */
	public String avatar = "";
	
	/**
	 * 是否带图片
	 */
	public String attachment = "";
	
}
