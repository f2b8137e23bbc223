/*
 * Collects a feedback title and body and posts them to the server. Tapping the title bar's
 * right-hand "提交" area runs onClick, which refuses an empty body. sendFeedBackRequest then shows a
 * progress dialog and posts the form. feedbackHandler closes the dialog and finishes the screen on
 * success, or stays open and shows the error text on failure.
 */
package com.syvafen.znj.ui.userinfo.setup;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class UserSetupFeedBackActivity extends BaseActivity implements View.OnClickListener {
	private EditText contextEdit;  //意见反馈内容
	private RelativeLayout rightLayout; //标题栏右边的布局(“提交”)
	private EditText titleEdit;   	//意见反馈的标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "意见反馈", "提交", false, false);
		rightLayout = (RelativeLayout) findViewById(R.id.common_title_right);
		titleEdit = (EditText) findViewById(R.id.feedback_title_edittext);
		contextEdit = (EditText) findViewById(R.id.feedback_context_edittext);
	}

	@Override
	public void bindListener() {
		rightLayout.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.userinfo_setup_feedback_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.common_title_right:
			//判空
			if (TextUtils.isEmpty(contextEdit.getText().toString())) {
				Toast.makeText(mContext, "意见内容不能为空!", Toast.LENGTH_SHORT).show();
			}else {
				sendFeedBackRequest();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 向服务器发送意见反馈请求
	 */
	private void sendFeedBackRequest() {
		ProgressUtil.showProgressDialog(this, "正在提交意见反馈...");
		
		Map<String, Object> reqMap = new HashMap<String, Object>();
		// The "title" key is sent only when the title field has text.
		if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
			reqMap.put("title", titleEdit.getText().toString());
		}else {
			reqMap.remove("title");
		}
		reqMap.put("description", contextEdit.getText().toString());//意见反馈内容
		// appversion comes from GlobalVariable.versionName, and phoneversion is always the literal
		// "android".
		reqMap.put("appversion", GlobalVariable.versionName); //app版本
		reqMap.put("phoneversion", "android"); //手机版本（平台）
		
		HttpRequestUtil.sendHttpPostRequest(this, "optionFreeBack/optionFreeBack",  reqMap,
				CommonResp.class, feedbackHandler);
	}
	
	/**
	 * 意见反馈请求处理
	 */
	private NetHandler feedbackHandler=new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the dialog from sendFeedBackRequest for each message this handler receives.
			ProgressUtil.dismissProgressDialog();
		}
		
		@Override
		public void onSuccess(Message msg) {
			showToast("提交成功");
			// The screen closes only after a successful submit. onFailed below leaves it open with
			// the typed text, so the user can send again.
			finish();
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
}
