/*
 * Drives entry of a six-box pay password through a step counter, count, which the keyboard's
 * input-finished listener and both network handlers read and change. In modify mode the user
 * enters the old password, which checkpaypwd verifies, then a new password and a confirmation, and
 * the result is sent to resetpwd. In set or forget mode the user enters a password and a
 * confirmation, which go to setPwd with the vcode and mobile received from the phone step. On
 * success the pay_password flag is saved, a dialog is shown, and 2000 ms later every activity
 * registered through addFinishActivity is closed.
 */
package com.syvafen.znj.ui.userinfo.paypassword;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

public class PayPasswordSetActivity extends BaseActivity {
	private TextView mPromptTextView;
	private LinearLayout mPasswordView;
	private PasswordKeyboardUtil mKeyboardUtil;
	/**
	 * Step index. In modify mode 0 means old password, 1 first new entry and 2 confirmation.
	 * Otherwise 0 means first entry and 1 confirmation.
	 */
	private int count;
	private String oldPwd;
	private String newPwd;
	private PayPasswordDialog mPasswordDialog;
	/**
	 * Read from the boolean "flag" extra. PayPasswordPhoneActivity never adds that extra, so when
	 * opened from there this is false.
	 */
	private boolean isModify;
	private String vcode;
	private String mobile;
	/**
	 * 是否是忘记密码
	 */
	private boolean isForget;

