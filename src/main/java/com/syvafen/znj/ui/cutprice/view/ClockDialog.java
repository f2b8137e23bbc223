/*
 * A dialog built from the clock layout that closes on any click it receives.
 */
package com.syvafen.znj.ui.cutprice.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.widget.BaseDialog;

public class ClockDialog extends BaseDialog implements View.OnClickListener {
	private TextView mPeopleTextView;

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		dismiss();
	}

	@Override
	protected void initViews() {
		mPeopleTextView = (TextView) findViewById(R.id.clock_dialog_people);
	}

	@Override
	protected void bindLinsenter() {
	}

	public ClockDialog(Context context) {
		super(context, R.layout.clock_dialog);
		// Set after the super call, on the context field inherited from BaseDialog.
		mContext = context;
	}
}
