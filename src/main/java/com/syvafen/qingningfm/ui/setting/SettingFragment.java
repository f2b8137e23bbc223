/*
 * Runs the settings page. Rows open download management, favorites, sharing and an about dialog,
 * and a checkbox stores whether playback over mobile data is allowed. A dialog sets a sleep timer
 * that lives on the application object: setStopTime writes stopTimeIsOpen and stopTime and starts
 * or stops the StopAtTimeService held there. While the view exists, this fragment lends that
 * service its timeHandler and stopHandler so the label can show the countdown. onDestroyView takes
 * them back only if they are still this fragment's handlers.
 */
package com.syvafen.qingningfm.ui.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.model.response.AboutResp;
import com.syvafen.qingningfm.logic.request.AboutRequest;
import com.syvafen.qingningfm.service.music.StopAtTimeService;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.util.SharedPreferencesUtil;

/**
 * 设置页：下载管理、我的收藏、分享到微博、手机网络播放开关、定时停止播放、关于
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

	/** 定时停止可选的分钟数，0表示关闭 */
	private static final int[] STOP_MINUTES = { 0, 10, 20, 30, 60, 90 };

	private Context mContext;
	private View mRootView;
	private TextView mStopTimeView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.qingningfm_setting_fragment, container, false);
		((QingningBaseActivity) getActivity()).initPageTitle(mRootView, "设置");

		mRootView.findViewById(R.id.setting_download_layout).setOnClickListener(this);
		mRootView.findViewById(R.id.setting_favorite_layout).setOnClickListener(this);
		mRootView.findViewById(R.id.setting_share_sina_layout).setOnClickListener(this);
		mRootView.findViewById(R.id.setting_share_tencent_layout).setOnClickListener(this);
		mRootView.findViewById(R.id.setting_stop_time_layout).setOnClickListener(this);
		mRootView.findViewById(R.id.setting_about_layout).setOnClickListener(this);
		mStopTimeView = (TextView) mRootView.findViewById(R.id.setting_stop_time_textview);

		// 未设置时允许用手机网络播放
		CheckBox mobileCheckBox = (CheckBox) mRootView.findViewById(R.id.setting_mobile_network_checkbox);
		// Stored as "yes" or "no" once the box has been toggled; the empty default is returned
		// before that.
		String isOpenMobile = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_open_mobile_network", "");
		// Anything other than "no", including the empty default, shows as checked.
		mobileCheckBox.setChecked(!"no".equals(isOpenMobile));
		mobileCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_open_mobile_network", isChecked ? "yes" : "no");
			}
		});

		StopAtTimeService stopAtTimeService = ZNJApplication.getInstance().stopAtTimeService;
		// Replaces any handlers left by an earlier instance, so only the latest view receives
		// timer messages.
		stopAtTimeService.timeHandler = timeHandler;
		stopAtTimeService.stopHandler = stopHandler;
		// Until the first countdown message arrives, the label shows the chosen minutes or "关闭".
		mStopTimeView.setText(ZNJApplication.getInstance().stopTimeIsOpen
				? ZNJApplication.getInstance().stopTime + "分钟" : "关闭");
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		StopAtTimeService stopAtTimeService = ZNJApplication.getInstance().stopAtTimeService;
		// Checked by identity so that handlers installed by a newer instance are left in place.
		if (stopAtTimeService.timeHandler == timeHandler) {
			stopAtTimeService.timeHandler = null;
		}
		if (stopAtTimeService.stopHandler == stopHandler) {
			stopAtTimeService.stopHandler = null;
		}
		// The handlers test mRootView so they can drop messages that arrive after the view is
		// gone.
		mRootView = null;
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.setting_download_layout:
			startActivity(new Intent(mContext, DownLoadActivity.class));
			break;
		case R.id.setting_favorite_layout:
			startActivity(new Intent(mContext, MyFavoritesActivity.class));
			break;
		case R.id.setting_share_sina_layout:
			startShare(getString(R.string.share_sina));
			break;
		case R.id.setting_share_tencent_layout:
			startShare(getString(R.string.share_tencent));
			break;
		case R.id.setting_stop_time_layout:
			showStopTimeDialog();
			break;
		case R.id.setting_about_layout:
			// The reply is shown by aboutHandler.
			new AboutRequest(mContext, aboutHandler, "about").sendHttpRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开分享页，title决定分享到哪个微博
	 */
	private void startShare(String title) {
		Intent intent = new Intent(mContext, ShareActivity.class);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	private void showStopTimeDialog() {
		// Row i of the dialog is STOP_MINUTES[i], so the click handler can index the same array.
		// Example: row 3 selects 30.
		String[] items = new String[STOP_MINUTES.length];
		for (int i = 0; i < STOP_MINUTES.length; i++) {
			// 0 becomes "关闭"; 60 becomes "60分钟".
			items[i] = STOP_MINUTES[i] == 0 ? "关闭" : STOP_MINUTES[i] + "分钟";
		}
		new AlertDialog.Builder(mContext).setTitle("定时停止播放").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row index, so it maps straight into STOP_MINUTES.
				setStopTime(STOP_MINUTES[which]);
			}
		}).create().show();
	}

	/**
	 * 开启定时停止，minutes为0时关闭
	 */
	private void setStopTime(int minutes) {
		ZNJApplication application = ZNJApplication.getInstance();
		if (minutes > 0) {
			application.stopTimeIsOpen = true;
			application.stopTime = minutes;
			// The label shows the choice until timeHandler's first message replaces it with a
			// countdown.
			application.stopAtTimeService.startService(minutes);
			mStopTimeView.setText(minutes + "分钟");
		} else {
			application.stopTimeIsOpen = false;
			application.stopTime = 0;
			application.stopAtTimeService.stopService();
			mStopTimeView.setText("关闭");
		}
	}

	/**
	 * 倒计时：arg1为剩余秒数，-1表示时间到
	 */
	@SuppressLint("HandlerLeak")
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mRootView == null) {
				return;
			}
			// Any negative arg1, not only -1, resets the label.
			if (msg.arg1 < 0) {
				mStopTimeView.setText("关闭");
			} else {
				// Example: 125 seconds left gives 125/60 = 2 and 125%60 = 5, shown as "02:05".
				mStopTimeView.setText(String.format("%02d:%02d", msg.arg1 / 60, msg.arg1 % 60));
			}
		}
	};

	/**
	 * 时间到、播放已暂停
	 */
	@SuppressLint("HandlerLeak")
	private Handler stopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mRootView != null) {
				mStopTimeView.setText("关闭");
			}
		}
	};

	/**
	 * 关于：服务端返回的内容显示在对话框中
	 */
	@SuppressLint("HandlerLeak")
	private Handler aboutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mRootView == null) {
				return;
			}
			// An AboutResp is shown whatever msg.what is. Without one, 500 and 2000 get their own
			// toasts and every other code gets system_error.
			if (msg.obj instanceof AboutResp) {
				new AlertDialog.Builder(mContext).setTitle("关于").setMessage(((AboutResp) msg.obj).getContent())
						.setPositiveButton(R.string.ok, null).create().show();
			} else if (msg.what == 500) {
				Toast.makeText(mContext, R.string.network_connect_fail, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2000) {
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
