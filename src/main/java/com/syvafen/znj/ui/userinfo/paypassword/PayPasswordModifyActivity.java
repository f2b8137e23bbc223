/*
 * Offers two routes for changing the payment password: a forgot row that opens
 * PayPasswordPhoneActivity and a remember row that opens PayPasswordSetActivity, each launched
 * with the flag extra set to true. On creation the activity passes itself to ZNJApplication's
 * addFinishActivity, and onClick dispatches on the id of the clicked view.
 */
package com.syvafen.znj.ui.userinfo.paypassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;

public class PayPasswordModifyActivity extends BaseActivity implements View.OnClickListener {
	private View mForgetView;
	private View mRemeberView ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZNJApplication.getInstance().addFinishActivity(this);
	};
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "支付密码修改", null, false, true);
		mForgetView = findViewById(R.id.pay_pwd_modify_forget_layout);
		mRemeberView = findViewById(R.id.pay_pwd_modify_remember_layout);
	}

	@Override
	public void bindListener() {
		mForgetView.setOnClickListener(this);
		mRemeberView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.pay_password_modify_activity;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void onClick(View v) {
		// Click tracking is recorded before dispatching on the view id; ids other than the two
		// rows are ignored.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.pay_pwd_modify_forget_layout:
			Intent forgetIntent = new Intent(mContext, PayPasswordPhoneActivity.class);
			// Both routes pass flag as true, and the started activity decides what the extra
			// means.
			forgetIntent.putExtra("flag", true);
			startActivity(forgetIntent);
			break;
			
		case R.id.pay_pwd_modify_remember_layout:
			Intent rememberIntent = new Intent(mContext, PayPasswordSetActivity.class);
			rememberIntent.putExtra("flag", true);
			startActivity(rememberIntent);
			break;

		default:
			break;
		}
	}
}
