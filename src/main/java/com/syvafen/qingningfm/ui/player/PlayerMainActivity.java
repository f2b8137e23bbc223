/*
 * Runs the player screen: a ViewPager with the play list and the song details, plus seek bar,
 * favorite, download and previous/play/next controls. All of these act through a
 * MediaPlayerManager bound to the player service. onCreate reads the intent and starts the
 * binding. Once the service connects, mConnectionListener either shows the service's own queue
 * (notification entry) or hands it the passed list through initSong, and closes the screen when
 * there is no song. After that, MediaPlayerBroadcastReceiver keeps the views in step with the
 * service's broadcasts, and a next-page broadcast makes requestNextPage fetch more songs of the
 * same category. GlobalVariable holds the state shared with other screens: current list, source
 * page, playing song id, page number and the no-more-data flag.
 */
package com.syvafen.qingningfm.ui.player;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.download.DownloadHandler;
import com.syvafen.qingningfm.logic.download.DownloadTaskManager;
import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.DownloadItem;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.logic.model.response.SongListResp;
import com.syvafen.qingningfm.logic.request.SongListRequest;
import com.syvafen.qingningfm.service.database.dao.FavoritesDao;
import com.syvafen.qingningfm.service.music.MediaPlayerManager;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.widget.MyTabPageIndicator;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放界面：播放列表和歌曲详情两页，底部为进度条和播放控制。
 * <p>
 * Opened with "songList" and "position" (and "pageFlag", the screen it came from) to play a
 * list, or with a "notification" extra to show what the player service already holds.
 */
@SuppressLint("HandlerLeak")
public class PlayerMainActivity extends QingningBaseActivity implements View.OnClickListener {

	/**
	 * Set by PlayListView before it opens this screen: the list it passes replaces the player's
	 * queue even when the chosen song is the one already playing.
	 */
	public static boolean isDetail = false;

	/**
	 * Created in onCreate and unbound in onDestroy; its song and list are acted on from
	 * onServiceConnected onward.
	 */
	private MediaPlayerManager mMediaPlayerManager;
	private MediaPlayerBroadcastReceiver mMediaPlayerReceiver;
	private FavoritesDao favoritesDao;

	private TextView mTitleView;
	private TextView mSongNameView;
	private TextView mCurrentTimeView;
	private TextView mTotalTimeView;
	private SeekBar mSeekBar;
	private ImageView mFavoriteView;
	private ImageView mPreviousView;
	private ImageView mPlayView;
	private ImageView mNextView;
	private ViewPager mViewPager;
	private MyTabPageIndicator mTabPageIndicator;
	private PlayListView mPlayListView;
	private PlayInfoView mPlayInfoView;
	/**
	 * Page order matters: index 0 is the play list and index 1 the details, matching the titles
	 * array built in initViews.
	 */
	private List<View> mViews = new ArrayList<View>();

