package com.syvafen.znj.logic.initialize;

import android.content.Context;

/**
 * 初始化项目管理器
 */

public interface IInitManager {

	/**
	 * 初始化全局客户端<br>
	 */
	public void initClient(Context context);
}
