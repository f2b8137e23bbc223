/*
 * Verifies a phone number by SMS code as the step before binding: the code button checks the typed
 * number, starts a 61-second countdown that disables it, and requests a code, while the title's
 * right-hand action checks the number and code and posts them to checkVerify. An optional "phone"
 * extra read in getBundle prefills the number field; initViews reads that field value, so the
 * prefill only appears when getBundle runs first. On success verifyHandler opens
 * UserBindTelphoneActivity and closes this screen, while a send failure in codeHandler re-enables
 * the code button.
 */
package com.syvafen.znj.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证手机的界面
 *
 */
public class UserVerifyTelphoneActivity extends BaseActivity implements View.OnClickListener{

	private EditText telphoneEditText = null;
	private EditText codeEditText = null;
	private Button codeButton = null;
	/**
	 * Empty by default so initViews skips the prefill when no extra arrived.
	 */
	private String telphone = "";
	private View rightLayout;
	/* (non-Javadoc)
	 * @see com.syvafen.znj.ui.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes this screen to the application's addFinishActivity.
		ZNJApplication.getInstance().addFinishActivity(this);
	}

	/* (non-Javadoc)
	 * @see com.syvafen.znj.ui.BaseActivity#initViews()
	 */
	@Override
	public void initViews() {
		
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_bind_telphone), "验证", false, false);
		rightLayout = findViewById(R.id.common_title_right);
		telphoneEditText = (EditText)findViewById(R.id.telphone_edittext);
		// Prefills only for a non-null, non-empty number; TextUtils.isEmpty also covers the null
		// that getString returns for a missing key.
		if(!TextUtils.isEmpty(telphone)){
			telphoneEditText.setText(telphone);
			telphoneEditText.clearFocus();
			telphoneEditText.requestFocus();
		}
		codeEditText = (EditText)findViewById(R.id.code_edittext);
		codeButton = (Button)findViewById(R.id.code_button);
		
	}

	/* (non-Javadoc)
	 * @see com.syvafen.znj.ui.BaseActivity#initAdapter()
	 */
	@Override
	public void initAdapter() {

	}

	/* (non-Javadoc)
	 * @see com.syvafen.znj.ui.BaseActivity#getBundle()
	 */
	@Override
	public void getBundle() {
		if(getIntent().getExtras() != null){
			try {
				// Any exception here is swallowed, leaving telphone as it was.
				telphone = getIntent().getExtras().getString("phone");
			} catch (Exception e) {
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.syvafen.znj.ui.BaseActivity#bindListener()
	 */
	@Override
	public void bindListener() {
		codeButton.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see com.syvafen.znj.ui.BaseActivity#getActivityLayout()
	 */
	@Override
	public int getActivityLayout() {
		return R.layout.verify_telphone_activity;
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// Overwritten from the text box on every click, so the extra only sets the initial text
		// and whatever the user edits is what gets sent.
		telphone = telphoneEditText.getText().toString().trim();
		String code = codeEditText.getText().toString().trim();
		// Both checks below run on every click; since the two views differ, at most one of them
		// does any work.
		if (view == codeButton) {
			if (StringUtil.isEmpty(telphone)) {
				showToast(getString(R.string.ysh_telphone_empty));
			} else if (!Util.isPhone(telphone)) {
				showToast(getString(R.string.publish_info_phone_check_toast));
			} else {
				// Disabled before the request so repeated taps cannot send more codes during the
				// countdown.
				codeControl();
				showToast(getString(R.string.ysh_send_sms));
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("mobile", telphone);
				// The same request type the unbind screen uses for its code.
				dataMap.put("type", "sendjiebindingcode");
				ForumHttpRequestUtil.sendHttpPostRequest(this, "http://app-server.example/siteapp/users/sendmobile", dataMap, CommonResp.class, codeHandler);
			}
		}
	
		// Checks run in order: empty number, bad format, empty code; the first that fails shows
		// its toast and no request is sent.
		if (view.getId() == R.id.common_title_right) {
			if (StringUtil.isEmpty(telphone)) {
				showToast(getString(R.string.ysh_telphone_empty));
			} else if (!Util.isPhone(telphone)) {
				showToast(getString(R.string.publish_info_phone_check_toast));
			} else if (StringUtil.isEmpty(code)) {
				showToast("请输入短信验证码");
			} else {
				ProgressUtil.showProgressDialog(this, getString(R.string.loading));
				Map<String, Object> dataMap = new HashMap<String, Object>();
				// The user id comes from the application instance, not from the form.
				dataMap.put("uid", ZNJApplication.getInstance().uid);
				dataMap.put("mobile", telphone);
				dataMap.put("vcode", code);
				ForumHttpRequestUtil.sendHttpPostRequest(this, "http://app-server.example/siteapp/users/checkVerify", dataMap, CommonResp.class, verifyHandler);
			}
		}
	}

	
	// 倒计时工具类
	private CountDownTimer timer = new CountDownTimer(61000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Same label rule as the countdown on the unbind screen: whole seconds left minus one.
			codeButton.setText(getString(R.string.ysh_get_validate_number_again) + "(" + (millisUntilFinished/1000 - 1) + ")");
		}
		
		@Override
		public void onFinish() {
			codeButton.setEnabled(true);
			codeButton.setText(getString(R.string.ysh_get_validate_number));
		}
	};
	
	private void codeControl() {
		codeButton.setEnabled(false);
		timer.start();
	}
	
	private void cancelCodeControl() {
		timer.cancel();
		codeButton.setEnabled(true);
		codeButton.setText(getString(R.string.ysh_get_validate_number));
	}

	/**
	 * Only onFailed resets the countdown here; timeouts and network errors leave the button
	 * disabled until the countdown ends.
	 */
	private NetHandler codeHandler = new NetHandler(this) {
		
		@Override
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
	
	private NetHandler verifyHandler = new NetHandler(this) {
		
		@Override
		public void handleMessage(Message msg) {
			// Runs for every result, so the loading dialog never stays open.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}
		
		@Override
		public void onSuccess(Message msg) {
			showToast("验证成功");
			// On success this screen finishes after starting the bind screen, so going back skips
			// the verify step.
			Intent intent = new Intent(mContext, UserBindTelphoneActivity.class);
			mContext.startActivity(intent);
			finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// A failed check keeps the screen open with both fields filled for another try.
			showToast(errMsg);
		}
	};
	
}
