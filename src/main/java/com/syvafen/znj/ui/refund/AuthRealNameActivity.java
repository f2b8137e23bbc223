/*
 * Collects a person's name and ID number, checks them locally, and posts them to the
 * authentication endpoint. The NetHandler opens AuthRealResultActivity with a code string ("200"
 * on success, or error code 11001 or 11002), along with the noNext flag read from the launching
 * intent. The result screen answers through onActivityResult with an integer code. That code
 * decides whether this form clears for another try, moves on to RefundAddCardActivity, or closes.
 */
package com.syvafen.znj.ui.refund;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * 实名认证-进行认证
 *
 */
public class AuthRealNameActivity extends BaseActivity implements View.OnClickListener {

	private EditText vUserRealName , vUserNum;
	/**
	 * Answers the authentication POST. The two error codes that have their own result page open it
	 * just as success does; any other failure only shows the server message.
	 */
	private NetHandler authRealName = new NetHandler(this){
		// Dismisses the progress dialog opened in sendPersonRequest for every message, after the
		// base handling.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		};
		
		@Override
		public void onSuccess(Message msg) {
			Intent intent = new Intent();
			intent.setClass(AuthRealNameActivity.this, AuthRealResultActivity.class);
			intent.putExtra("errCode", "200");
			intent.putExtra("noNext", isNoNext);
			startActivityForResult(intent, 10000);
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			if("11001".equals(errCode) || "11002".equals(errCode)){
				Intent intent = new Intent();
				intent.setClass(AuthRealNameActivity.this, AuthRealResultActivity.class);
				intent.putExtra("errCode", errCode);
				intent.putExtra("noNext", isNoNext);
				startActivityForResult(intent, 10000);
				return;
			}
			showToast(errMsg);
		}
	};
	/**
	 * Set in getBundle from the launching intent; when true, the flow ends after the result page
	 * instead of going on to add a card.
	 */
	private boolean isNoNext = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(AuthRealNameActivity.this, "实名认证", null, false, true);
		vUserRealName = (EditText) findViewById(R.id.et_user_real_name);
		vUserNum = (EditText) findViewById(R.id.et_user_real_num);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.btn_auth_real_name).setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_auth_real_name;
	}

	@Override
	public void initAdapter() {
		
	}

	@Override
	public void getBundle() {
		isNoNext = getIntent().getBooleanExtra("noNext", false);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_auth_real_name:
			sendPersonRequest();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("", "onActivityResult", requestCode+" , "+resultCode);
		// 11001 means the user chose to re-enter after an ordinary failure, so both fields are
		// cleared. Any other code closes this screen, including 0 from the result page's back
		// button, 11002, or 200 with isNoNext set. requestCode is not checked.
		if(11001 == resultCode){
			vUserNum.setText("");
			vUserRealName.setText("");
		}else if(200 == resultCode && !isNoNext){
			startActivity(new Intent(mContext, RefundAddCardActivity.class));
			finish();
		}else {
			finish();
		}
	}

	/**
	 * 发送认证请求
	 */
	private void sendPersonRequest() {
		String name = vUserRealName.getText().toString().trim();
		String useNum = vUserNum.getText().toString().trim();
		if(StringUtil.isEmpty(name)){
			showToast("请输入姓名");
		}else if(name.indexOf(" ")>0){
			showToast("姓名中不能包含空格");
		} else if (name.length()<2) {
			showToast("姓名不完整");
		}else if(StringUtil.isEmpty(useNum)){
			showToast("请输入证件号");
		}else if(!useNum.matches("^\\d{15}$|^\\d{17}([0-9]|X)$")){
			showToast("请输入正确的证件号");
		}else {
			ProgressUtil.showProgressDialog(mContext, "正在认证。。。");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("name", name);
			params.put("identityId", useNum);
			HttpRequestUtil.sendHttpPostRequest(mContext, "ecsAuthentication/authentication", params, CommonResp.class, authRealName);
		}
	}
}
