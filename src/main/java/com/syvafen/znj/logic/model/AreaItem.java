/*
 * A region node from JSON; its childs array nests more AreaItem nodes, so regions form a tree.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/***
 * 获取地区实体类
 */
public class AreaItem {
	public String id;
	@SerializedName("childs")
	public ArrayList<AreaItem> subList = new ArrayList<AreaItem>();
	public String name;

	public String regiontype;
	public String parent_id;
}
