/*
 * Runs the player detail screen as two swipeable pages, a playlist page and a song-information
 * page, with a tab indicator above them. onCreate reads the current song id and playlist from
 * global state, builds both pages, requests the song's details and registers for player
 * broadcasts, in that order, because each step uses what the previous one set. Playback broadcasts
 * update the global current song id and refresh the play status on the playlist page. A detail
 * response is kept in song and pushed to the information page. The receiver stays registered until
 * onDestroy.
 */
package com.syvafen.qingningfm.ui.player;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.logic.model.response.SongDetailResp;
import com.syvafen.qingningfm.logic.request.SongDetailRequest;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.util.QingningCommonTitleUtil;
import com.syvafen.qingningfm.widget.MyTabPageIndicator;
import com.syvafen.znj.R;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * (播放详情界面)
 * @Package com.syvafen.qingningfm.ui.player
 * @ClassName: PlayInfoActivity
 */
@SuppressLint("HandlerLeak")
public class PlayInfoActivity extends QingningBaseActivity {

	private MyTabPageIndicator mTabPageIndicator;
	private ViewPager mViewPager;
	private String[] titles;
	private List<View> mViews;
	/**
	 * Latest song detail; each successful response replaces it, and it is applied again whenever
	 * the information page is selected.
	 */
	private Song song = new Song();
	/**
	 * Current song id as text; initData treats the text "0" as no song.
	 */
	private String songId = "";
	private View view = null;
	private ArrayList<Song> songList = null;

	private BroadcastReceiver playStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.syvafen.qingningfm.service.music.brocast")) {
				// The flag defaults to -1 when absent; only flag 1 carries a new song id, but the
				// status refresh below runs for every broadcast of this action.
				int flag = intent.getIntExtra("flag", -1);
				if (flag == 1) {
					int playSongId = intent.getIntExtra("mp3Id", 0);
					GlobalVariable.playSongId = playSongId;
				}

				// 修改item按钮暂停播放
				if (mViews != null) {
					for (int i = 0; i < mViews.size(); i++) {
						View v = mViews.get(i);
						if (v instanceof PlayListView) {
							((PlayListView) v).changeSongPlayStatus(GlobalVariable.playSongId);
						}
					}
				}
			}
		}
	};

	/**
	 * 播放详情
	 */
	private Handler songDetailHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_connect_fail, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				// 处理服务端返回数据
				if (msg.obj != null && msg.obj instanceof SongDetailResp) {
					SongDetailResp resp = (SongDetailResp) msg.obj;
					// A null song leaves the information page untouched, since
					// PlayInfoView.showInfo skips a null song.
					song = resp.getSong();
					if (mViews != null) {
						for (int i = 0; i < mViews.size(); i++) {
							View v = mViews.get(i);
							if (v instanceof PlayInfoView) {
								((PlayInfoView) v).setSongInfo(song);
							}
						}
					}
				}
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
		initData();
		registerBroadcast();
	}

	/**
	 * 
	 * (请求播放详情)
	 */
	private void initData() {
		// With no current song id, or when playNanJingSongId in the other GlobalVariable is
		// nonzero, the first playlist entry is used instead; for example, a current id of 0 and a
		// first song with id 42 request Article/detail/id/42.
		if ("0".equals(songId) || com.syvafen.znj.logic.global.GlobalVariable.playNanJingSongId != 0) {
			if (!ListUtil.isEmpty(songList)) {
				songId = songList.get(0).getId() + "";
			}
		}
		// With an empty playlist, songId can stay "0", so no request is sent and the information
		// page keeps its current content.
		if (!StringUtil.isEmpty(songId) && !"0".equals(songId)) {
			new SongDetailRequest(mContext, songDetailHandler, "Article/detail/id/" + songId).sendHttpRequest();
		}
	}

	/**
	 * 
	 * (注册接收者)
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.syvafen.qingningfm.service.music.brocast");
		registerReceiver(playStatusReceiver, filter);
	}

	/**
	 * 
	 * (从全局变量获取当前播放歌曲和播放列表)
	 */
	private void getBundle() {
		// Must run before initViews and initData, which read songList and songId.
		songId = GlobalVariable.playSongId + "";
		songList = GlobalVariable.songList;
	}

	/**
	 * 
	 * (初始化控件)
	 */
	public void initViews() {
		QingningCommonTitleUtil.initCommonTitle(PlayInfoActivity.this,getString(R.string.mp3_info_title),0,false,true,true);
		super.initAnimationViews();

		titles = new String[] { getString(R.string.mp3_play_list), getString(R.string.mp3_info) };
		mViewPager = (ViewPager) findViewById(R.id.mp3_info_view_pager);
		mTabPageIndicator = (MyTabPageIndicator) findViewById(R.id.mp3_info_tab_indicator);

		// Page order follows titles: index 0 becomes the playlist page and index 1 the information
		// page, so mViews and titles line up for the pager adapter.
		for (int i = 0; i < titles.length; i++) {
			if (i == 0) {
				view = new PlayListView(mContext);
				((PlayListView) view).setSongList(songList);
				// The category id is taken from the first song and skipped for an empty or null
				// list.
				if(!ListUtil.isEmpty(songList)){
					((PlayListView) view).setCategoryId(songList.get(0).getCategoryId());
				}
				((PlayListView) view).initPlayMap();
				((PlayListView) view).changeSongPlayStatus(GlobalVariable.playSongId);
				((PlayListView) view).requestData();

			} else if (i == 1) {
				view = new PlayInfoView(mContext);
			}

			if (mViews == null) {
				mViews = new ArrayList<View>();
			}
			if (view != null) {
				mViews.add(view);
			}
		}
		mViewPager.setAdapter(new PlayInfoPagerAdapter(mViews, titles));
		mTabPageIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTabPageIndicator.setCurrentItem(position);
				// Selecting the information page applies the stored song detail to it again.
				View v = mViews.get(position);
				if (v instanceof PlayInfoView) {
					PlayInfoView mp3InfoView = (PlayInfoView) v;
					mp3InfoView.setSongInfo(song);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void bindListener() {
	}

	@Override
	public int getActivityLayout() {
		return R.layout.mp3_play_info;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate; the field is assigned at construction, so this
		// check always passes.
		if (playStatusReceiver != null) {
			unregisterReceiver(playStatusReceiver);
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

}
