/*
 * Shows one medal built from the values in the starting Intent and lets the user claim it.
 * getBundle copies the extras into fields. initViews sets the title and the button states from
 * type and status, and showMedal sets the icon and colours parts of the remark red. A claim posts
 * the uid and medal id to ecsMedal/update behind a progress dialog. On success a notice dialog
 * confirms it, and dismissing that dialog finishes the activity.
 */
package com.syvafen.znj.ui.userinfo.medal;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.UserHomepageActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeDialog;

import java.util.HashMap;

public class UserMedalUpdateActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView vIcon;
	private TextView vMedalMsg;
	private Button vUpdateBtn;
	private Button vRecharge;
	private String medalName;
	private String medalId;
	private String medalCode;
	private String medalScore;
	private String type;
	private String progress;
	private String status;
	private String remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showMedal needs the fields from getBundle and the views from initViews to be set before
		// it runs.
		showMedal();
	}

	private void showMedal() {
		try {
			// Codes are 1-based: code "4" picks medalBitmap[3]. A bad code is swallowed and the
			// icon stays unchanged.
			int id = Integer.parseInt(medalCode);
			vIcon.setImageResource(MedalInfo.medalBitmap[id - 1]);
		} catch (Exception e) {
		}
		String msg = remark;
		if (!StringUtil.isEmpty(msg)) {
			LogUtil.e("", "Update", msg);
			int progressIndex = msg.indexOf(progress);
			int scoreIndex = msg.indexOf(medalScore);
			int progressLen = progress.length();
			int scoreLen = medalScore.length();
			SpannableString info = new SpannableString(msg);
			// Each span starts one character before the found value and ends after it. For
			// example, progress "3" found at index 5 colours indexes 4 and 5. If the value is
			// missing (index -1) or sits at index 0, the start is negative, setSpan throws, and
			// only that span is skipped.
			try {
				info.setSpan(new ForegroundColorSpan(Color.RED),
						progressIndex - 1, progressIndex + progressLen,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				
			}
			try {
				info.setSpan(new ForegroundColorSpan(Color.RED),
						scoreIndex - 1, scoreIndex + scoreLen,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				
			}
			vMedalMsg.setText(info);
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, medalName + "勋章", 0, false, true);
		vIcon = (ImageView) findViewById(R.id.im_medal_update_icon);
		vMedalMsg = (TextView) findViewById(R.id.tv_medal_update_msg);
		vUpdateBtn = (Button) findViewById(R.id.btn_medal_update_receive);
		vRecharge = (Button) findViewById(R.id.btn_medal_update_recharge);
		// The recharge button stays visible only for type "2".
		if (!"2".equals(type)) {
			vRecharge.setVisibility(View.GONE);
		}
		// The claim button starts disabled and grey. Status "2" enables it and turns it red, while
		// status "1" keeps it disabled and relabels it.
		vUpdateBtn.setEnabled(false);
		vUpdateBtn.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg);
		if ("2".equals(status)) {
			vUpdateBtn.setEnabled(true);
			vUpdateBtn.setBackgroundResource(R.drawable.common_new_red_corner_bg_160);
		} else if ("1".equals(status)) {
			vUpdateBtn.setText("已领取");
		}
		
	}

	@Override
	public void bindListener() {
		vUpdateBtn.setOnClickListener(this);
		vRecharge.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_medal_receive_layout;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		if (getIntent() != null) {
			Intent intent = getIntent();
			medalName = intent.getStringExtra("name");
			medalId = intent.getStringExtra("medalId");
			type = intent.getStringExtra("type");
			medalCode = intent.getStringExtra("code");
			medalScore = intent.getStringExtra("score");
			progress = intent.getStringExtra("progress");
			status = intent.getStringExtra("status");
			remark = intent.getStringExtra("remark");
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_medal_update_receive:
			updateUserMedal();
			break;
		// Opens the balance recharge screen and leaves this one open.
		case R.id.btn_medal_update_recharge:
			Intent intent = new Intent(mContext, UserBalanceRechargeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void updateUserMedal() {
		ProgressUtil.showProgressDialog(this, "正在领取数据...");
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("id", medalId);
		HttpRequestUtil.sendHttpPostRequest(this,
				"ecsMedal/update", paramHashMap,
				CommonResp.class, updateHandler);
	}

	private Handler updateHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed on every reply, success or failure, before the
			// NetHandler handling runs.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			showSuccess();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	private void showSuccess() {
		final NoticeDialog dialog = new NoticeDialog(this);
		dialog.show();
		dialog.setMsg("您已成功领取\"" + medalName + "\"勋章");
		// Only this button sets UserHomepageActivity.isNeedMedalDialog. Closing the dialog any
		// other way still finishes the activity through the dismiss listener, but leaves the flag
		// unset.
		dialog.getButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dialog.dismiss();
				UserHomepageActivity.isNeedMedalDialog = true;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}

}
