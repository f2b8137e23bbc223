/*
 * Popup with three bank actions: set as default, delete and cancel. All three buttons report to
 * the one listener the caller passes in, which tells them apart by view id.
 */
package com.syvafen.znj.ui.refund;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.MyPopupWindow;

public class RefundSelectBankPopupWindow extends MyPopupWindow {
	private View.OnClickListener listener;
	
	private Button setDefault;
	private Button delete;
	private Button cancel;
	
	public RefundSelectBankPopupWindow(Context context, int layoutId, View.OnClickListener listener) {
		super(context, layoutId);
		this.listener = listener;
		// initViews looks the buttons up in the inherited view and bindLisener needs those
		// buttons, so the calls must run in this order after the superclass constructor.
		initPopupWindow();
		initViews();
		bindLisener();
	}

	@Override
	public void initViews() {
		setDefault = (Button) view.findViewById(R.id.refund_select_bank_default);
		delete = (Button) view.findViewById(R.id.refund_select_bank_delete);
		cancel = (Button) view.findViewById(R.id.refund_select_bank_cancel);
	}

	@Override
	public void bindLisener() {
		setDefault.setOnClickListener(listener);
		delete.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
	}

}
