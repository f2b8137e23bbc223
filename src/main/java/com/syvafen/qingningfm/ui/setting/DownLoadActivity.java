/*
 * Shows the download list and lets the user start, pause, resume or play each entry. Each onResume
 * reloads the items from DownloadTaskManager into this activity's list and into the
 * application-wide downloadItemList, hands the list to the adapter and registers as a
 * DownloadObservable observer. update() receives progress for one item, copies it into the
 * matching entry and passes that entry through refreshHandler so the adapter redraws its row. A
 * music-service broadcast with flag 1 stores the playing song id in GlobalVariable, and
 * changeSongPlayStatus re-marks which row is playing. Finished downloads open PlayerMainActivity
 * with the whole list converted to songs and the tapped position.
 */
package com.syvafen.qingningfm.ui.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.download.DownloadHandler;
import com.syvafen.qingningfm.logic.download.DownloadObservable;
import com.syvafen.qingningfm.logic.download.DownloadObserver;
import com.syvafen.qingningfm.logic.download.DownloadTaskManager;
import com.syvafen.qingningfm.logic.download.IDownloadButtonListener;
import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.DownloadItem;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.ui.adapter.DownloadListAdapter;
import com.syvafen.qingningfm.ui.live.LiveDetailActivity;
import com.syvafen.qingningfm.ui.player.PlayerMainActivity;
import com.syvafen.qingningfm.util.QingningCommonTitleUtil;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;

/*****************************************************************************************************
 * function: 设置下载类
 * 
 * 
 *****************************************************************************************************/
