/*
 * Binds a phone number to the logged-in user in two steps. The code button checks the typed
 * number, starts a countdown that disables the button and asks the server to text a code; if that
 * request fails, the countdown stops early. The title's right-hand action checks the number and
 * code, shows a progress dialog and posts uid, number and code. On success it stores the number,
 * calls closedFinishActivity and finishes.
 */
package com.syvafen.znj.ui.userinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号界面
 */
public class UserBindTelphoneActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The title bar's right-hand area, labelled as the bind action by initCommonTitle; clicks on
	 * it submit the binding.
	 */
	private View rightLayout;
	/**
	 * 电话input
	 */
	private EditText telphoneEditText = null;
	/**
	 * 验证码input
	 */
	private EditText codeEditText = null;
	/**
	 * 获取验证码按钮
	 */
	private Button codeButton = null;
	/**
	 * 电话号码
	 */
	private String telphone = "";
	/**
	 * 倒计时类
	 */
	private CountDownTimer timer = new CountDownTimer(61 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Runs once a second over the 61-second span; the shown count is whole seconds left
			// minus one, so with 45,300 ms left the button reads 45 - 1 = 44.
			codeButton.setText(getString(R.string.ysh_get_validate_number_again) + "(" + (millisUntilFinished / 1000 - 1) + ")");
		}

		@Override
		public void onFinish() {
			// Re-enables the button when the countdown runs out, so another code can be requested.
			codeButton.setEnabled(true);
			codeButton.setText(getString(R.string.ysh_get_validate_number));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.bind_telphone_activity;
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_bind_telphone), "绑定", false, false);
		rightLayout = findViewById(R.id.common_title_right);
		telphoneEditText = (EditText) findViewById(R.id.telphone_edittext);
		codeEditText = (EditText) findViewById(R.id.code_edittext);
		codeButton = (Button) findViewById(R.id.code_button);
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void bindListener() {
		codeButton.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}

	@Override
	public void getBundle() {
		if (getIntent().getExtras() != null) {
			try {
				// A failure here leaves telphone as it was; onClick replaces it with the typed
				// text on every click anyway.
				telphone = getIntent().getExtras().getString("phone");
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Both actions read the fields first, so telphone holds the current input, which
		// bindHandler saves on success.
		telphone = telphoneEditText.getText().toString().trim();
		String code = codeEditText.getText().toString().trim();
		if (v == codeButton) {
			if (StringUtil.isEmpty(telphone)) {
				showToast(getString(R.string.ysh_telphone_empty));
			} else if (!Util.isPhone(telphone)) {
				showToast(getString(R.string.publish_info_phone_check_toast));
			} else {
				// The countdown starts before the request is sent, so the disabled button blocks
				// repeat sends while it runs; codeHandler undoes this on failure.
				codeControl();
				showToast(getString(R.string.ysh_send_sms));

				Map<String, Object> reqMap = new HashMap<String, Object>();
				reqMap.put("mobile", telphone);
				reqMap.put("type", "sendbindingcode");
				ForumHttpRequestUtil.sendHttpPostRequest(this, "https://api.example/siteapp/users/sendmobile", reqMap, CommonResp.class,
						codeHandler);
			}
		}
		if (v.getId() == R.id.common_title_right) {
			if (StringUtil.isEmpty(telphone)) {
				showToast(getString(R.string.ysh_telphone_empty));
			} else if (!Util.isPhone(telphone)) {
				showToast(getString(R.string.publish_info_phone_check_toast));
			} else if (StringUtil.isEmpty(code)) {
				showToast("请输入短信验证码");
			} else {
				ProgressUtil.showProgressDialog(this, getString(R.string.ysh_bind_mobile));
				Map<String, Object> reqMap = LoginUtil.getCheckLoginParams();
				reqMap.put("uid", ZNJApplication.getInstance().uid);
				reqMap.put("mobile", telphone);
				reqMap.put("vcode", code);
				ForumHttpRequestUtil.sendHttpPostRequest(this, "https://api.example/siteapp/users/bindphone", reqMap, CommonResp.class, bindHandler);
			}
		}
	}

	/**
	 * 开始倒计时
	 */
	private void codeControl() {
		codeButton.setEnabled(false);
		timer.start();
	}

	/**
	 * 结束倒计时
	 */
	private void cancelCodeControl() {
		// Stops the timer before resetting the label; otherwise a later tick would overwrite it.
		timer.cancel();
		codeButton.setEnabled(true);
		codeButton.setText(getString(R.string.ysh_get_validate_number));
	}

	/**
	 * 网络请求回调，发短信验证码回调
	 */
	private NetHandler codeHandler = new NetHandler(this) {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			showToast(getString(R.string.ysh_codetophone));
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			cancelCodeControl();
		}
	};


	/**
	 * 网络请求回调，绑定手机号网络请求回调
	 */
	private NetHandler bindHandler = new NetHandler(this) {

		public void handleMessage(Message msg) {
			// Dismisses the progress dialog first, on every message this handler gets, before
			// NetHandler's own handling runs.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			showToast("绑定成功");
			// The new number is stored in three places: the userinfo preferences, the saved login
			// item and the application object, which also marks the account as bound.
			SharedPreferences userinfoPreference = getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = userinfoPreference.edit();
			editor.putString("phone", telphone);
			editor.commit();

			UserItem userItem = LoginUtil.getLoginInfo(mContext);
			userItem.setTelphone(telphone);
			ZNJApplication.getInstance().phone = telphone;
			ZNJApplication.getInstance().loginUserItem = userItem;
			ZNJApplication.getInstance().hasBind = true;

			// UserChangephoneActivity registers itself through addFinishActivity;
			// closedFinishActivity is called on that same application object before this screen
			// finishes.
			ZNJApplication.getInstance().closedFinishActivity();
			finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// The inputs stay as typed, so the user can correct them and submit again.
			showToast(errMsg);
		}
	};

}
