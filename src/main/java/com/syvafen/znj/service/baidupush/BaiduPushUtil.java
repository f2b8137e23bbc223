/*
 * Holds the userId and channelId from push binding as shared static strings, and reads
 * application-level meta-data values from the manifest.
 */
package com.syvafen.znj.service.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 百度推送工具类
 */
public class BaiduPushUtil {

	/** 百度推送绑定成功后返回的userId和channelId，上传给服务器用于推送 **/
	public static String userId = "";
	public static String channelId = "";

	/**
	 * 读取AndroidManifest中application节点下的meta-data值，如百度推送的api_key
	 */
	public static String getMetaValue(Context context, String metaKey) {
		// Returns null for a missing context or key, and also when the package lookup fails, there
		// is no meta-data, or the key has no entry.
		if (context == null || metaKey == null) {
			return null;
		}
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return apiKey;
	}
}
