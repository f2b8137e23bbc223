/*
 * Gson-mapped broadcast menu entry; id stays 0 and name stays an empty string when the JSON omits
 * them.
 */
package com.syvafen.znj.ui.broadcast.njgb;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 南京广播菜单Item
 */
public class MenuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	public int id = 0;// 菜单ID
	@SerializedName("name")
	public String name = "";// 菜单名称

}
