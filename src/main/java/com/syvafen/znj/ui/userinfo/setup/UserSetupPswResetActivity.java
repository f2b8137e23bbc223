/*
 * Screen for changing the signed-in user's password. initViews sets the title, looks up the input
 * fields and shows the current username; it must run before bindListener, whose listeners use
 * those views. The save button checks the three fields and, if they pass, shows a progress dialog
 * and calls sendRequest. sendRequest fills paramHashMap and posts it, with mHandler receiving the
 * reply. mHandler closes the dialog for each message, finishes the screen on success and shows the
 * error text on failure.
 */
package com.syvafen.znj.ui.userinfo.setup;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * 密码修改
 *
 */
public class UserSetupPswResetActivity extends BaseActivity {
	private TextView loginName;  //登录名
	private EditText newPsw;     //新密码
	private EditText confirmPsw; //确认新密码
	private View titleRight;     //标题栏右侧“保存”按钮
	/**
	 * One map is reused for every save tap; initParamsMap overwrites the same three keys each
	 * time.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>(); //用于网络请求的参数表
	private EditText oldPsw;     //旧密码编辑框

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "密码修改", "保存", false, false);
		titleRight = findViewById(R.id.common_title_right);
		loginName = (TextView) findViewById(R.id.user_setup_pswreset_loginname);
		oldPsw = (EditText) findViewById(R.id.user_setup_oldpsw);
		newPsw = (EditText) findViewById(R.id.user_setup_newpsw);
		confirmPsw = (EditText) findViewById(R.id.user_setup_confirm_psw);
		loginName.setText(ZNJApplication.getInstance().username);
	}

	@Override
	public void bindListener() {
		newPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus, and nothing puts the hint back.
				newPsw.setHint("");
			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// All three values are trimmed, so "  abc123 " counts as 6 characters.
				String newPswStr = newPsw.getText().toString().trim();
				String confirmPswStr = confirmPsw.getText().toString().trim();
				String oldPsdStr = oldPsw.getText().toString().trim();
				//判空
				if (StringUtil.isEmpty(oldPsdStr)) {
					Toast.makeText(mContext, "旧密码不能为空", Toast.LENGTH_SHORT).show();
				}else if (StringUtil.isEmpty(newPswStr)) {
					Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_SHORT).show();
				}else if (StringUtil.isEmpty(confirmPswStr)) {
					Toast.makeText(mContext, "确认密码不能为空", Toast.LENGTH_SHORT).show();
				}else if (newPswStr.length()<6 || newPswStr.length()>20) {
					//密码长度不对
					showToast(getString(R.string.ysh_password_error));
				}else if (confirmPswStr.length()<6 || confirmPswStr.length()>20) {
					// Both lengths must be 6 to 20 inclusive: 5 characters is rejected, 20 is
					// accepted.
					showToast(getString(R.string.ysh_sure_password_error));
				}else {
					// An unchanged password is rejected before the new and confirm values are
					// compared.
					if (oldPsdStr.equals(newPswStr)) {
						showToast(getString(R.string.ysh_sure_old_pwd_eq_new_pwd));
					}else {
						if (!newPsw.getText().toString().trim().equals(confirmPsw.getText().toString().trim())) {
							Toast.makeText(mContext, "新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
						} else {
							// The dialog stays open until mHandler.handleMessage closes it.
							ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
							
							sendRequest();
						}
					}
				}
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_setup_psw_reset_activity;
	}

	@Override
	public void initAdapter() {

	}

	/**
	 * Only the uid and the old and new passwords are sent; the confirm value is used only on this
	 * screen.
	 */
	protected void sendRequest() {
		initParamsMap();
		ForumHttpRequestUtil.sendHttpPostRequest(mContext,
				"https://jt.portal.example/siteapp/editpwdApp/editpass", paramHashMap, CommonResp.class,
				mHandler);
	}

	@Override
	public void getBundle() {
	}

	@SuppressLint("HandlerLeak")
	private NetHandler mHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Called after the superclass handling for each message, so the dialog closes on
			// success and on failure.
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			// A null or non-CommonResp result returns silently, leaving the screen open with no
			// message.
			if (msg.obj == null || !(msg.obj instanceof CommonResp)) {
				return;
			}

			showToast("修改成功");
			finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// The screen stays open so the user can edit and retry.
			showToast(errMsg);
		}
	};

	/**
	 * 初始化链接参数表
	 */
	private void initParamsMap() {
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("oldpassword", oldPsw.getText().toString().trim());
		paramHashMap.put("newpassword", newPsw.getText().toString().trim());
	}
	
}
