/*
 * Helpers that format a download percent and choose the directory and file name for a song.
 */
package com.syvafen.qingningfm.logic.download;

import android.content.Context;

import com.syvafen.qingningfm.logic.model.DownloadItem;
import com.syvafen.znj.ZNJApplication;

import java.io.File;

/**
 * 下载相关的工具方法
 */
public class DownloadUtil {

	/**
	 * 下载百分比的显示文字，例如 45 显示为 "45%"
	 */
	public static String getDownloadedPercent(int percent) {
		// Clamps to 0–100, so -5 shows "0%" and 130 shows "100%".
		if (percent < 0) {
			percent = 0;
		} else if (percent > 100) {
			percent = 100;
		}
		return percent + "%";
	}

	/**
	 * 下载文件的保存目录：默认下载目录不可用时使用应用自己的目录
	 */
	public static File getSaveDir(Context context) {
		File dir = new File(ZNJApplication.getInstance().getDownloadSavePath());
		// The configured path is used if it exists or can be created; otherwise the external app
		// files directory, and last the internal files directory.
		if (dir.isDirectory() || dir.mkdirs()) {
			return dir;
		}
		dir = context.getExternalFilesDir(null);
		if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
			return dir;
		}
		return context.getFilesDir();
	}

	/**
	 * 歌曲的保存路径：保存目录下以mp3Id命名，扩展名取自下载地址，默认为.mp3
	 */
	public static String getMp3SavePath(Context context, DownloadItem item) {
		String extension = ".mp3";
		String url = item.downloadUrl;
		if (url != null) {
			int query = url.indexOf('?');
			String path = query >= 0 ? url.substring(0, query) : url;
			int dot = path.lastIndexOf('.');
			// Takes the extension only if the last dot is in the final path segment and is at most
			// 5 characters with the dot: ".../a.mp3?x=1" gives ".mp3", ".../dir.v2/file" keeps the
			// default.
			if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
				extension = path.substring(dot);
			}
		}
		return new File(getSaveDir(context), item.mp3Id + extension).getAbsolutePath();
	}
}
