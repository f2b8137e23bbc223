package com.syvafen.znj.logic.model;

/***
 * 砍价状态的实体类
 *
 */
public class CutPriceStatusItem {
	/** 状态id */
	public String id;
	/** 状态名 */
	public String name;
}
