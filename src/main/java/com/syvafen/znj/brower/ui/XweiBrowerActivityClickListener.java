/*
 * Handles a click by closing the browser activity, first launching the app when a push-message
 * page was opened and the flag is not "load".
 */
package com.syvafen.znj.brower.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class XweiBrowerActivityClickListener implements View.OnClickListener {
	final XweiBrowerActivity activity;

	XweiBrowerActivityClickListener(XweiBrowerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// A null flag counts like any value other than "load", so the push-message check still
		// runs.
		if (activity.flag == null || !activity.flag.equals("load")) {
			if (activity.isPushMsgOpenPage()) {
				activity.lauchApp();
			}
		}
		// The activity is finished on every path, whether or not the app was launched.
		activity.finish();
	}
}
