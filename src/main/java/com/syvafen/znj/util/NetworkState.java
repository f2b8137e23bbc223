package com.syvafen.znj.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.syvafen.znj.R;

public class NetworkState {

	/**
	 * 检查当前网络状况，如果不存在可用网络弹出提示网络
	 * 
	 * @param context
	 * @return --true 网络可用；--false 网络不可用
	 */
	public static boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（wifi,net等连接的管理）
		boolean ret = false;
		// If no ConnectivityManager is available, this returns false without showing the toast.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo.State mobileState = null;
			if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
				mobileState = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			}

			// Like the mobile info above, the Wi-Fi info may be null. The toast is
			// shown only when neither network is connected.
			NetworkInfo.State wifiState = null;
			if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
				wifiState = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			}

			// 数据状态和wifi状态都不是连接状态，即没有连接网络
			if ((mobileState != NetworkInfo.State.CONNECTED) && (wifiState != NetworkInfo.State.CONNECTED)) {
				ret = false;
				Toast.makeText(context, R.string.network_not_open, Toast.LENGTH_SHORT).show();
			} else {
				// 连接
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 检查wifi网络是否连接
	 * 
	 * @param context
	 * @return --true 网络可用；--false 网络不可用
	 */
	public static boolean isWifi(Context context) {
		boolean ret = false;
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo.State wifiState = null;
			if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
				wifiState = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			}
			if (wifiState == NetworkInfo.State.CONNECTED) {
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}
}
