/*
 * Shows the outcome of a real-name check started by AuthRealNameActivity and reports the user's
 * choice back as a result code. getBundle reads the code string and the noNext flag, and initViews
 * branches on them, so getBundle must run first. On "200" the screen fetches the stored record
 * with a GET, and the handler fills the success panel. Otherwise it shows the failure panel, with
 * a fixed notice and no retry button for 11002. Every button click sets a result and finishes.
 */
package com.syvafen.znj.ui.refund;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.AuthRealNameResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.NetHandler;

/**
 * 实名认证-认证结果
 *
 */
public class AuthRealResultActivity extends BaseActivity implements View.OnClickListener {

	private View vSuccessLayout , vFailLayout;
	private TextView vName , vNum , vTime , vPlace, vFailNotice;
	private Button vSuccessBack , vFailBack,vNext;
	/**
	 * Code string from the caller: "200" for success, or the server error code such as "11001" or
	 * "11002".
	 */
	private String authCode;
	private boolean isNoNext = false;
	
	/**
	 * Fills the success panel from the findByUid reply. A null or wrongly typed object, or a
	 * missing record, leaves the panel hidden as initViews left it.
	 */
	private NetHandler handler = new NetHandler(this){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		};
		
		@Override
		public void onSuccess(Message msg) {
			if(null == msg.obj || !(msg.obj instanceof AuthRealNameResp)){
				return;
			}
			
			AuthRealNameResp resp = (AuthRealNameResp) msg.obj;
			if(resp.getRealName() == null){
				return;
			}
			
			vSuccessLayout.setVisibility(View.VISIBLE);
			vName.setText(resp.getRealName().getName());
			vNum.setText(resp.getRealName().getIdentityId());
			vTime.setText(TimeUtil.formatTime(resp.getRealName().getCreateTime()));
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// A failed lookup keeps the success panel hidden and only shows the server message.
			vSuccessLayout.setVisibility(View.GONE);
			showToast(errMsg);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(AuthRealResultActivity.this, "验证身份信息", null, false, true);
		vSuccessLayout = findViewById(R.id.ll_real_auth_resul_success);
		vFailLayout = findViewById(R.id.ll_real_auth_resul_fail);
		vName = (TextView) findViewById(R.id.tv_real_auth_name);
		vNum = (TextView) findViewById(R.id.tv_real_auth_num);
		vTime = (TextView) findViewById(R.id.tv_real_auth_time);
		vPlace = (TextView) findViewById(R.id.tv_real_auth_place);
		vSuccessBack = (Button) findViewById(R.id.btn_real_auth_back);
		vNext = (Button) findViewById(R.id.btn_real_auth_next);
		vFailBack = (Button) findViewById(R.id.btn_real_auth_back_reauth);
		vFailNotice = (TextView) findViewById(R.id.tv_real_auth_fail_notice);
		// Hidden until the lookup succeeds, so the panel never appears with empty fields.
		vSuccessLayout.setVisibility(View.GONE);
		if("200".equals(authCode)){
			sendRequest();
			// With noNext set, the success image is removed and the next-step row is made
			// INVISIBLE, which keeps its space in the layout.
			if(isNoNext){
				findViewById(R.id.ll_real_auth_success_img).setVisibility(View.GONE);
				findViewById(R.id.ll_real_auth_next).setVisibility(View.INVISIBLE);
			}
		}else {
			vFailLayout.setVisibility(View.VISIBLE);
			// For 11002, a fixed notice replaces the failure text and the re-authenticate button
			// is hidden.
			if("11002".equals(authCode)){
				vFailNotice.setText("本月认证次数已满，如有任何疑问请致电客服4000000000");
				vFailBack.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void bindListener() {
		vSuccessBack.setOnClickListener(this);
		vFailBack.setOnClickListener(this);
		vNext.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_auth_realname_result;
	}

	@Override
	public void initAdapter() {
		
	}

	@Override
	public void getBundle() {
		if(getIntent() != null){
			authCode = getIntent().getStringExtra("errCode");
			isNoNext = getIntent().getBooleanExtra("noNext", false);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// The caller acts on these codes: 200 leads on to adding a card unless noNext is set,
		// 11001 clears the form for another attempt, and 0 or 11002 make the caller close as well.
		switch (v.getId()) {
		case R.id.btn_real_auth_back:
			setResult(0);
			break;
		case R.id.btn_real_auth_next:
			setResult(200);
			break;
		case R.id.btn_real_auth_back_reauth:
			// initViews hides this button for 11002, so a click here normally comes with another
			// code and returns 11001.
			if("11002".equals(authCode)){
				setResult(11002);
			}else {
				setResult(11001);
			}
			break;
		default:
			break;
		}
		
		// Runs for every click; an unlisted id finishes without calling setResult.
		finish();
	}

	/**
	 * 发送请求
	 */
	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, "加载中...");
		HttpRequestUtil.sendHttpGetRequest(this, "ecsAuthentication/findByUid", AuthRealNameResp.class, handler);
	}
}