	/**
	 * Handles the reply to both setPwd and resetpwd.
	 */
	private Handler handler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {

			SharedPreferences sPerferences = ZNJApplication.getInstance().getSharedPreferences("userinfo_preference",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sPerferences.edit();

			// The flag is both persisted and mirrored in hasPayPassword, so the app can tell that
			// a pay password now exists.
			editor.putBoolean("pay_password", true);
			ZNJApplication.getInstance().hasPayPassword = true;
			editor.commit();
			if (isModify) {
				mPasswordDialog = new PayPasswordDialog(mContext, "修改成功！");
			} else if (isForget) {
				mPasswordDialog = new PayPasswordDialog(mContext, "重置成功！");
			} else {
				mPasswordDialog = new PayPasswordDialog(mContext, null);
			}
			mPasswordDialog.show();
			// After 2000 ms, closes all activities registered via addFinishActivity, including
			// this one and the phone-verification screen.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					ZNJApplication.getInstance().closedFinishActivity();
				}
			}, 2000);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
			// Returns to the first new-password entry. In modify mode that step is 1, because the
			// old password has already been checked. Nothing increments count afterwards, since
			// the input listener is not involved here.
			if (isModify) {
				count = 1;
			} else {
				count = 0;
			}
			mKeyboardUtil.deleteAllTextView();
			mPromptTextView.setText("请输入新支付密码");
			mKeyboardUtil.showKeyboard();
		}
	};

	/**
	 * Handles the reply to checkpaypwd. Success moves count from 0 to 1, and failure keeps it at 0
	 * for another try at the old password.
	 */
	private Handler checkHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			mKeyboardUtil.deleteAllTextView();
			mPromptTextView.setText("请输入新支付密码");
			// At step 0 the input listener returns before its own count++, so this increment is
			// what moves to the first new entry.
			count++;
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
			count = 0;
			mKeyboardUtil.deleteAllTextView();
			mPromptTextView.setText("请输入原密码以验证身份");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZNJApplication.getInstance().addFinishActivity(this);
	}

	@Override
	public void initViews() {
		String title;
		if (isModify) {
			title = "支付密码修改";
		} else if (isForget) {
			title = "忘记支付密码";
		} else {
			title = "支付密码设置";
		}
		CommonTitleUtil.initCommonTitle(this, title, null, false, true);
		mPromptTextView = (TextView) findViewById(R.id.pay_pwd_set_prompt_text);
		mPasswordView = (LinearLayout) findViewById(R.id.pay_pwd_set_password_layout);
		// Called with the complete entry. The branch is chosen by isModify and count, and each
		// branch that doesn't return ends at the shared count++ below.
		mKeyboardUtil = new PasswordKeyboardUtil(this, this, mPasswordView, new PasswordKeyboardUtil.InputFinishListener() {

			@Override
			public void inputHasOver(String content) {
				if (isModify) {
					if (count == 0) {// 输入原密码并校验密码是否正确
						oldPwd = content;
						checkPayPassword(content);
						return;
					} else if (count == 1) {// 第一次输入新密码
						// Example: with count 1 and the new password equal to the old one, count
						// is set to 0 and the later count++ makes it 1, so the user stays on the
						// first new-password step.
						if (oldPwd.equals(content)) {
							showToast("新密码与原密码不能相同！");
							count = 0;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mKeyboardUtil.deleteAllTextView();
								}
							}, 300);
							mPromptTextView.setText("请输入新支付密码");
						} else {
							mPromptTextView.setText("请再次输入以确认");
							newPwd = content;

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mKeyboardUtil.deleteAllTextView();
								}
							}, 300);
						}

					} else if (count == 2) {
						// When the entries match at count 2, the request is sent and count++ makes
						// count 3. No branch handles 3, so further input does nothing until
						// handler resets count.
						if (newPwd.equals(content)) {// 校验成功，提交数据
							ProgressUtil.showProgressDialog(mContext, "提交中...", false);
							HashMap<String, Object> param = new HashMap<String, Object>();
							param.put("uid", ZNJApplication.getInstance().uid);
							param.put("oldpaypwd", oldPwd);
							param.put("paypwd", content);
							HttpRequestUtil.sendHttpPostRequest(
									mContext, "paymentPasswordApp/resetpwd", param, CommonResp.class,
									handler);

							mKeyboardUtil.hideKeyboard();
						} else {
							// The return skips count++, so count stays at 1.
							count = 1;// 重新输入新密码
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mKeyboardUtil.deleteAllTextView();
								}
							}, 300);
							mPromptTextView.setText("请输入新支付密码");
							showToast("两次输入密码不一致");
							return;
						}
					}
				} else {
					// The forget flow also takes this path; only the dialog text differs. vcode
					// and mobile come from the intent.
					if (count == 0) {// 第一次设置支付密码
						newPwd = content;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mKeyboardUtil.deleteAllTextView();
							}
						}, 300);
						mPromptTextView.setText("请再次输入以确认");
					} else if (count == 1) {// 再次输入支付密码
						if (newPwd.equals(content)) {// 校验成功，提交数据
							ProgressUtil.showProgressDialog(mContext, "提交中...", false);
							HashMap<String, Object> param = new HashMap<String, Object>();
							param.put("uid", ZNJApplication.getInstance().uid);
							param.put("paypwd", content);
							param.put("vcode", vcode);
							param.put("mobile", mobile);
							HttpRequestUtil.sendHttpPostRequest(
									mContext, "paymentPasswordApp/setPwd", param, CommonResp.class,
									handler);

							mKeyboardUtil.hideKeyboard();
						} else {
							// The return skips count++, so the user starts again at step 0.
							count = 0;// 重新输入支付密码
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mKeyboardUtil.deleteAllTextView();
								}
							}, 300);
							mPromptTextView.setText("请输入支付密码");
							showToast("两次输入密码不一致");
							return;
						}
					}
				}

				count++;
			}
		}, 20);
		if (isModify) {
			mPromptTextView.setText("请输入原密码以验证身份");
		} else {
			mPromptTextView.setText("请输入支付密码");
		}
	}

	@Override
	public void bindListener() {
		// Returning false leaves the touch event unconsumed.
		mPasswordView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				NBSEventTrace.onTouchEvent(view, event);
				return false;
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.pay_password_set_activity;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		// initViews uses isModify and isForget for the title and first prompt, so these must be
		// read before it runs.
		isModify = getIntent().getBooleanExtra("flag", false);
		String isForgetStr = getIntent().getStringExtra("forget");
		if (!TextUtils.isEmpty(isForgetStr) && isForgetStr.equals("forget")) {
			isForget = true;
		}
		vcode = getIntent().getStringExtra("vcode");
		mobile = getIntent().getStringExtra("mobile");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing is dismissed so it is not left attached to a destroyed activity.
		if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
			mPasswordDialog.dismiss();
			mPasswordDialog = null;
		}
	}

	/**
	 * Sends the old password for checking; checkHandler moves count on or resets it.
	 */
	private void checkPayPassword(String content) {
		ProgressUtil.showProgressDialog(mContext, "密码校验中...", false);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", ZNJApplication.getInstance().uid);
		param.put("oldpaypwd", content);
		HttpRequestUtil.sendHttpPostRequest(
				mContext, "paymentPasswordApp/checkpaypwd", param, CommonResp.class, checkHandler);
	}
}
