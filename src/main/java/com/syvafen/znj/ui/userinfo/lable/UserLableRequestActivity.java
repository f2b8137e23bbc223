/*
 * Collects a phone number, a contact name and a preferred contact time to apply for one label,
 * whose id, name and status come from the launching intent. The user picks the time from a
 * StringListPop, and its row clicks arrive in onItemClick, which stores a 1-based choice. Confirm
 * checks the inputs in order and posts them to the label save endpoint. On success a notice dialog
 * appears, and its button returns RESULT_OK to the caller before the screen finishes.
 */
package com.syvafen.znj.ui.userinfo.lable;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.UserLableListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UserLableRequestActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private String lableName;// 标签名称
	private TextView vLableName;// 标签名称
	private EditText vPhone;
	private EditText vName;
	private TextView vTime;
	private Button vConfirm;
	private String lableId;
	private String status;
	private String userName;
	private String userPhone;
	private String[] times = { "随时", "工作日", "非工作日" };
	private List<String> timeList = new ArrayList<String>();
	/**
	 * 0 means no time has been chosen yet; after a pick it holds the row position plus one.
	 */
	private int selectTime = 0;
	private Handler handler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// The dialog's button is the only place here that sets RESULT_OK, and that result
			// makes the list screen reload.
			NoticeDialog dialog = new NoticeDialog(UserLableRequestActivity.this);
			dialog.show();
			dialog.getButton().setText("确  定");
			dialog.getButton().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							setResult(Activity.RESULT_OK);
							finish();
						}
					});
			dialog.setMsg("申请提交成功，待工作人员审核通过后将给您发放标签。");
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// On failure the screen stays open so the user can try again.
			showToast(errMsg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timeList.addAll(Arrays.asList(times));
		// initViews must already have assigned vPhone before this line; the field is prefilled
		// with the stored phone number.
		vPhone.setText(ZNJApplication.getInstance().phone);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "标签申请", 0, false, true);
		vConfirm = (Button) findViewById(R.id.btn_lable_request_confirm);
		vLableName = (TextView) findViewById(R.id.tv_lable_request_lablename);
		vPhone = (EditText) findViewById(R.id.et_lable_request_phone);
		vName = (EditText) findViewById(R.id.et_lable_request_user);
		vTime = (TextView) findViewById(R.id.tv_lable_request_time);
		// lableName and status are read here, so getBundle must run first; without a name extra
		// the title becomes "null标签申请".
		vLableName.setText(lableName+"标签申请");
		
		// Status "3", which the list shows as 审核失败, makes the reapply notice visible.
		if("3".equals(status)){
			findViewById(R.id.tv_lable_new_request).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void bindListener() {
		vConfirm.setOnClickListener(this);
		vTime.setOnClickListener(this);
	}

	@Override
	public void getBundle() {
		if (getIntent() != null) {
			lableName = getIntent().getStringExtra("name");
			lableId = getIntent().getStringExtra("id");
			status = getIntent().getStringExtra("status");
		}
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_lable_request_layout;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_lable_request_confirm:// 确认
			clickConfirm();
			break;

		case R.id.tv_lable_request_time:// 选择时间
			selectTime();
			break;
		default:
			break;
		}
	}

	private void selectTime() {
		// Each tap builds a new popup, and the item listener is attached after it is shown,
		// through getListView.
		StringListPop pop = new StringListPop(this,timeList);
		pop.showAsDropDown(findViewById(R.id.ll_lable_select_time));
		pop.getListView().setOnItemClickListener(this);
	}

	private void clickConfirm() {
		userPhone = vPhone.getText().toString().trim();
		userName = vName.getText().toString().trim();
		// The checks run in order and stop at the first failure, so each tap shows at most one
		// message.
		if (StringUtil.isEmpty(userPhone)) {
			showToast("手机号不能为空。");
		} else if (!Util.isPhoneNumber(userPhone)) {
			showToast("无效的手机号玛。");
		} else if (StringUtil.isEmpty(userName)) {
			showToast("请输入联系姓名。");
		} else if (selectTime <= 0) {
			showToast("请选择联系时间。");
		} else {
			sendGetLableRequest();
		}
	}

	private void sendGetLableRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("id", lableId);
		paramHashMap.put("userName", userName);
		paramHashMap.put("phone", userPhone);
		// The number is sent, not the text; for example, 工作日 is sent as 2.
		paramHashMap.put("contactTime", selectTime);
		HttpRequestUtil.sendHttpPostRequest(this, "ecsLabel/save",
				paramHashMap, UserLableListResp.class, handler);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// Position 0 (随时) becomes 1, which leaves 0 to mean that nothing has been picked.
		selectTime = position+1 ;
		vTime.setText(timeList.get(position));
	}
}
