/*
 * Callback for a download button click, with the item and an int operation type.
 */
package com.syvafen.qingningfm.logic.download;

import com.syvafen.qingningfm.logic.model.DownloadItem;

public interface IDownloadButtonListener {
	public void onButtonClick(DownloadItem downloadInfo, int operationType);
}
