/*
 * Shows a NoticeDialog with a message and one button whose click runs the caller's listener, if
 * one is given, and then always dismisses the dialog.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.widget.NoticeDialog;

public class NoticeDialogUtil {

	/**
	 * 显示消息对话框
	 * @param strMsg
	 * @param strButtonName
	 * @param isCancelable
	 * @param listener
	 */
	public static void showNoticeDialog(final Context context, final String strMsg,
			final String strButtonName, final boolean isCancelable, final View.OnClickListener listener) {
		final NoticeDialog dialog = new NoticeDialog(context, isCancelable);
		dialog.show();
		dialog.setMsg(strMsg);
		dialog.getButton().setText(strButtonName);
		// The click is reported to NBSEventTrace first, and the caller's listener receives the
		// dialog's button rather than the clicked view.
		dialog.getButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				if(listener != null){
					listener.onClick(dialog.getButton());
				}
				dialog.dismiss();
			}
		});
	}
	
}
