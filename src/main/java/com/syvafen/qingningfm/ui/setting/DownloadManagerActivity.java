/*
 * Edit mode for the downloaded list: select-all, share, add to favorites and delete. The rows come
 * from the application-wide downloadItemList object itself, so removals here change that shared
 * list too. Selection lives in DownloadManagerAdapter as a position-to-checked map plus a list of
 * items, and selectedSong copies that list into selectedDownloadItemList before share, favorite or
 * delete act on it. Deleting removes database rows, list entries, paused tasks and files. When
 * playback came from the download page, it also rebuilds or stops the bound player. The player
 * service is bound in onCreate only when GlobalVariable.currentFromPage is 1 and unbound in
 * onDestroy.
 */
package com.syvafen.qingningfm.ui.setting;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.download.DownloadTaskManager;
import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.DownloadItem;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.service.database.DownloadDBHelper;
import com.syvafen.qingningfm.service.database.dao.FavoritesDao;
import com.syvafen.qingningfm.service.music.MediaPlayerManager;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.ui.adapter.DownloadManagerAdapter;
import com.syvafen.qingningfm.util.QingningCommonTitleUtil;
import com.syvafen.qingningfm.wxapi.WXEntryActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.util.DialogUtil;
import com.syvafen.znj.util.FileHelper;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*****************************************************************************************************
 * function: 下载管理
 * 
 * 
 *****************************************************************************************************/
