/*
 * Shows a payment amount and the six-cell PIN pad, then returns the entered PIN to the caller.
 * getBundle reads the price and flag extras, and initViews uses them to format the amount and to
 * hide the forgot-password text when flag is true. PasswordKeyboardUtil is wired to finish the
 * activity with RESULT_OK and the PIN under the pwd extra. Tapping the close image finishes
 * without setting a result.
 */
package com.syvafen.znj.ui.userinfo.paypassword;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.Util;

public class PayPasswordActivity extends BaseActivity {
	private LinearLayout mPasswordView;
	private TextView mForgetText;
	private ImageView mCloseImage;
	private TextView mMoneyText;
	private PasswordKeyboardUtil mKeyboardUtil;
	private String price;
	private boolean isRefund;

	@Override
	public void initViews() {
		mPasswordView = (LinearLayout) findViewById(R.id.pay_pwd_password_layout);
		mForgetText = (TextView) findViewById(R.id.pay_pwd_forget_password);
		mCloseImage = (ImageView) findViewById(R.id.pay_pwd_password_close);
		mMoneyText = (TextView) findViewById(R.id.pay_pwd_password_money);
		mKeyboardUtil = new PasswordKeyboardUtil(this, this, mPasswordView, new PasswordKeyboardUtil.InputFinishListener() {
			
			@Override
			public void inputHasOver(String onKeyboardInputFinishListener) {
				// Posts the close onto the current thread's queue 300 ms later, so the sixth
				// cell's replacement text is drawn before the keyboard hides and the result is
				// returned.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mKeyboardUtil.hideKeyboard();
						Intent intent = new Intent();
						intent.putExtra("pwd", onKeyboardInputFinishListener);
						setResult(RESULT_OK, intent);
						finish();
					}
				}, 300);
			}
		}, 20);
		// A true flag hides the forgot-password text with INVISIBLE, which keeps its space in the
		// layout.
		if(isRefund) {
			mForgetText.setVisibility(View.INVISIBLE);
		} else {
			mForgetText.setVisibility(View.VISIBLE);
		}
		// Relies on getBundle having set price; a missing or non-numeric price such as null or
		// "abc" is caught, and the amount falls back to 0.0.
		Double money = 0.0;
		try {
			money  = Double.parseDouble(price);
		} catch (Exception e) {}
		mMoneyText.setText("￥" + Util.keepTwo(money));
	}

	@Override
	public void bindListener() {
		mPasswordView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				return false;
			}
		});
		
		mCloseImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return  R.layout.pay_password_activity;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		price = getIntent().getStringExtra("price");
		isRefund = getIntent().getBooleanExtra("flag", false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return  super.onKeyDown(keyCode, event);
	}
}