public class DownLoadActivity extends QingningBaseActivity implements
		View.OnClickListener, DownloadObserver, IDownloadButtonListener {
	/** 是否可点击 **/
	private boolean click = true;

	/** 下载管理按钮 **/
	private RelativeLayout rightLayout = null;

	/** 下载列表 **/
	private java.util.ArrayList<DownloadItem> downloadList = new ArrayList<DownloadItem>();

	/** 下载任务管理器 **/
	private DownloadTaskManager manager = DownloadTaskManager.getInstance();

	/**
	 * Built once by initAdapter and reused; stays null until the first onResume, which the
	 * broadcast receiver checks for.
	 */
	private DownloadListAdapter mAdapter;

	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Inner list of the pull-to-refresh widget; the adapter is attached to this view, not to the
	 * wrapper.
	 */
	private ListView mListView;

	/**
	 * 点击的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler clickHandler = new Handler() {
		// Re-enables taps; onButtonClick clears click and posts this message 500 ms later, so taps
		// in that half second are ignored.
		public void handleMessage(Message msg) {
			click = true;
		}
	};

	/**
	 * 刷新的回调
	 */
	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is the DownloadItem from update(); the no-argument Handler is bound to the
			// thread that built the activity, so the row redraw runs there and not on the thread
			// that called update().
			mAdapter.setListItemUI(msg.obj);
		};
	};

	/**
	 * 获取当前播放歌曲id
	 */
	private BroadcastReceiver playStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// Only this action is registered, and only flag 1 is acted on; a missing mp3Id extra
			// becomes 0.
			if (action.equals("com.syvafen.qingningfm.service.music.brocast")) {
				int pageFlag = intent.getIntExtra("flag", -1);
				if (pageFlag == 1) {
					int mp3Id = intent.getIntExtra("mp3Id", 0);
					// Shared value that changeSongPlayStatus compares each row id against.
					GlobalVariable.playSongId = mp3Id;
					if (null != mAdapter) {
						changeSongPlayStatus();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, so it lives as long as
		// the activity.
		setContentView(getActivityLayout());
		registerBroadcast();
		initViews();
		bindListener();
	}

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.syvafen.qingningfm.service.music.brocast");
		registerReceiver(playStatusReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getData must run before initAdapter, because getData replaces downloadList with a new
		// list that initAdapter then hands to the adapter.
		getData();
		initAdapter();
		addObserver();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		downloadList = manager.getAllItem(mContext);
		// Mirrors the fresh list into the application-wide list, which DownloadManagerActivity
		// uses as its data.
		ZNJApplication.getInstance().downloadItemList.clear();
		ZNJApplication.getInstance().downloadItemList.addAll(downloadList);
	}

	@Override
	public void initViews() {
		QingningCommonTitleUtil.initCommonTitle(this,
				getResources().getString(R.string.download_manager),
				getResources().getString(R.string.manager), false, false, true);
		super.initAnimationViews();
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.download_pull_refresh_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		rightLayout = (RelativeLayout) findViewById(R.id.common_title_right);
	}

	@Override
	public void bindListener() {
		rightLayout.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.set_download;
	}

	@Override
	public void onButtonClick(DownloadItem item, int position) {
		LogUtil.d("", "onButtonClick", "status = " + item.status);
		// Debounce: a second tap before clickHandler fires does nothing.
		if (click) {
			click = false;
			clickHandler.sendEmptyMessageDelayed(0, 500);
			DownloadTaskManager manager = DownloadTaskManager.getInstance();
			// -1：尚未加入下载任务
			if (item.status == -1) {
				// Status -1 means the item is not yet a task; its handler is tied to the current
				// looper before the task is queued.
				item.downloadHandler = DownloadHandler
						.getInstance(Looper.myLooper());
				manager.addDownloadItem2Task(mContext, item);
				addObserver();
				initAdapter();
			} else {
				// Looks up the live task by mp3Id, so the branches below test the manager's status
				// rather than the row's copy.
				DownloadItem downloadItem = manager.getDownloadingItem(
						mContext, item.mp3Id);
				if (downloadItem != null) {
					// 3、2：下载中，暂停任务
					if (downloadItem.status == 3
							|| downloadItem.status == 2) {
						manager.onPauseTask(downloadItem);
						initAdapter();
					// 7、17、5：已中断，继续任务
					} else if (downloadItem.status == 7
							|| downloadItem.status == 17
							|| downloadItem.status == 5) {
						downloadItem.downloadHandler = DownloadHandler
								.getInstance(Looper.myLooper());
						manager.onContinueTask(mContext, downloadItem);
						addObserver();
						initAdapter();
					// 4：下载完成，进入播放
					} else if (downloadItem.status == 4) {
						// isMobileNetWork receives mHandler and the position; mHandler reads
						// msg.what as the position and opens the player the same way this branch
						// does.
						if (!isMobileNetWork(mHandler, position)) {
							GlobalVariable.isSendPageRequest = false;
							if (LiveDetailActivity.mVideoView != null) {
								LiveDetailActivity.mVideoView.stopPlayback();
							}
							Intent intent = new Intent(mContext,
									PlayerMainActivity.class);
							intent.putExtra("position", position);
							intent.putExtra("pageFlag", 1);
							intent.putExtra("songList", getSongList());
							mContext.startActivity(intent);
						}
					}
				} else {
					// No active task: falls back to the completed-download store and plays only if
					// that entry's status is 4.
					LogUtil.d("", "", "Dont find the download.");
					downloadItem = manager.getDownloadedAppItem(mContext,
							item.mp3Id);
					if (downloadItem != null
							&& downloadItem.status == 4) {
						GlobalVariable.isSendPageRequest = false;
						if (LiveDetailActivity.mVideoView != null) {
							LiveDetailActivity.mVideoView.stopPlayback();
						}
						Intent intent = new Intent(mContext,
								PlayerMainActivity.class);
						intent.putExtra("pageFlag", 1);
						intent.putExtra("position", position);
						intent.putExtra("songList", getSongList());
						mContext.startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * Observer callback: matches by mp3Id, copies status and percent into this activity's own
	 * entry, posts one redraw and stops at the first match; a null or unknown item changes
	 * nothing.
	 */
	public void update(Object arg) {
		DownloadItem item = (DownloadItem) arg;
		if (item != null) {
			for (DownloadItem downloadItem : downloadList) {
				if (downloadItem.mp3Id.equals(item.mp3Id)) {
					downloadItem.status = item.status;
					downloadItem.downloadPercent = item.downloadPercent;
					Message msg = new Message();
					msg.what = 0;
					msg.obj = downloadItem;
					refreshHandler.sendMessage(msg);
					return;
				}
			}
		}
	}

	public void addObserver() {
		DownloadObservable.getInstance().addObserver(this);
	}

	private void initAdapter() {
		// The adapter and its listener are wired once; later calls only swap in the new list and
		// refresh the play marks.
		if (mAdapter == null) {
			mAdapter = new DownloadListAdapter(mContext);
			mAdapter.setListView(mListView);
			mListView.setAdapter(mAdapter);
			mAdapter.setiDownloadButtonListener(this);
		}
		mAdapter.setList(downloadList);
		changeSongPlayStatus();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.common_title_right:
			Intent intent = new Intent(this, DownloadManagerActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * 获取播放列表
	 */
	private ArrayList<Song> getSongList() {
		// Converts each non-null DownloadItem into a Song for the player.
		ArrayList<Song> songList = new ArrayList<Song>();
		for(int i = 0;i<downloadList.size();i++){
			DownloadItem item = downloadList.get(i);
			if (item != null) {
				Song song = new Song();
				try {
					// A null mp3Id becomes the string "null", which makes Integer.valueOf throw;
					// the exception is swallowed and the song keeps whatever id Song starts with.
					song.setId(Integer.valueOf(""+item.mp3Id));
				} catch (Exception e) {
				}
				song.setCategoryId(item.categoryId);
				song.setCategoryTitle(item.categoryTitle);
				song.setArtist(item.mp3Singer);
				song.setName(item.mp3Name);
				song.setCoverUrl(item.mp3AlbumUrl);
				song.setFilePath(item.mp3SavePath);
				song.setNetUrl(item.downloadUrl);
				// Marked finished only when a save path exists and status is 4; for example,
				// status 4 with an empty path gives false.
				if (!TextUtils.isEmpty(item.mp3SavePath)) {
					if (item.status == 4) {
						song.setDownFinish(true);
					} else {
						song.setDownFinish(false);
					}
				} else {
					song.setDownFinish(false);
				}
				songList.add(song);
			}
		}
		return songList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops progress callbacks once the activity is gone.
		DownloadObservable.getInstance().deleteObserver(this);
		if (null != playStatusReceiver) {
			unregisterReceiver(playStatusReceiver);
		}
	}
	/**
	 * 改变歌曲的播放状态
	 */
	private void changeSongPlayStatus() {
		if (!ListUtil.isEmpty(downloadList)) {
			for (int i = 0; i < downloadList.size(); i++) {
				// Integer.valueOf result is unboxed against the int, so this compares values;
				// every position gets an entry, so only the rows that match the id are marked
				// true.
				if (Integer.valueOf(downloadList.get(i).mp3Id) == GlobalVariable.playSongId) {
					mAdapter.getPlayMap().put(i, true);
				}else{
					mAdapter.getPlayMap().put(i, false);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (LiveDetailActivity.mVideoView != null) {
				LiveDetailActivity.mVideoView.stopPlayback();
			}
			// msg.what carries the list position passed to isMobileNetWork.
			int position = msg.what;
			GlobalVariable.isSendPageRequest = false;
			Intent intent = new Intent(mContext,
					PlayerMainActivity.class);

			intent.putExtra("position", position);
			intent.putExtra("pageFlag", 1);
			intent.putExtra("songList", getSongList());
			mContext.startActivity(intent);
		};
	};
}
