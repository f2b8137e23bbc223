/*
 * Shows a two-choice question dialog. setText fills the title and both option labels from an
 * AdItem. Tapping either option closes the dialog and reports the choice to the listener given at
 * construction: option one as onRetry and option two as onForget.
 */
package com.syvafen.znj.ui.sign.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.BaseDialog;

public class SignQuestionDialog extends BaseDialog implements View.OnClickListener {
	private TextView mRetryText;
	private TextView mForgetText;
	private OnViewClikListener onClickListener;

	public SignQuestionDialog(Context context, OnViewClikListener onClickListener) {
		super(context, R.layout.pay_password_error_dialog);
		this.onClickListener = onClickListener;
	}

	@Override
	protected void initViews() {
		mRetryText = (TextView) findViewById(R.id.pay_pwd_error_dialog_retry);
		mForgetText = (TextView) findViewById(R.id.pay_pwd_error_dialog_forget);
	}

	@Override
	protected void bindLinsenter() {
		mRetryText.setOnClickListener(this);
		mForgetText.setOnClickListener(this);
	}
	
	/**
	 * Works only once initViews has assigned the option views; a null item leaves the current
	 * texts unchanged.
	 */
	public void setText(AdItem adItem){
		if(adItem != null){
			((TextView) findViewById(R.id.dialog_title)).setText(
					Util.checkNull(adItem.questions));
			mRetryText.setText(Util.checkNull(adItem.option1));
			mForgetText.setText(Util.checkNull(adItem.option2));
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Dismissing comes first, so the dialog closes on any click, including ids matched by
		// neither case; with a null listener it just closes.
		dismiss();
		switch (v.getId()) {
			case R.id.pay_pwd_error_dialog_retry:
				if(onClickListener != null){
					onClickListener.onRetry();
				}
				break;
			case R.id.pay_pwd_error_dialog_forget:
				if(onClickListener != null){
					onClickListener.onForget();
				}
				break;
			default:
				break;
		}
	}
	
	public interface OnViewClikListener{
		public void onRetry();
		public void onForget();
	}
}
