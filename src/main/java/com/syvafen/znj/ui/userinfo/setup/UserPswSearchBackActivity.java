/*
 * Resets a user's password by combining the uid and phone number from the launching intent with
 * the new password and verification code typed on screen, then posting them to the server. Tapping
 * the title bar's right button runs the checks in a fixed order and shows a toast for the first
 * one that fails. The request is sent only when every check passes. The handler then closes the
 * progress dialog and either finishes the screen or shows the server's error message.
 */
package com.syvafen.znj.ui.userinfo.setup;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * 忘记密码页面
 */
public class UserPswSearchBackActivity extends BaseActivity {
	/**
	 * This map is reused across sends, and initParamsMap clears it before refilling it so no
	 * entries from an earlier attempt remain.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private String uid;
	private String phone;
	private EditText newPsw;
	private EditText confrimEditText;
	private EditText codeEditText;
	private View titleRight;

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "重置密码", "保存", false, false);
		titleRight = findViewById(R.id.common_title_right);
		newPsw = (EditText) findViewById(R.id.user_search_back_password);
		confrimEditText = (EditText) findViewById(R.id.user_search_back_confirm_password);
		codeEditText = (EditText) findViewById(R.id.user_search_back_code);
	}

	@Override
	public void bindListener() {
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				String psw = newPsw.getText().toString();
				String confirmpsw = confrimEditText.getText().toString();
				String code = codeEditText.getText().toString();
				if (StringUtil.isEmpty(psw)) {
					Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (psw.length() < 6 || psw.length() > 20) {
					showToast(getString(R.string.ysh_password_error));
				} else {
					if (StringUtil.isEmpty(confirmpsw)) {
						Toast.makeText(mContext, "请确认新密码", Toast.LENGTH_SHORT)
								.show();
					} else {
						// This check runs only after both fields are non-empty, so the mismatch
						// message never replaces an empty-field message.
						if (!confirmpsw.equals(psw)) {
							showToast("两次密码输入不一致");
						} else {
							if (StringUtil.isEmpty(code)) {
								Toast.makeText(mContext, "验证码不能为空",
										Toast.LENGTH_SHORT).show();
							} 
								else {
								// The dialog stays open until the handler receives the response
								// message.
								ProgressUtil.showProgressDialog(mContext,
										getString(R.string.loading));

								sendRequest();
							}

						}
					}
				}
			}
		});
	}

	protected void sendRequest() {
		initParamsMap();
		ForumHttpRequestUtil
				.sendHttpPostRequest(
						mContext,
						"https://jt.portal.example/siteapp/retrievepwdApp/resetpass",
						paramHashMap, CommonResp.class, mHandler);
	}

	@SuppressLint("HandlerLeak")
	private NetHandler mHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// The base handling runs first, and the dialog is then dismissed for every response,
			// whether it succeeded or failed.
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		public void onSuccess(Message msg) {
			// The response body is not inspected, so any CommonResp counts as success and closes
			// the screen.
			if (null != msg.obj && msg.obj instanceof CommonResp) {
				CommonResp resp = (CommonResp) msg.obj;
				showToast("密码重置成功");
				finish();
			}

		}

		public void onFailed(String errorcode, String errorMsg, Message msg) {
			showToast(errorMsg);
		}
	};

	private void initParamsMap() {
		paramHashMap.clear();
		paramHashMap.put("uid", uid);
		paramHashMap.put("mobile", phone);
		// The password and code are read from the fields at send time, and the confirmation field
		// is not sent.
		paramHashMap.put("password", newPsw.getText().toString());
		paramHashMap.put("vcode", codeEditText.getText().toString());
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_psw_search_back_activity;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		uid = getIntent().getExtras().getString("uid");
		phone = getIntent().getExtras().getString("phone");
	}

}
