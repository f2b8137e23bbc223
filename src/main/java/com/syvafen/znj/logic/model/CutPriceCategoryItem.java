package com.syvafen.znj.logic.model;

/***
 * 砍价分类的实体类
 *
 */
public class CutPriceCategoryItem {
	/** 砍价分类id */
	public String id;
	/** 砍价分类名称 */
	public String name;

}
