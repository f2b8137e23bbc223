package com.syvafen.znj.logic.model;

/**@describe 未读消息条数
 * 
 */
public class UnReadMessage {
	/**
	 * 是否有消息未读
	 */
	public String hasNotRead;
	/**
	 * 系统消息数目
	 */
	public int broadcast;
	/**
	 * 用户消息数目
	 */
	public int usermsg;
	/**
	 * 私信总数
	 */
	public int newpm;
	/**
	 * 消息总数
	 */
	public int totalnum;
}
