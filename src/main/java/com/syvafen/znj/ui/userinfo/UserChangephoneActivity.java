/*
 * Shows the currently bound phone number and lets the user enter a new one. After checking that it
 * is non-empty and well formed, it opens UserVerifyTelphoneActivity with the number as the "phone"
 * extra.
 */
package com.syvafen.znj.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.Util;

/**
 * 更换手机号
 */
public class UserChangephoneActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 手机号input
	 */
	private EditText phoneEditText = null;
	/**
	 * 更换手机号按钮
	 */
	private Button changeButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the application's finish list, which UserBindTelphoneActivity acts
		// on through closedFinishActivity after a successful bind.
		ZNJApplication.getInstance().addFinishActivity(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.change_telphone_activity;
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_unbind_telphone), "手机已绑定", false, true);
		phoneEditText = (EditText) findViewById(R.id.input_telphone);
		changeButton = (Button) findViewById(R.id.code_button);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refilled on every resume from the application's stored number, so any edit is replaced
		// when the user comes back, and a newly bound number shows up.
		phoneEditText.setText(ZNJApplication.getInstance().phone);
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void bindListener() {
		changeButton.setOnClickListener(this);
	}

	@Override
	public void getBundle() {

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// The number is trimmed before the view check; blank or badly formed input shows a toast
		// and keeps the user on this screen.
		String phoneString = phoneEditText.getText().toString().trim();
		if (v == changeButton) {
			if (TextUtils.isEmpty(phoneString)) {
				Toast.makeText(UserChangephoneActivity.this, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
			} else if (!Util.isPhone(phoneString)) {
				Toast.makeText(UserChangephoneActivity.this, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(UserChangephoneActivity.this, UserVerifyTelphoneActivity.class);
				intent.putExtra("phone", phoneString);
				startActivity(intent);
			}
		}
	}
}
