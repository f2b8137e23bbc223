/*
 * Shows a dialog built from the balance recharge success layout; tapping its acknowledge button
 * reports the click to the tracing agent and then closes the dialog, and it has no other
 * behaviour.
 */
package com.syvafen.znj.ui.userinfo.balance.view;

import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.widget.BaseDialog;

public class RechargeSuccessDialog extends BaseDialog {

	public RechargeSuccessDialog(Context context) {
		super(context, R.layout.balance_recharge_success_dialog);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void bindLinsenter() {
		findViewById(R.id.recharge_success_dialog_know).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dismiss();
			}
		});
	}

}