	/** 传入的播放列表 */
	private ArrayList<Song> songList = new ArrayList<Song>();
	/** 传入列表中要播放的位置 */
	private int currentPlayPosition = 0;
	/** 是否从通知栏进入 */
	private boolean isNotification = false;
	/** 从哪个界面进入 */
	private int fromPage = 0;
	/** 用户正在拖动进度条 */
	private boolean isSeeking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// Cleared on each open; requestNextPage and nextPageHandler set it once a category yields
		// no further page.
		GlobalVariable.isSendRequestNoData = false;
		getBundle();
		initViews();
		bindListener();
		registerBroadcast();
		// The service binding completes asynchronously; mConnectionListener loads the list.
		mMediaPlayerManager = new MediaPlayerManager(this);
		mMediaPlayerManager.setConnectionListener(mConnectionListener);
		mMediaPlayerManager.startAndBindService();
		// The first manager created becomes the application-wide one; later instances of this
		// screen leave it in place.
		if (ZNJApplication.getInstance().mMediaPlayerManager == null) {
			ZNJApplication.getInstance().mMediaPlayerManager = mMediaPlayerManager;
		}
	}

	/**
	 * 再次打开（如从通知栏或播放列表）时按新的Intent更新
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so getBundle reads the new extras rather than the ones the
		// activity was created with.
		setIntent(intent);
		getBundle();
		if (isNotification) {
			loadServiceList();
		} else if (!ListUtil.isEmpty(songList)) {
			initSong();
		}
		updateSongState();
	}

	@SuppressWarnings("unchecked")
	private void getBundle() {
		Intent intent = getIntent();
		// Defaults to 0; isPlayingSelected checks this against the list size before using it.
		currentPlayPosition = intent.getIntExtra("position", 0);
		// Null when the intent has no "songList" extra; in notification mode loadServiceList
		// replaces it with the service's list.
		songList = (ArrayList<Song>) intent.getSerializableExtra("songList");
		if (!TextUtils.isEmpty(intent.getStringExtra("notification"))) {
			isNotification = true;
			// The notification carries no page flag, so the page that initSong last stored in
			// GlobalVariable is kept.
			fromPage = GlobalVariable.currentFromPage;
		} else {
			isNotification = false;
			fromPage = intent.getIntExtra("pageFlag", 0);
		}
	}

	@Override
	public void initViews() {
		findViewById(R.id.player_main_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleView = (TextView) findViewById(R.id.player_main_title);
		mSongNameView = (TextView) findViewById(R.id.player_main_song_name);
		mCurrentTimeView = (TextView) findViewById(R.id.player_main_current_time);
		mTotalTimeView = (TextView) findViewById(R.id.player_main_total_time);
		mSeekBar = (SeekBar) findViewById(R.id.player_main_seekbar);
		mFavoriteView = (ImageView) findViewById(R.id.player_main_favorite);
		mPreviousView = (ImageView) findViewById(R.id.player_main_previous);
		mPlayView = (ImageView) findViewById(R.id.player_main_play);
		mNextView = (ImageView) findViewById(R.id.player_main_next);
		mPreviousView.setImageResource(R.drawable.qingning_player_previous);
		mNextView.setImageResource(R.drawable.qingning_player_next);
		mTitleView.setText(R.string.mp3_info_title);

		// 播放列表、详情两页
		mPlayListView = new PlayListView(mContext);
		mPlayInfoView = new PlayInfoView(mContext);
		mViews.add(mPlayListView);
		mViews.add(mPlayInfoView);
		String[] titles = new String[] { getString(R.string.mp3_play_list), getString(R.string.mp3_info) };
		mViewPager = (ViewPager) findViewById(R.id.player_main_view_pager);
		mTabPageIndicator = (MyTabPageIndicator) findViewById(R.id.player_main_tab_indicator);
		mViewPager.setAdapter(new PlayInfoPagerAdapter(mViews, titles));
		mTabPageIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);

		favoritesDao = new FavoritesDao(this);
	}

	@Override
	public void bindListener() {
		mFavoriteView.setOnClickListener(this);
		findViewById(R.id.player_main_download).setOnClickListener(this);
		mPreviousView.setOnClickListener(this);
		mPlayView.setOnClickListener(this);
		mNextView.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTabPageIndicator.setCurrentItem(position);
				// The details page is refreshed whenever it is shown, with whatever song the
				// manager holds at that moment.
				if (mViews.get(position) instanceof PlayInfoView) {
					mPlayInfoView.setSongInfo(mMediaPlayerManager.getSong());
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Only the label follows the drag; the player itself moves when the finger
					// lifts.
					mCurrentTimeView.setText(Util.formatSecondTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeeking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isSeeking = false;
				// Progress is in the same units the service broadcasts as currentPosition, since
				// updateProgress sets both max and progress from those values.
				mMediaPlayerManager.seekTo(seekBar.getProgress());
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.qingningfm_player_main;
	}

	private void registerBroadcast() {
		mMediaPlayerReceiver = new MediaPlayerBroadcastReceiver();
		// Receives every service broadcast sent under the manager's action; unregistered in
		// onDestroy.
		registerReceiver(mMediaPlayerReceiver, new IntentFilter(MediaPlayerManager.BROADCASTRECEVIER_ACTON));
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateSongState();
	}

	@Override
	protected void onDestroy() {
		mMediaPlayerManager.unbindService();
		unregisterReceiver(mMediaPlayerReceiver);
		super.onDestroy();
	}

	private MediaPlayerManager.ServiceConnectionListener mConnectionListener = new MediaPlayerManager.ServiceConnectionListener() {

		@Override
		public void onServiceConnected() {
			if (isNotification) {
				// 从通知栏进入：显示服务中的列表，没有歌曲时关闭
				if (mMediaPlayerManager.getSong() == null) {
					// cancelAll removes every notification this app posted, including the one that
					// opened the screen.
					closeWithoutSong();
					return;
				}
				loadServiceList();
			} else {
				// A plain entry with no list has nothing to play.
				if (ListUtil.isEmpty(songList)) {
					closeWithoutSong();
					return;
				}
				initSong();
			}
			// Runs after either path so the buttons, progress and title match the service at once,
			// without waiting for the next broadcast.
			updateSongState();
		}

		@Override
		public void onServiceDisconnected() {
		}
	};

	private void closeWithoutSong() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
		finish();
	}

	/**
	 * 传入的歌曲与正在播放的不是同一首时，以传入列表重新开始播放；是同一首时继续播放，
	 * 来源界面变了或从播放列表进入时只替换播放列表
	 */
	private void initSong() {
		Song song = mMediaPlayerManager.getSong();
		// Example: for list [A,B,C] at position 1 with B playing, B keeps playing; if A is playing
		// instead, the service restarts with this list at index 1.
		if (song != null && isPlayingSelected(song)) {
			// isDetail or a changed source page means the queue may differ even though the song is
			// the same, so the queue is swapped without interrupting playback.
			if (isDetail || fromPage != GlobalVariable.currentFromPage) {
				ArrayList<Song> current = mMediaPlayerManager.getSongList();
				// addSongList clears the service list first, so it must not be handed that same list.
				if (current != songList) {
					mMediaPlayerManager.addSongList(new ArrayList<Song>(songList));
				}
			}
		} else {
			// Restart in three steps: load the list at the chosen position, stop the old track,
			// then call pauseOrPlayer on the stopped player to start the chosen song.
			mMediaPlayerManager.initPlayList(songList, currentPlayPosition);
			mMediaPlayerManager.stopPlayer();
			mMediaPlayerManager.pauseOrPlayer();
		}
		// The flag is one-shot: it only applies to the open it was set for.
		isDetail = false;
		GlobalVariable.currentFromPage = fromPage;
		// Read back from the service so the list page shows the queue actually in use, whichever
		// branch ran.
		GlobalVariable.songList = mMediaPlayerManager.getSongList();
		initPlayListView();
	}

	/**
	 * 显示播放服务中已有的播放列表
	 */
	private void loadServiceList() {
		ArrayList<Song> list = mMediaPlayerManager.getSongList();
		// A null service list keeps the current songList and GlobalVariable.songList, so the list
		// page shows what they already held.
		if (list != null) {
			songList = list;
			GlobalVariable.songList = list;
		}
		initPlayListView();
	}

	/**
	 * 传入列表中选中的歌是否就是正在播放的歌
	 */
	private boolean isPlayingSelected(Song song) {
		// An empty list or an out-of-range index counts as a different song, so playback restarts.
		// Example: position 3 in a 3-song list returns false.
		if (ListUtil.isEmpty(songList) || currentPlayPosition < 0 || currentPlayPosition >= songList.size()) {
			return false;
		}
		return songList.get(currentPlayPosition).getId() == song.getId();
	}

	/**
	 * 播放列表页显示当前播放列表
	 */
	private void initPlayListView() {
		ArrayList<Song> list = GlobalVariable.songList;
		mPlayListView.setSongList(list);
		if (!ListUtil.isEmpty(list)) {
			// The first song's category stands for the whole list; requestNextPage uses the same
			// rule.
			mPlayListView.setCategoryId(list.get(0).getCategoryId());
		}
		mPlayListView.initPlayMap();
		mPlayListView.changeSongPlayStatus(mMediaPlayerManager.getSongId());
		mPlayListView.requestData();
	}

	/**
	 * 按播放器状态刷新界面
	 */
	private void updateSongState() {
		// Before the service connects, or while it holds no song, there is nothing to show;
		// onServiceConnected calls this again.
		if (mMediaPlayerManager == null || mMediaPlayerManager.getSong() == null) {
			return;
		}
		updatePlayButton(mMediaPlayerManager.getPlayerState());
		updateProgress(mMediaPlayerManager.getCurrentDuration(), mMediaPlayerManager.getPlayerDuration());
		updateUI();
	}

	/**
	 * 切歌后更新歌名、专辑、详情、收藏状态和列表中的播放标记
	 */
	private void updateUI() {
		Song song = mMediaPlayerManager.getSong();
		String categoryTitle = mMediaPlayerManager.getCategoryTitle();
		if (!StringUtil.isEmpty(categoryTitle)) {
			mTitleView.setText(categoryTitle);
		}
		mSongNameView.setText(mMediaPlayerManager.getSongName());
		mPlayInfoView.setSongInfo(song);
		updateFavoriteView(song);
		// setSongInfo and updateFavoriteView also accept null; only the play mark in the list
		// needs a song.
		if (song != null) {
			GlobalVariable.playSongId = song.getId();
			mPlayListView.changeSongPlayStatus(song.getId());
		}
	}

	/**
	 * 状态3（播放）、4（准备）显示暂停按钮，其余显示播放按钮
	 */
	private void updatePlayButton(int state) {
		if (state == MediaPlayerManager.STATE_PLAYER || state == MediaPlayerManager.STATE_PREPARE) {
			mPlayView.setImageResource(R.drawable.njgb_play_main_pause);
		} else {
			mPlayView.setImageResource(R.drawable.njgb_play_main_play);
		}
	}

	private void updateProgress(int currentPosition, int duration) {
		// A duration of 0, the broadcast default when the extra is missing, keeps the previous max
		// and total-time text.
		if (duration > 0) {
			mSeekBar.setMax(duration);
			mTotalTimeView.setText(Util.formatSecondTime(duration));
		}
		// While the user drags, broadcasts leave the thumb and time label alone so they don't jump
		// away from the finger.
		if (!isSeeking) {
			mSeekBar.setProgress(currentPosition);
			mCurrentTimeView.setText(Util.formatSecondTime(currentPosition));
		}
	}

	private void updateFavoriteView(Song song) {
		// A song counts as a favorite when the DAO finds a record for its id.
		if (song != null && favoritesDao.getFavoriteInfo(song.getId()) != null) {
			mFavoriteView.setImageResource(R.drawable.njgb_play_main_collect);
		} else {
			mFavoriteView.setImageResource(R.drawable.njgb_play_main_uncollect);
		}
	}

	/**
	 * 收藏或取消收藏当前歌曲
	 */
	private void toggleFavorite() {
		Song song = mMediaPlayerManager.getSong();
		if (song == null) {
			showToast("请先添加歌曲...");
			return;
		}
		if (favoritesDao.getFavoriteInfo(song.getId()) != null) {
			// deleteFavoriteInfos takes a list, so the single song is wrapped in one.
			List<Song> list = new ArrayList<Song>();
			list.add(song);
			favoritesDao.deleteFavoriteInfos(list);
			Toast.makeText(mContext, R.string.song_cancel_fav_success, Toast.LENGTH_SHORT).show();
		} else {
			favoritesDao.addFavoriteInfo(song);
			Toast.makeText(mContext, R.string.song_fav_success, Toast.LENGTH_SHORT).show();
		}
		// The icon is re-read from the DAO rather than flipped, so it shows the stored result.
		updateFavoriteView(song);
	}

	/**
	 * 把当前歌曲加入下载任务（DownLoadActivity中尚未加入任务的项同样处理），进度在下载管理中显示
	 */
	private void download() {
		Song song = mMediaPlayerManager.getSong();
		// A song without a net address is refused with the same toast as having no song.
		if (song == null || StringUtil.isEmpty(song.getNetUrl())) {
			showToast("请先添加歌曲...");
			return;
		}
		DownloadItem item = new DownloadItem();
		item.mp3Id = String.valueOf(song.getId());
		item.mp3Name = song.getName();
		item.mp3Singer = song.getArtist();
		item.categoryId = song.getCategoryId();
		item.categoryTitle = song.getCategoryTitle();
		item.mp3AlbumUrl = song.getCoverUrl();
		item.downloadUrl = song.getNetUrl();
		// The handler is tied to the current thread's looper, which is the main thread when this
		// runs from a click.
		item.downloadHandler = DownloadHandler.getInstance(Looper.myLooper());
		DownloadTaskManager.getInstance().addDownloadItem2Task(mContext, item);
		showToast(getString(R.string.download_status_wait));
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		int id = v.getId();
		if (id == R.id.player_main_favorite) {
			toggleFavorite();
		} else if (id == R.id.player_main_download) {
			download();
		} else if (id == R.id.player_main_previous || id == R.id.player_main_play || id == R.id.player_main_next) {
			// On blocked mobile data the dialog replays the tap through controlHandler once allowed.
			if (!isMobileNetWork(controlHandler, id)) {
				doControl(id);
			}
		}
	}

	private Handler controlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the view id of the button that was tapped.
			doControl(msg.what);
		}
	};

	/**
	 * 上一首、播放/暂停、下一首
	 */
	private void doControl(int id) {
		int state = mMediaPlayerManager.getPlayerState();
		if (id == R.id.player_main_play) {
			if (state == MediaPlayerManager.STATE_NULL || mMediaPlayerManager.getSong() == null) {
				showToast("请先添加歌曲...");
				return;
			}
			if (state == MediaPlayerManager.STATE_OVER) {
				showToast("播放完毕");
				return;
			}
			// the icon shows the state after the toggle
			updatePlayButton(state == MediaPlayerManager.STATE_PLAYER || state == MediaPlayerManager.STATE_PREPARE
					? MediaPlayerManager.STATE_PAUSE : MediaPlayerManager.STATE_PLAYER);
			mMediaPlayerManager.pauseOrPlayer();
		} else if (id == R.id.player_main_previous) {
			// The icon is set before the service acts; a later state broadcast (flag 2, 3 or 7)
			// sets it from the player's real state.
			updatePlayButton(MediaPlayerManager.STATE_PLAYER);
			mMediaPlayerManager.previousPlayer();
		} else if (id == R.id.player_main_next) {
			updatePlayButton(MediaPlayerManager.STATE_PLAYER);
			mMediaPlayerManager.nextPlayer();
		}
	}

	/**
	 * 列表放到最后一首时，请求分类的下一页接到播放列表后面继续播放
	 */
	private void requestNextPage() {
		ArrayList<Song> list = mMediaPlayerManager.getSongList();
		String categoryId = ListUtil.isEmpty(list) ? "" : list.get(0).getCategoryId();
		if (StringUtil.isEmpty(categoryId)) {
			// 没有分类可分页：从头播放
			GlobalVariable.isSendRequestNoData = true;
			mMediaPlayerManager.nextPlayer();
			return;
		}
		// The page number goes up before the request and back down in nextPageHandler when nothing
		// comes. Example: page 2 asks for p=3, and an empty reply leaves it at 2.
		GlobalVariable.songPageNum = GlobalVariable.songPageNum + 1;
		new SongListRequest(mContext, nextPageHandler, "Article/lists/category/" + categoryId + "&p="
				+ GlobalVariable.songPageNum).sendHttpRequest();
	}

	private Handler nextPageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<Song> newSongs = null;
			// Only code 1000 with a SongListResp yields songs. Timeout and connect failure also
			// show toasts, and every failure falls through to the no-more branch below.
			if (msg.what == 1000 && msg.obj instanceof SongListResp) {
				newSongs = ((SongListResp) msg.obj).getSongList();
			} else if (msg.what == 2000) {
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 500) {
				Toast.makeText(mContext, R.string.network_connect_fail, Toast.LENGTH_SHORT).show();
			}
			if (!ListUtil.isEmpty(newSongs)) {
				// The list is copied and extended rather than appended in place, because
				// addSongList clears the service list first.
				ArrayList<Song> all = new ArrayList<Song>(mMediaPlayerManager.getSongList());
				all.addAll(newSongs);
				mMediaPlayerManager.addSongList(all);
				mPlayListView.initPlayMap();
			} else {
				// 没有更多：页码退回，之后到最后一首时从头播放
				GlobalVariable.songPageNum = GlobalVariable.songPageNum - 1;
				GlobalVariable.isSendRequestNoData = true;
			}
			// Runs in every case so playback goes on: into the new songs, or with
			// isSendRequestNoData set for the service to act on.
			mMediaPlayerManager.nextPlayer();
		}
	};

	/**
	 * Handles the player service's "flag": 0 progress, 1 song changed, 2 state with progress, 3
	 * and 7 state changed, 4 buffering percent, 6 the list needs its next page.
	 */
	private class MediaPlayerBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing flag reads as -1, falls to the default case and is ignored.
			int flag = intent.getIntExtra("flag", -1);
			int currentPosition = intent.getIntExtra("currentPosition", 0);
			int duration = intent.getIntExtra("duration", 0);
			switch (flag) {
			case 0:
				updateProgress(currentPosition, duration);
				break;
			case 1:
				// The broadcast id is stored first; updateUI then sets it again from the manager's
				// song when there is one.
				GlobalVariable.playSongId = intent.getIntExtra("mp3Id", 0);
				updateProgress(currentPosition, duration);
				updateUI();
				break;
			case 2:
				updatePlayButton(intent.getIntExtra("playerState", 0));
				updateProgress(currentPosition, duration);
				updateUI();
				break;
			case 3:
			case 7:
				updatePlayButton(mMediaPlayerManager.getPlayerState());
				break;
			case 4:
				int percent = intent.getIntExtra("percent", 0);
				// Sets the buffered share of the bar. Example: max 240 and percent 50 give
				// 240*50/100 = 120. Multiplying first keeps integer division from rounding small
				// percents down to 0.
				mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
				break;
			case 6:
				// The reply to this request is handled in nextPageHandler.
				requestNextPage();
				break;
			default:
				break;
			}
		}
	}
}
