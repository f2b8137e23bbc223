/*
 * Holds one personal-center grid tile: its label, icon resource id, and an optional top-right
 * badge flag with its text.
 */
package com.syvafen.znj.ui.userinfo;

import java.io.Serializable;

/**
 * 用户中心主界面gridview的item
 */

public class UserHomepageGridViewItem implements Serializable{
	
	private static final long serialVersionUID = -2257896880116810431L;
	
	//图标下方的文字
	public String itemText = "";
	// 图标
	public int imageID = 0;
	//右上角的文字是否显示
	public boolean isTopRightTextShow = false;
	//右上角文字
	public String topRightText = "";

}
