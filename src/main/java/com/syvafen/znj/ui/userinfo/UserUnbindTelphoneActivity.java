/*
 * Unbinds the logged-in user's phone number: the code button requests an SMS code for the number
 * held on the application instance and starts a countdown that blocks re-sending, and the title's
 * right-hand action posts the typed code to the unbind endpoint. BaseActivity supplies the layout
 * through getActivityLayout, initViews looks up the views, and bindListener makes this activity
 * their click listener, so bindListener needs initViews to have run first. codeHandler resets the
 * countdown when sending fails, and unbindHandler closes the progress dialog, then on success
 * clears the stored phone and finishes with RESULT_OK.
 */
package com.syvafen.znj.ui.userinfo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 解绑手机的界面
 *
 */
public class UserUnbindTelphoneActivity extends BaseActivity implements View.OnClickListener{

	private EditText codeEditText = null;
	private Button codeButton = null;
	private View rightLayout;
	private TextView unBindTextView;
	/* (non-Javadoc)
	 * @see com.syvafen.znj.ui.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}

	/* (non-Javadoc)
	 * @see com.syvafen.znj.ui.BaseActivity#initViews()
	 */
	@Override
	public void initViews() {
		
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_unbind_telphone), "解绑", false, false);
		rightLayout = findViewById(R.id.common_title_right);
		codeEditText = (EditText)findViewById(R.id.code_edittext);
		codeButton = (Button)findViewById(R.id.code_button);
		unBindTextView = (TextView) findViewById(R.id.unbind_text);
		// Shows the number being unbound; it is the same application-level phone the SMS code is
		// later sent to.
		unBindTextView.setText(ZNJApplication.getInstance().phone);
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
		return R.layout.unbind_telphone_activity;
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// Read before branching; the unbind branch re-reads the same trimmed text as codeString
		// for its empty check but sends this value, so the two always match.
		String code = codeEditText.getText().toString().trim();
		// A reference check, not exclusive with the switch below: after this branch the switch
		// still runs and falls to default, because the code button's id is not common_title_right.
		if (view == codeButton) {
			// The button is disabled and the countdown started before the request goes out, so
			// repeated taps cannot send again; codeHandler's failure paths re-enable it early.
			codeControl();
			showToast(getString(R.string.ysh_send_sms));
			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("mobile", ZNJApplication.getInstance().phone);
			dataMap.put("type", "sendjiebindingcode");
			ForumHttpRequestUtil.sendHttpPostRequest(this, "http://app-server.example/siteapp/users/sendmobile", dataMap, CommonResp.class, codeHandler);
		}
		switch (view.getId()) {
		case R.id.common_title_right:
			String codeString = codeEditText.getText().toString().trim();
			if (TextUtils.isEmpty(codeString)) {
				Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Every outcome of the request passes through unbindHandler.handleMessage, which
			// dismisses this dialog.
			ProgressUtil.showProgressDialog(UserUnbindTelphoneActivity.this, getString(R.string.ysh_unbind_mobile));
			// Starts from the login-check parameters and adds the uid and the typed code on top.
			Map<String, Object> reqMap = LoginUtil.getCheckLoginParams();
			reqMap.put("uid", ZNJApplication.getInstance().uid);
			reqMap.put("vcode", code);
			ForumHttpRequestUtil.sendHttpPostRequest(this, "http://app-server.example/siteapp/users/unbindphone", reqMap, CommonResp.class,
					unbindHandler);
			break;

		default:
			break;
		}
	}

	// 倒计时工具类
	private CountDownTimer timer = new CountDownTimer(61000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			// The label shows the whole seconds left minus one, using integer division; for
			// example 45500 ms left gives 45 - 1 = 44.
			codeButton.setText(getString(R.string.ysh_get_validate_number_again) + "(" + (millisUntilFinished/1000 - 1) + ")");
		}
		
		@Override
		public void onFinish() {
			// Runs once the 61 seconds run out without a cancel, letting the user request a new
			// code.
			codeButton.setEnabled(true);
			codeButton.setText(getString(R.string.ysh_get_validate_number));
		}
	};
	
	private void codeControl(){
		codeButton.setEnabled(false);
		timer.start();
	}
	
	/**
	 * Used on send failures to stop the countdown and restore the button at once instead of making
	 * the user wait.
	 */
	private void cancelCodeControl() {
		timer.cancel();
		codeButton.setEnabled(true);
		codeButton.setText(getString(R.string.ysh_get_validate_number));
	}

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
			// Shows the server's error message, then frees the button so a new code can be
			// requested straight away.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			cancelCodeControl();
		}
		
		// Timeouts, network errors and other errors only reset the countdown, with no message of
		// their own here.
		@Override
		public void netTimeout() {
			cancelCodeControl();
		}
		
		@Override
		public void networkErr() {
			cancelCodeControl();
		}
		
		@Override
		public void otherErr() {
			cancelCodeControl();
		}
	};
	
	private NetHandler unbindHandler = new NetHandler(this) {
		
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the super call so the dialog closes whatever the result is.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}
		
		@Override
		public void onSuccess(Message msg) {
			showToast("解绑成功");
			// Drops the saved "phone" entry from userinfo_preference; commit writes it
			// synchronously before the screen closes.
			SharedPreferences prefer = getSharedPreferences("userinfo_preference", MODE_PRIVATE);
			SharedPreferences.Editor edit = prefer.edit();
			edit.remove("phone");
			edit.commit();
			// The login item's telephone is blanked and stored back on the application instance,
			// so other screens reading loginUserItem see no bound phone.
			UserItem loginInfo = LoginUtil.getLoginInfo(mContext);
			loginInfo.setTelphone("");
			ZNJApplication.getInstance().loginUserItem = loginInfo;
			// Tells the calling screen the unbind succeeded so it can refresh.
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// On failure the screen stays open with the typed code, so the user can retry.
			showToast(errMsg);
		}
	};
	
}