public class DownloadManagerActivity extends QingningBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/** 下载操作类 **/
	private DownloadDBHelper downloadDBHelper;
	
	/** 收藏操作类 **/
	private FavoritesDao favoritesDao;

	/** 下载管理显示列表 **/
	private PullToRefreshListView mPullToRefreshListView = null;

	/** 下载管理列表 **/
	private ListView downloadListView = null;

	/** 下载管理列表适配器 **/
	private DownloadManagerAdapter downloadManagerAdapter = null;

	/** 全选按钮 **/
	private CheckBox allCheckBox = null;

	/** 分享按钮 **/
	private ImageView shareImageView = null;

	/** 收藏按钮 **/
	private ImageView favImageView = null;

	/** 删除按钮 **/
	private ImageView deleteImageView = null;

	/** 全选Layout **/
	private LinearLayout allLayout = null;

	/** 分享Layout **/
	private LinearLayout shareLayout = null;

	/** 下载列表 **/
	private java.util.ArrayList<DownloadItem> downloadList = new ArrayList<DownloadItem>();

	/** 选中的下载列表 **/
	private List<DownloadItem> selectedDownloadItemList = new ArrayList<DownloadItem>();

	/** 是否可点击 **/
	private boolean click = true;

	/** 点击的Handler **/
	@SuppressLint("HandlerLeak")
	private Handler clickHandler = new Handler() {
		// Re-enables the delete button; onClick posts this message 500 ms after a delete tap.
		public void handleMessage(Message msg) {
			click = true;
		}
	};

	/**
	 * Created only when currentFromPage is 1; every use checks it for null or runs under that same
	 * condition.
	 */
	private MediaPlayerManager mediaPlayerManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		favoritesDao = new FavoritesDao(this);
		// downloadList must be set before setAdapter hands it to the adapter.
		getData();
		initViews();
		bindListener();
		setAdapter();
		getCurrentPlaySong();
	}
	/**
	 * 正在播放下载歌曲时绑定播放服务
	 */
	private void getCurrentPlaySong(){
		if(GlobalVariable.currentFromPage == 1){
			mediaPlayerManager = new MediaPlayerManager(this);
			mediaPlayerManager.startAndBindService();
		}
	}
	/**
	 * 获取数据
	 */
	private void getData() {
		// Assigns the shared list object, not a copy, so removeAll in deleteMp3 also shrinks
		// ZNJApplication's list.
		downloadList = ZNJApplication.getInstance().downloadItemList;
	}

	@Override
	public void initViews() {
		QingningCommonTitleUtil.initCommonTitle(this,
				getResources().getString(R.string.download_manager), 0, false,
				true, true);
		super.initAnimationViews();
		allLayout = (LinearLayout) findViewById(R.id.all_view);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.settings_myfavorites_manager_refresh_listview);
		downloadListView = mPullToRefreshListView.getRefreshableView();
		shareImageView = (ImageView) findViewById(R.id.myfavorite_share_button);
		favImageView = (ImageView) findViewById(R.id.myfavorite_fav_button);
		deleteImageView = (ImageView) findViewById(R.id.myfavorite_deleted_button);
		shareLayout = (LinearLayout) findViewById(R.id.myfavorite_share_view);
		allCheckBox = (CheckBox) findViewById(R.id.all_checkbox);
		// The screen starts with nothing selected and the share row hidden.
		allCheckBox.setChecked(false);
		shareLayout.setVisibility(View.GONE);
	}

	@Override
	public void bindListener() {
		downloadListView.setOnItemClickListener(this);
		shareImageView.setOnClickListener(this);
		favImageView.setOnClickListener(this);
		deleteImageView.setOnClickListener(this);
		allLayout.setOnClickListener(this);
	}

	/**
	 * 填充listview布局，初始化行状态
	 */
	private void setAdapter() {
		downloadManagerAdapter = new DownloadManagerAdapter(this, allCheckBox);
		downloadListView.setAdapter(downloadManagerAdapter);
		downloadManagerAdapter.setList(downloadList);
		// Resets every row to unselected before the first draw.
		downloadManagerAdapter.initSelectedState();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.settings_myfavorites_manager_activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.all_view:
			// The checkbox state picks the toggle direction: checked clears all, unchecked selects
			// all.
			if (allCheckBox.isChecked()) {
				canelAll();
			} else {
				selectAll();
			}
			break;
		case R.id.myfavorite_share_button:// 分享功能
			if (selectedSong()) {
				// 微信分享
				StringBuffer buffer = new StringBuffer();
				buffer.append(getResources().getString(R.string.share_msg1));
				int size = downloadList.size();
				// Names come from the first five entries of downloadList at most; with 7 entries
				// the text has 5 names and share_msg2, with 3 entries 3 names and share_msg3.
				for (int i = 0; i < size && i < 5; i++) {
					buffer.append(getResources().getString(R.string.left_flag));
					buffer.append(downloadList.get(i).mp3Name);
					buffer.append(getResources().getString(R.string.right_flag));
				}
				if (size > 5) {
					buffer.append(getResources().getString(R.string.share_msg2));
				} else {
					buffer.append(getResources().getString(R.string.share_msg3));
				}
				Intent intent = new Intent(this, WXEntryActivity.class);
				intent.putExtra("shareContent", buffer.toString());
				startActivity(intent);
			}
			break;
		case R.id.myfavorite_fav_button:// 收藏功能
			if (selectedSong()) {
				favoritesDao.addFavoriteDownloadItems(selectedDownloadItemList);
				showToast(getResources().getString(R.string.song_fav_success));
			}
			break;
		case R.id.myfavorite_deleted_button:// 删除功能
			// 判断是否有选中项
			if (selectedSong()) {
				// The dialog opens only while click is true; the delayed message below sets it
				// back to true 500 ms later.
				if (click) {
					click = false;
					DialogUtil.createDialog(this, 
							getResources().getString(R.string.pop),
							getResources().getString(R.string.delete_song_pop),
							getResources().getString(R.string.ok),
							getResources().getString(R.string.cancel),
							new DialogUtil.PosTodo() {
								@Override
								public void todo() {
									deleteMp3();
								}
							}, new DialogUtil.NegTodo() {
								@Override
								public void todo() {
								}
							});
				}
				clickHandler.sendMessageDelayed(new Message(), 500);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 删除Mp3
	 */
	private void deleteMp3() {
		// The database helper is created on first delete and reused.
		if (downloadDBHelper == null) {
			downloadDBHelper = new DownloadDBHelper();
		}
		ArrayList<String> mp3IdList = new ArrayList<String>();
		for (int i = 0; i < selectedDownloadItemList.size(); i++) {
			String mp3Id = selectedDownloadItemList.get(i).mp3Id;
			// Empty ids are skipped, so the database delete gets only real keys.
			if (!TextUtils.isEmpty(mp3Id)) {
				mp3IdList.add(mp3Id);
			}
		}
		downloadDBHelper.deleteItems(mContext, mp3IdList);
		// The order is: database rows, shared list entries, paused tasks, then the visible list is
		// redrawn.
		downloadList.removeAll(selectedDownloadItemList);
		DownloadTaskManager downloadTaskManager = DownloadTaskManager.getInstance();
		downloadTaskManager.deletePuaseDownloadTask(mContext,
				selectedDownloadItemList);
		downloadManagerAdapter.notifyDataSetChanged();
		//刷新播放列表
		if(GlobalVariable.currentFromPage == 1 && mediaPlayerManager != null){
			Song currentPlaySong = mediaPlayerManager.getSong();
			// If the playing song is being deleted, the playlist is rebuilt and the global play id
			// reset to 0; otherwise the remaining songs are only added to the player.
			if(null != currentPlaySong && isExistMp3(currentPlaySong)){	
				syncPlaylists();
				GlobalVariable.playSongId = 0;
			}else{
				mediaPlayerManager.addSongList(getSongList());
			}
		}
		//删除Mp3 文件
		deleteMp3File();
		allCheckBox.setChecked(false);
		// This runs last because the steps above read selectedDownloadItemList, which selectedSong
		// took from the adapter's selection that canelAll clears.
		canelAll();
	}
	
	/**
	 * 当前播放歌曲是否在选中的删除列表中
	 */
	private boolean isExistMp3(Song song){
		for (int i = 0; i < selectedDownloadItemList.size(); i++) {
			String mp3Id = selectedDownloadItemList.get(i).mp3Id;
			if (!TextUtils.isEmpty(mp3Id)) {
				// Compares as strings; a Song whose id parse failed keeps its starting id and
				// cannot match a real mp3Id.
				String currentSongId = "" + song.getId();
				if(mp3Id.equals(currentSongId)){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 同步播放列表
	 */
	private void syncPlaylists(){
		// With nothing left, notifications are cancelled and the player paused, stopped and
		// emptied; otherwise it reloads the remaining songs from index 0, stops, then toggles
		// play.
		if(ListUtil.isEmpty(downloadList)){
			NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationmanager.cancelAll();
            mediaPlayerManager.pause();
			mediaPlayerManager.stopPlayer();
			mediaPlayerManager.setSong(null);
		}else{
			mediaPlayerManager.initPlayList(getSongList(), 0);
			mediaPlayerManager.stopPlayer();
			mediaPlayerManager.pauseOrPlayer();
		}
	}
	/**
	 * 获取播放列表
	 */
	private ArrayList<Song> getSongList(){
		// Same conversion as in DownLoadActivity: an id parse failure is swallowed, and a song is
		// finished only with a non-empty save path and status 4.
		ArrayList<Song> songList = new ArrayList<Song>();
		for(int i = 0;i<downloadList.size();i++){
			DownloadItem item = downloadList.get(i);
			if (item != null) {
				Song song = new Song();
				try {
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
	/**
	 * 删除mp3文件
	 */
	private void deleteMp3File(){
		for (int i = 0; i < selectedDownloadItemList.size(); i++) {
			String mp3SavePath = selectedDownloadItemList.get(i).mp3SavePath;
			if (!TextUtils.isEmpty(mp3SavePath)) {
				File file = new File(mp3SavePath);
				// Only existing files are deleted, and a failed delete is ignored so the remaining
				// files are still tried.
				if (FileHelper.isFileExist(file)) {
					try {
						FileHelper.delFileByAbsolutepath(mp3SavePath);
					} catch (Exception e) {

					}
				}
			}
		}
	}
	
	/**
	 * 是否选好歌曲
	 */
	private boolean selectedSong() {
		if (downloadManagerAdapter != null) {
			// Reads the adapter's current selection each time, so actions always see what is
			// checked now.
			selectedDownloadItemList = downloadManagerAdapter
					.getSelectedDownloadItemList();
			if (ListUtil.isEmpty(selectedDownloadItemList)) {
				showToast(getResources().getString(R.string.choose_song));
				return false;
			}
			return true;
		}
		// Without an adapter it returns false and shows no toast.
		return false;
	}

	/**
	 * 全选
	 */
	private void selectAll() {
		allCheckBox.setChecked(true);
		if (downloadManagerAdapter != null) {
			for (int i = 0; i < downloadList.size(); i++) {
				// Marks each position as selected and appends its item to the adapter's selected
				// list, which selectedSong later reads.
				downloadManagerAdapter.getSelectedMap().put(i, true);
				downloadManagerAdapter.getSelectedDownloadItemList().add(
						downloadList.get(i));
			}
			downloadManagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 取消全选
	 */
	private void canelAll() {
		allCheckBox.setChecked(false);
		if (downloadManagerAdapter != null) {
			// Map keys are list positions, so every current row is reset before the selected list
			// is cleared.
			for (int i = 0; i < downloadList.size(); i++) {
				downloadManagerAdapter.getSelectedMap().put(i, false);
			}
			downloadManagerAdapter.getSelectedDownloadItemList().clear();
			downloadManagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The service is unbound before the base class tears down, and only if it was bound in
		// onCreate.
		if(mediaPlayerManager != null){
			mediaPlayerManager.unbindService();
		}
		super.onDestroy();
	}
}
