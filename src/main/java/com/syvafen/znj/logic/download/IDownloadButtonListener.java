/*
 * Single-method callback receiving a DownloadItem together with an integer state value.
 */
package com.syvafen.znj.logic.download;

import com.syvafen.znj.logic.model.DownloadItem;

public interface IDownloadButtonListener {

	/**
	 * 当下载按钮被点击时
	 * 
	 * @param item
	 */
	void onButtonClick(DownloadItem item, int state);
}
