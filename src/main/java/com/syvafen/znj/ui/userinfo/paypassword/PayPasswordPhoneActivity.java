/*
 * Runs the phone-verification step before the pay-password screen: it shows the user's bound
 * phone, sends a verification code to it, and checks the typed code with the server. On every
 * resume, sendPhoneCheck asks the server whether the user has a bound phone, and hasBindHandler
 * either locks the get-code button and offers the bind screen, or stores the number and unlocks
 * the button. A confirmed code moves control to PayPasswordSetActivity, carrying the code, the
 * phone and the forget marker. The three NetHandler fields each handle the reply to one of the
 * three requests this screen makes.
 */
package com.syvafen.znj.ui.userinfo.paypassword;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.ContactUsResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.userinfo.UserBindTelphoneActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.VerifyCodeCount;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

public class PayPasswordPhoneActivity extends BaseActivity implements View.OnClickListener {
	private TextView mPhoneTextView;
	private Button mGetVerificationButton;
	private EditText mInputEdit;
	private Button mNextButton;
	private VerifyCodeCount verifyCodeCount;
	/**
	 * Set from the boolean "flag" extra in getBundle. initViews reads it to pick the title, so
	 * getBundle has to run before initViews. It also decides whether the next screen is sent the
	 * "forget" extra.
	 */
	private boolean isForget = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so the closedFinishActivity call in PayPasswordSetActivity, made after a
		// successful save, also closes this screen.
		ZNJApplication.getInstance().addFinishActivity(this);
	}

	@Override
	public void initViews() {
		String title;
		if (isForget) {
			title = "忘记支付密码";
		} else {
			title = "支付密码设置";
		}
		CommonTitleUtil.initCommonTitle(this, title, null, false, true);

		mPhoneTextView = (TextView) findViewById(R.id.pay_pwd_phone_text);
		mGetVerificationButton = (Button) findViewById(R.id.pay_pwd_phone_get_verification_code);
		mInputEdit = (EditText) findViewById(R.id.pay_pwd_phone_verification_input);
		mNextButton = (Button) findViewById(R.id.pay_pwd_phone_next);

		// The countdown is tied to the get-code button and built with 60000 and 1000.
		// verifyCodeHandler calls its onFinish directly on every failure path.
		verifyCodeCount = new VerifyCodeCount(60000, 1000, mGetVerificationButton);

		// This is only a starting value; hasBindHandler replaces it with the number the server
		// returns.
		mPhoneTextView.setText(ZNJApplication.getInstance().phone);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first. Coming back from the bind-phone screen
		// therefore checks the binding again and refreshes the phone text and the button.
		sendPhoneCheck();
	}

	@Override
	public void bindListener() {
		mGetVerificationButton.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.pay_password_phone_activity;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		isForget = getIntent().getBooleanExtra("flag", false);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.pay_pwd_phone_get_verification_code:
			// The number is read from the text view that hasBindHandler fills. If it is empty, the
			// binding state is checked again and no code is sent.
			String phone = mPhoneTextView.getText().toString().trim();
			if (StringUtil.isEmpty(phone)) {
				sendPhoneCheck();
				return;
			}
			// The countdown starts before the reply arrives. A failed send ends it through
			// verifyCodeHandler.
			verifyCodeCount.start();
			Map<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("mobile", phone);
			// The checkVerify request below sends the same type value, so the code is checked
			// under the purpose it was sent for.
			reqMap.put("type", "sendpaypwdcode");
			ForumHttpRequestUtil.sendHttpPostRequest(this, "https://jt.app.example/siteapp/users/sendmobile", reqMap,
					CommonResp.class, verifyCodeHandler);
			break;
		case R.id.pay_pwd_phone_next:
			if (TextUtils.isEmpty(mInputEdit.getText())) {
				showToast("请输入验证码");
			} else {
				// This dialog is dismissed in verifyHandler.handleMessage, which runs for every
				// reply.
				ProgressUtil.showProgressDialog(PayPasswordPhoneActivity.this,
						this.getString(R.string.loading));
				Map<String, Object> reqMap2 = new HashMap<String, Object>();
				reqMap2.put("type", "sendpaypwdcode");
				reqMap2.put("mobile", mPhoneTextView.getText().toString().trim());
				reqMap2.put("vcode", mInputEdit.getText().toString().trim());
				ForumHttpRequestUtil.sendHttpPostRequest(this, "https://jt.app.example/siteapp/users/checkVerify",
						reqMap2, CommonResp.class, verifyHandler);
			}
			break;
		}
	}

	/**
	 * Asks whether the current uid has a bound phone; hasBindHandler handles the reply.
	 */
	private void sendPhoneCheck() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/hasbindphone", reqMap,
				ContactUsResp.class, hasBindHandler);
	}

	@SuppressLint("HandlerLeak")
	private NetHandler verifyCodeHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			showToast(PayPasswordPhoneActivity.this.getString(R.string.ysh_codetophone));
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
			verifyCodeCount.onFinish();
		}

		@Override
		public void netTimeout() {
			verifyCodeCount.onFinish();
		}

		@Override
		public void networkErr() {
			verifyCodeCount.onFinish();
		}

		@Override
		public void otherErr() {
			verifyCodeCount.onFinish();
		}

	};

	/**
	 * On success, the typed code and phone are passed to PayPasswordSetActivity, which reads
	 * "vcode", "mobile" and "forget" in getBundle and sends them with setPwd. No "flag" extra is
	 * added, so that screen takes its set path rather than its modify path.
	 */
	private NetHandler verifyHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			showToast("验证成功");
			Intent intent = new Intent(mContext, PayPasswordSetActivity.class);
			if (isForget) {
				// The value must be exactly "forget", because PayPasswordSetActivity.getBundle
				// compares against that string.
				intent.putExtra("forget", "forget");
			}
			intent.putExtra("vcode", mInputEdit.getText().toString().trim());
			intent.putExtra("mobile", mPhoneTextView.getText().toString().trim());
			mContext.startActivity(intent);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	private NetHandler hasBindHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {

		}

		@Override
		public void onSuccess(Message msg) {
			// The reply's context field carries the phone number. An empty value or "0" is treated
			// as having no bound phone.
			if (msg.obj != null && msg.obj instanceof ContactUsResp) {
				ContactUsResp resp = (ContactUsResp) msg.obj;
				String phone = resp.getContext();
				if (StringUtil.isEmpty(phone) || "0".equals(phone)) {
					// The get-code button is disabled and greyed so no code can be requested until
					// a phone is bound. hasBind is cleared for the rest of the app.
					mGetVerificationButton.setEnabled(false);
					mGetVerificationButton.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg);
					ZNJApplication.getInstance().hasBind = false;
					NoticeDialogUtil.showNoticeDialog(PayPasswordPhoneActivity.this,
							"您还未绑定手机，请先绑定手机。", "去绑定", true, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									NBSEventTrace.onClickEvent(v);
									startActivity(new Intent(mContext, UserBindTelphoneActivity.class));
								}
							});
				} else {
					// Mode 0 is Context.MODE_PRIVATE. This is the same "userinfo_preference" file
					// that PayPasswordSetActivity writes its pay_password flag to.
					SharedPreferences sPerferences = getSharedPreferences("userinfo_preference", 0);
					SharedPreferences.Editor editor = sPerferences.edit();

					editor.putString("phone", phone);
					editor.commit();

					// 更改新的登录信息
					UserItem item = LoginUtil.getLoginInfo(mContext);
					item.setTelphone(phone);
					// The app-wide phone, the login item and hasBind are updated together, so
					// later screens all see the same bound number.
					ZNJApplication.getInstance().phone = phone;
					ZNJApplication.getInstance().loginUserItem = item;
					ZNJApplication.getInstance().hasBind = true;

					// The text view now holds the server's number, and a get-code click reads the
					// number to send from here.
					mPhoneTextView.setText(ZNJApplication.getInstance().phone);
					mGetVerificationButton.setEnabled(true);
					mGetVerificationButton.setBackgroundResource(R.drawable.common_new_red_corner_bg_160);
				}

			}
		}
	};
}
