/*
 * Holds one medal category: its level strings and a medal list that starts empty, so callers can
 * iterate it without a null check.
 */
package com.syvafen.znj.logic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 我得勋章-获取勋章列表接口解析bean
 */
public class UserMedal {

	public String catId;
	public String canReceive;
	/**
	 * 当前等级
	 */
	public String lv;
	/**
	 * 最大等级
	 */
	public String maxLv;
	public List<UserMedalItem> list = new ArrayList<UserMedalItem>();
}
