/*
 * Lists the user's medals and routes taps to detail screens. Each onResume re-requests the medal
 * list. On success, a new-user medal is added if the list lacks one and the adapter is refreshed.
 * If the intent carried "isOrder", a success dialog is shown. Half a second later the VIP progress
 * bar is laid out from the adapter's special row. Tapping a type 1 medal opens the charge screen
 * after a login check; any other type opens the update screen with the item's fields.
 */
package com.syvafen.znj.ui.userinfo.medal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserMedalItem;
import com.syvafen.znj.logic.model.response.UserMedalListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 我的勋章列表
 * 
 */
public class UserMedalListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView vList;
	private UserMedalListAdapter medalListAdapter;
	/**
	 * Null until the first response, so initAdapter hands the adapter a null list.
	 */
	private List<UserMedalItem> list;
	/**
	 * Taken from the "isOrder" extra. It is cleared when the dialog button is pressed, so later
	 * reloads in onResume do not show the dialog again.
	 */
	private String orderMedalCode;

	@SuppressLint("HandlerLeak")
	private Handler medalHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}

		@Override
		public void onSuccess(Message msg) {
			switch (msg.what) {
			case 1000:
				if (msg.obj == null
						|| !(msg.obj instanceof UserMedalListResp)) {

					return;
				}
				UserMedalListResp resp = (UserMedalListResp) msg.obj;
				// The response list is mutated in place by checkHadFisrMedal before being handed
				// to the adapter.
				list = resp.list;
				checkHadFisrMedal();

				LogUtil.d("", "", "size=" + list.size());
				medalListAdapter.setList(list);
				medalListAdapter.notifyDataSetChanged();
				
				if (!StringUtil.isEmpty(orderMedalCode)) {
					showOrderVipSuccess();

				}
				// 延迟等待列表布局完成后再设置进度
				handler.sendEmptyMessageDelayed(0, 500);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	/**
	 * Runs after the 500 ms delay, once rows have had time to lay out. If the adapter has no
	 * special row yet, setVipProgress receives null and does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setVipProgress(medalListAdapter.getSpecialLayout());
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting in onResume refreshes the list whenever the user returns, for example from
		// the charge or order screens.
		sendRequest();
	}

	private void sendRequest() {
		final HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this, "ecsMedal/list",
				paramHashMap, UserMedalListResp.class, medalHandler);

	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(UserMedalListActivity.this, "我的勋章", 0, false, true);
		
				
		vList = (ListView) findViewById(R.id.lv_user_medal_list);
	}

	@Override
	public void bindListener() {
		vList.setOnItemClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_medal_list_layout;
	}

	@Override
	public void initAdapter() {
		medalListAdapter = new UserMedalListAdapter(this);
		medalListAdapter.setList(list);
		vList.setAdapter(medalListAdapter);

	}

	@Override
	public void getBundle() {
		if (getIntent() != null) {
			orderMedalCode = getIntent().getStringExtra("isOrder");
		}
	}

	/**
	 * 是否拥有新手勋章
	 */
	private void checkHadFisrMedal() {
		// An existing type "5" item is forced to a full progress of 1 of 1. Otherwise a local item
		// with code "51" and status "2" is appended, so the list always ends up with one.
		boolean isHad = false;
		for (UserMedalItem item : list) {
			if ("5".equals(item.type)) {
				item.progressFinished = "1";
				item.progressTotal = "1";
				isHad = true;
				break;
			}
		}
		if (!isHad) {
			LogUtil.d("MedalList", "checkHadFisrMedal", "");
			UserMedalItem item = new UserMedalItem();
			item.type = "5";
			item.code = "51";
			item.name = "诚信用户";
			item.conditions = "注册成功即可获得";
			item.score = "1";
			item.progressFinished = "1";
			item.progressTotal = "1";
			item.status = "2";
			list.add(item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// type is parsed as an int, so a non-numeric type throws NumberFormatException here.
		int type = Integer.parseInt(list.get(position).type);
		Intent intent = new Intent();
		UserMedalItem item = list.get(position);
		if (type == 1) {
			// Returns without navigating when LoginUtil reports the user as not logged in.
			if (!LoginUtil.isLogin(this, true)) {
				return;
			}
			intent.setClass(this, UserMedalChargeActivity.class);
			// The code is passed only for an owned medal (status "1" or "2"), so otherwise the
			// charge screen's getBundle reads null.
			if ("1".equals(item.status) || "2".equals(item.status)) {
				intent.putExtra("code", item.code);
			}
		} else {
			intent.setClass(this, UserMedalUpdateActivity.class);
			intent.putExtra("medalId", item.medalId);
			intent.putExtra("name", item.name);
			intent.putExtra("type", item.type);
			intent.putExtra("code", item.code);
			intent.putExtra("score", item.score);
			intent.putExtra("progress", item.progressTotal);
			intent.putExtra("status", item.status);
			intent.putExtra("remark", item.remark);
		}
		startActivity(intent);
	}

	/**
	 * 高级用户开通成功
	 */
	private NoticeDialog dialog;

	/**
	 * Finds the medal name by matching orderMedalCode against item codes and falls back to an
	 * empty name if none match. The dialog is created once and reused; while it is showing,
	 * repeated calls do nothing.
	 */
	private void showOrderVipSuccess() {
		String medalName = "";
		for (UserMedalItem item : list) {
			if (orderMedalCode.equals(item.code)) {
				medalName = item.name;
				break;
			}
		}
		if (dialog == null) {
			dialog = new NoticeDialog(this);
		}
		if (!dialog.isShowing()) {
			dialog.show();
			// The message and button listener are set after show(). The button both dismisses the
			// dialog and clears orderMedalCode.
			dialog.setMsg("您已成功领取\"" + medalName + "\"勋章");
			dialog.getButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					orderMedalCode = "";
				}
			});
		}
	}

	/**
	 * 设置vip进度条
	 * 
	 * @param hold
	 */
	private void setVipProgress(UserMedalListAdapter.ViewHold hold) {
		if (hold != null) {
			int width = hold.vProgress.getWidth();
			int msgHeight = hold.vMsg.getHeight();
			ImageView specil1 = (ImageView) hold.vSpecial
					.findViewById(R.id.im_user_medal_item_special1);
			ImageView specil2 = (ImageView) hold.vSpecial
					.findViewById(R.id.im_user_medal_item_special2);
			ImageView specil3 = (ImageView) hold.vSpecial
					.findViewById(R.id.im_user_medal_item_special3);
			int height = specil1.getHeight();
			int bitWidth = specil1.getWidth();
			LogUtil.d("", "", "width = " + width + ",h=" + msgHeight
					+ ",height=" + height);
			TextView tvSpecial1 = (TextView) hold.vSpecial
					.findViewById(R.id.tv_user_medal_item_special1);
			TextView tvSpecial2 = (TextView) hold.vSpecial
					.findViewById(R.id.tv_user_medal_item_special2);
			TextView tvSpecial3 = (TextView) hold.vSpecial
					.findViewById(R.id.tv_user_medal_item_special3);
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
					bitWidth, height);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					bitWidth, height);
			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
					bitWidth, height);
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			layoutParams1.setMargins((int) (width / (99f) * 15), 0, 0, 0);
			layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			layoutParams2.setMargins((int) (width / (99f) * 40), 0, 0, 0);
			specil1.setLayoutParams(layoutParams1);
			specil2.setLayoutParams(layoutParams2);
			RelativeLayout.LayoutParams rll1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams rll2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams rll3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rll1.setMargins(width / 99 * 10, 50, 0, -20);
			rll2.setMargins(width / 99 * 35, 50, 0, -20);
			rll3.setMargins(width / 99 * 85, 50, 0, -20);
			// The special row's tag must hold its UserMedalItem, which supplies the status and
			// code read below.
			UserMedalItem item = (UserMedalItem) hold.vSpecial.getTag();
			int progress = 0;
			// Only an owned medal (status "1" or "2") shows progress: "11" gives 15, "12" gives 40
			// and "13" gives 500, and anything else gives 0. ProgressBar.setProgress clamps values
			// above the bar's max.
			if ("1".equals(item.status) || "2".equals(item.status)) {
				if ("11".equals(item.code)) {
					progress = 15;
				} else if ("12".equals(item.code)) {
					progress = 40;
				} else if ("13".equals(item.code)) {
					progress = 500;
				}
			}
			hold.vProgress.setProgress(progress);
		}
	}

}
