/*
 * A dialog that takes a reminder time as text and hands it to a confirm listener. Any click on its
 * buttons closes it first; confirm then checks the field is not empty before calling the listener,
 * and cancel does nothing more.
 */
package com.syvafen.znj.ui.cutprice.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.widget.BaseDialog;

public class SetRemindersDialog extends BaseDialog implements View.OnClickListener {
	private TextView mConfirmTextView;
	private TextView mCancelTextView;
	private EditText mInputEdit;
	private OnConfirmClickListener mClickListener;

	public SetRemindersDialog(Context context) {
		super(context, R.layout.set_reminders_layout);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Dismissed before the input is read, so the empty-input toast appears after the dialog
		// has closed.
		dismiss();
		switch (v.getId()) {
		case R.id.set_reminders_confirm:
			// The check runs on the untrimmed text, so a field of only spaces passes and reaches
			// the listener as an empty string.
			if (TextUtils.isEmpty(mInputEdit.getText())) {
				Toast.makeText(mContext, "输的时间不能为空", Toast.LENGTH_SHORT).show();
			} else if (mClickListener != null) {
				mClickListener.onClick(mInputEdit.getText().toString().trim());
			}
			break;
		case R.id.set_reminders_cancel:
			break;
		}
	}

	@Override
	protected void initViews() {
		mInputEdit = (EditText) findViewById(R.id.set_reminders_edit);
		mConfirmTextView = (TextView) findViewById(R.id.set_reminders_confirm);
		mCancelTextView = (TextView) findViewById(R.id.set_reminders_cancel);
	}

	@Override
	protected void bindLinsenter() {
		mConfirmTextView.setOnClickListener(this);
		mCancelTextView.setOnClickListener(this);
	}

	public void setConfirmClickListener(OnConfirmClickListener clickListener) {
		mClickListener = clickListener;
	}

	/**
	 * Receives the trimmed input when confirm is clicked on a non-empty field.
	 */
	public interface OnConfirmClickListener {
		public void onClick(String input);
	}
}
