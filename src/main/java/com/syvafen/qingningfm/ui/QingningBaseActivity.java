/*
 * Base activity for the radio screens. onResume records the activity in
 * GlobalVariable.currentActivity and refreshes the title bar's playing button. initAnimationViews
 * registers the activity as an AnimalObservable observer, and onDestroy unregisters it. Whether a
 * song is loaded is read from the application's MediaPlayerManager, falling back to the timed-stop
 * service's manager, and it decides both the button's visibility and what openPlayer does. Page
 * titles, toasts and the mobile-data playback prompt are shared helpers for subclasses and their
 * fragments.
 */
package com.syvafen.qingningfm.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.qingningfm.logic.observer.AnimalObservable;
import com.syvafen.qingningfm.logic.observer.AnimalObserver;
import com.syvafen.qingningfm.service.music.MediaPlayerManager;
import com.syvafen.qingningfm.ui.player.PlayerMainActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.util.NetworkState;
import com.syvafen.znj.util.SharedPreferencesUtil;

/**
 * 电台模块界面的基类。
 * <p>
 * Subclasses call setContentView(getActivityLayout()) and then initViews() and bindListener()
 * from their own onCreate; initAnimationViews() wires the title bar's "now playing" button.
 */
public abstract class QingningBaseActivity extends FragmentActivity implements AnimalObserver {

	protected Context mContext;

	/** 标题栏右侧的正在播放按钮 */
	private View mPlayingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored as the activity itself, not the application context, and used for the dialogs,
		// toasts and intents created by the helpers below.
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The timed-stop dialog is shown on the activity in front.
		GlobalVariable.currentActivity = this;
		// Does nothing until initAnimationViews has set mPlayingView.
		updatePlayingView();
	}

	@Override
	protected void onDestroy() {
		// Called unconditionally, including for activities that never called initAnimationViews.
		AnimalObservable.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	public abstract void initViews();

	/**
	 * 绑定监听
	 */
	public abstract void bindListener();

	/**
	 * 界面布局
	 */
	public abstract int getActivityLayout();

	/**
	 * 初始化通用的动画控件：标题栏右侧的正在播放按钮，有歌曲时显示，点击进入播放界面。
	 * Call it after the title bar is set up; a button the title left hidden stays hidden.
	 */
	protected void initAnimationViews() {
		View playingView = findViewById(R.id.common_title_right_gif_layout);
		// When this returns early, mPlayingView stays null and the activity is not added as an
		// observer.
		if (playingView == null || playingView.getVisibility() == View.GONE) {
			return;
		}
		mPlayingView = playingView;
		mPlayingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPlayer();
			}
		});
		updatePlayingView();
		// Play-state changes reach the observers through QnfmMainActivity's gif receiver.
		AnimalObservable.getInstance().addObserver(this);
	}

	@Override
	public void updateAnimal(Object data) {
		// runOnUiThread lets a notification from any thread update the view; when called on the UI
		// thread, it runs at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updatePlayingView();
			}
		});
	}

	private void updatePlayingView() {
		if (mPlayingView != null) {
			// Uses GONE rather than INVISIBLE, so when nothing is loaded the title bar lays out as
			// if the button were absent.
			mPlayingView.setVisibility(isSongLoaded() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 初始化主界面各页面的标题栏：左侧打开菜单，中间显示标题，右侧进入播放界面
	 *
	 * @param root  页面的根View
	 * @param title 标题
	 */
	public void initPageTitle(View root, String title) {
		TextView titleView = (TextView) root.findViewById(R.id.qn_title_text);
		if (titleView != null) {
			// A null title is shown as empty text.
			titleView.setText(title == null ? "" : title);
		}
		View menuView = root.findViewById(R.id.qn_title_menu);
		if (menuView != null) {
			menuView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu button acts only inside QnfmMainActivity; in any other activity the
					// click does nothing.
					if (QingningBaseActivity.this instanceof QnfmMainActivity) {
						((QnfmMainActivity) QingningBaseActivity.this).showRight();
					}
				}
			});
		}
		View playerView = root.findViewById(R.id.qn_title_player);
		if (playerView != null) {
			playerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPlayer();
				}
			});
		}
	}

	/**
	 * 有正在播放（或暂停）的歌曲时打开播放界面，否则提示
	 */
	public void openPlayer() {
		if (isSongLoaded()) {
			Intent intent = new Intent(mContext, PlayerMainActivity.class);
			intent.putExtra("notification", "notification");
			startActivity(intent);
		} else {
			showToast("请先添加歌曲...");
		}
	}

	/**
	 * 是否有歌曲已交给播放服务
	 */
	protected boolean isSongLoaded() {
		// Returns false when the application instance is not yet available.
		ZNJApplication application = ZNJApplication.getInstance();
		if (application == null) {
			return false;
		}
		MediaPlayerManager manager = application.mMediaPlayerManager;
		// Falls back to the timed-stop service's manager only when the application has none. A
		// manager with no song counts as nothing loaded.
		if (manager == null && application.stopAtTimeService != null) {
			manager = application.stopAtTimeService.mediaPlayerManager;
		}
		return manager != null && manager.getSong() != null;
	}

	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 检测是否是手机网络且未允许用手机网络播放。是则弹出提醒，用户开启后由handler收到
	 * what为position的消息再去播放。
	 *
	 * @return true表示已弹出提醒，调用者此时不要播放
	 */
	public boolean isMobileNetWork(final Handler handler, final int position) {
		boolean isMobileNetWork = false;
		String isOpenMobile = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_open_mobile_network", "");
		// Only an explicit "no" blocks playback on mobile data; an unset flag plays without asking.
		if ("no".equals(isOpenMobile) && NetworkState.isConnect(mContext) && !NetworkState.isWifi(mContext)) {
			// Example: with the flag set to "no", the isConnect check true and the isWifi check
			// false, the dialog is shown and true is returned. If isConnect is false or isWifi is
			// true, false is returned and the caller plays directly.
			isMobileNetWork = true;
			AlertDialog alertDialog = new AlertDialog.Builder(mContext)
					.setTitle("提醒")
					.setMessage("为保护你的流量,需要打开开关才能在2G/3G/4G网络下播放。")
					.setPositiveButton("现在开启", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Accepting saves "yes", so later calls skip the prompt, and then
							// sends a message with what equal to position so the handler can start
							// that item. Cancelling sends nothing.
							SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_open_mobile_network", "yes");
							handler.sendEmptyMessage(position);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			alertDialog.show();
		}
		// Tells only whether the dialog was shown. The user's choice arrives later through the
		// handler.
		return isMobileNetWork;
	}
}
