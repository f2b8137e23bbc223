/*
 * Receives pass-through messages from the Baidu push service and hands the context, message text
 * and custom content string to the shared BaiduPushMessageProcessManager instance.
 */
package com.syvafen.znj.service.baidupush;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 百度推送消息接收：透传消息交给BaiduPushMessageProcessManager打开对应界面
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		BaiduPushMessageProcessManager.getIntance().setPushJsonObject(context, message, customContentString);
	}
}
