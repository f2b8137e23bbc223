/*
 * Shows the replay screen in two states, held by currentChannel: while it is null the channel list
 * is visible; otherwise the program layout shows a seven-day strip and that day's program list.
 * Channel and program requests go out through NjgbJsonDataRequest, and the replies come back to
 * channelHandler and programHandler. These handlers fill channelItems, programItems and songList;
 * songList is built in the same order as programItems, so a row position is also a song index.
 * Tapping a program opens PlayerMainActivity with songList and that index, possibly after a
 * mobile-network prompt that replies through playHandler. A broadcast receiver, registered only
 * while the view is attached, keeps the adapter's playing marks in step with
 * GlobalVariable.playSongId.
 */
package com.syvafen.qingningfm.ui.vod;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.ui.live.LiveDetailActivity;
import com.syvafen.qingningfm.ui.player.PlayerMainActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.VodProgramListAdapter;
import com.syvafen.znj.ui.broadcast.njgb.ChannelItem;
import com.syvafen.znj.ui.broadcast.njgb.ChannelListResp;
import com.syvafen.znj.ui.broadcast.njgb.NjgbChannelActivity;
import com.syvafen.znj.ui.broadcast.njgb.NjgbJsonDataRequest;
import com.syvafen.znj.ui.broadcast.njgb.ProgramItem;
import com.syvafen.znj.ui.broadcast.njgb.ProgramListResp;
import com.syvafen.znj.ui.broadcast.njgb.VodListAdapter;
import com.syvafen.znj.util.DateTools;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;

import java.util.ArrayList;

/**
 * 回听：先显示点播电台列表，选中电台后显示最近七天中某一天的节目单，点击节目播放
 */
public class VodView extends LinearLayout implements AdapterView.OnItemClickListener {

	/** 播放界面的来源标记：回听 */
	private static final int PAGE_FLAG_VOD = 6;

	/**
	 * Used for inflating, requests, toasts and starting the player; registerReceiver and
	 * unregisterReceiver both go through this same object.
	 */
	private Context mContext;

	private ListView mChannelListView;
	private VodListAdapter mChannelAdapter;

	private View mProgramLayout;
	private TextView mChannelNameView;
	private LinearLayout mWeekLayout;
	private ListView mProgramListView;
	private VodProgramListAdapter mProgramAdapter;

	/**
	 * Backs the channel adapter; onItemClick indexes it by row position, so it must hold exactly
	 * what the adapter shows.
	 */
	private ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();
	/**
	 * showProgramList clears this list in place, while programHandler replaces it with a new list
	 * on each reply.
	 */
	private ArrayList<ProgramItem> programItems = new ArrayList<ProgramItem>();
	/** 与节目单一一对应的播放列表 */
	private ArrayList<Song> songList = new ArrayList<Song>();
	/**
	 * Filled in initWeekViews from DateTools.getPreWeekList.
	 */
	private ArrayList<WeekItem> weekItems = new ArrayList<WeekItem>();

	/** 选中的电台，为null时显示电台列表 */
	private ChannelItem currentChannel = null;
	/** 选中的日期：距今天的天数 */
	private int dayId = 0;

	public VodView(Context context) {
		super(context);
		init(context);
	}

	public VodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors come here; the view inflates its own children into this layout, and the
	 * week strip is built last, once mWeekLayout has been found.
	 */
	private void init(Context context) {
		mContext = context;
		inflate(context, R.layout.broadcast_vod_view, this);
		mChannelListView = (ListView) findViewById(R.id.vod_channel_listview);
		mProgramLayout = findViewById(R.id.vod_program_layout);
		mChannelNameView = (TextView) findViewById(R.id.vod_channel_name_textview);
		mWeekLayout = (LinearLayout) findViewById(R.id.vod_week_layout);
		mProgramListView = (ListView) findViewById(R.id.vod_program_listview);

		mChannelAdapter = new VodListAdapter(mContext);
		mChannelListView.setAdapter(mChannelAdapter);
		mProgramAdapter = new VodProgramListAdapter(mContext);
		mProgramListView.setAdapter(mProgramAdapter);

		// One listener serves both lists; onItemClick tells them apart by the parent view.
		mChannelListView.setOnItemClickListener(this);
		mProgramListView.setOnItemClickListener(this);
		// 点击电台名返回电台列表
		mChannelNameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChannelList();
			}
		});
		initWeekViews();
	}

	/**
	 * 最近七天的日期标签，最早的在左，今天在右
	 */
	private void initWeekViews() {
		weekItems = DateTools.getPreWeekList();
		mWeekLayout.removeAllViews();
		// Items are added from the last index to the first, so the order on screen is the reverse
		// of the list order.
		for (int i = weekItems.size() - 1; i >= 0; i--) {
			final WeekItem item = weekItems.get(i);
			TextView dayView = new TextView(mContext);
			dayView.setGravity(Gravity.CENTER);
			// A dayId of 0 shows 今天 in place of the weekday, and the month-day goes on a second
			// line.
			dayView.setText((item.getDayId() == 0 ? "今天" : item.getWeek()) + "\n" + item.getMothDay());
			// The tag holds the boxed dayId that updateWeekViews compares against.
			dayView.setTag(item.getDayId());
			dayView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the day that is already selected does nothing, so no duplicate
					// request is sent.
					if (dayId != item.getDayId()) {
						dayId = item.getDayId();
						updateWeekViews();
						requestPrograms();
					}
				}
			});
			// A width of 0 with weight 1 gives every day an equal share of the strip.
			mWeekLayout.addView(dayView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		updateWeekViews();
	}

	private void updateWeekViews() {
		for (int i = 0; i < mWeekLayout.getChildCount(); i++) {
			TextView dayView = (TextView) mWeekLayout.getChildAt(i);
			// Compares by value against the Integer tag; a view whose tag is not an Integer is
			// never selected.
			boolean selected = Integer.valueOf(dayId).equals(dayView.getTag());
			dayView.setSelected(selected);
			dayView.setTextColor(getResources().getColor(selected ? R.color.green_22ac38_color : R.color.black_666666_color));
		}
	}

	/**
	 * 加载当前页的数据：未选电台时加载电台列表，否则加载节目单
	 */
	public void sendRequest() {
		// Reloads whichever list is showing.
		if (currentChannel == null) {
			requestChannels();
		} else {
			requestPrograms();
		}
	}

	private void requestChannels() {
		ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
		new NjgbJsonDataRequest(mContext, NjgbChannelActivity.NJGB_CHANNEL_URL, ChannelListResp.class, channelHandler)
				.sendHttpRequest();
	}

	private void requestPrograms() {
		// Stops a day tap or sendRequest from building a URL when no channel is chosen.
		if (currentChannel == null) {
			return;
		}
		ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
		// Example: channel ID 12 with dayId 3 appends &doid=12&d=3 to NJGB_CHANNEL_URL.
		new NjgbJsonDataRequest(mContext, NjgbChannelActivity.NJGB_CHANNEL_URL + "&doid=" + currentChannel.getChannelID()
				+ "&d=" + dayId, ProgramListResp.class, programHandler).sendHttpRequest();
	}

	private void showChannelList() {
		// Clearing currentChannel is what makes sendRequest and programHandler treat the view as
		// back on the channel list.
		currentChannel = null;
		mProgramLayout.setVisibility(View.GONE);
		mChannelListView.setVisibility(View.VISIBLE);
	}

	private void showProgramList(ChannelItem channelItem) {
		currentChannel = channelItem;
		// Each newly chosen channel starts on today, and the old rows are emptied before the
		// request so the previous channel's programs never show under the new name.
		dayId = 0;
		updateWeekViews();
		mChannelNameView.setText("< " + channelItem.getChannelName());
		programItems.clear();
		songList.clear();
		mProgramAdapter.setList(programItems);
		mChannelListView.setVisibility(View.GONE);
		mProgramLayout.setVisibility(View.VISIBLE);
		requestPrograms();
	}

	/**
	 * Replies arrive on the thread that built the view. A what of 1000 means success, and any
	 * other value goes to showError. The progress dialog is dismissed first on every reply.
	 */
	@SuppressLint("HandlerLeak")
	private Handler channelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
			if (msg.what == 1000) {
				if (msg.obj instanceof ChannelListResp) {
					// Cleared before refilling, so a reply with no items leaves an empty list
					// rather than stale rows.
					channelItems.clear();
					ArrayList<ChannelItem> items = ((ChannelListResp) msg.obj).getChannelItems();
					if (!ListUtil.isEmpty(items)) {
						channelItems.addAll(items);
					}
					mChannelAdapter.setList(channelItems);
				}
			} else {
				showError(msg.what);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler programHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
			if (msg.what == 1000) {
				// A reply that arrives after the user has gone back to the channel list
				// (currentChannel is null) is dropped.
				if (msg.obj instanceof ProgramListResp && currentChannel != null) {
					ProgramListResp resp = (ProgramListResp) msg.obj;
					// A fresh list is built here; the adapter sees it only at setList below, after
					// the song list and playing marks are ready.
					programItems = new ArrayList<ProgramItem>();
					if (!ListUtil.isEmpty(resp.getProgramItems())) {
						programItems.addAll(resp.getProgramItems());
					}
					// The reply's own channel supplies the category title and cover when it is
					// present; otherwise the chosen channel does.
					ChannelItem channelItem = resp.getChannelItem() != null ? resp.getChannelItem() : currentChannel;
					buildSongList(channelItem);
					// Marks are rebuilt before setList so the adapter's play map covers every new
					// row.
					changeSongPlayStatus();
					mProgramAdapter.setList(programItems);
					if (programItems.isEmpty()) {
						Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				showError(msg.what);
			}
		}
	};

	/**
	 * Maps request failure codes to toasts: -1 is a system error, 500 a connection failure and
	 * 2000 a timeout; any other code shows nothing.
	 */
	private void showError(int what) {
		switch (what) {
		case -1:
			Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
			break;
		case 500:
			Toast.makeText(mContext, R.string.network_connect_fail, Toast.LENGTH_SHORT).show();
			break;
		case 2000:
			Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 节目单转成播放列表，顺序与节目单一致
	 */
	private void buildSongList(ChannelItem channelItem) {
		// Index i of songList matches row i of programItems, and both onItemClick and
		// changeSongPlayStatus rely on this.
		songList = new ArrayList<Song>();
		for (ProgramItem programItem : programItems) {
			Song song = new Song();
			song.setId(programItem.getProgramID());
			song.setName(programItem.getProgramName());
			song.setNetUrl(programItem.getMp3Url());
			// Every song takes the channel's name as its category and the channel's logo as both
			// covers.
			song.setCategoryTitle(channelItem.getChannelName());
			song.setCoverUrl(channelItem.getChannelLogoUrl());
			song.setHomeCoverUrl(channelItem.getChannelLogoUrl());
			songList.add(song);
		}
	}

	/**
	 * 标记正在播放的节目；每一行都要有标记，适配器按位置取值
	 */
	private void changeSongPlayStatus() {
		// Cleared first so that marks from a longer previous list do not linger past the new end.
		mProgramAdapter.getPlayMap().clear();
		for (int i = 0; i < songList.size(); i++) {
			// Example: if playSongId is 57 and the third song has ID 57, position 2 maps to true
			// and every other position to false.
			mProgramAdapter.getPlayMap().put(i, songList.get(i).getId() == GlobalVariable.playSongId);
		}
		mProgramAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on a channel row opens that channel's programs; a tap on a program row plays it.
		if (parent == mChannelListView) {
			// Positions outside the backing list are ignored.
			if (position < channelItems.size()) {
				showProgramList(channelItems.get(position));
			}
		} else if (parent == mProgramListView) {
			if (position < songList.size()) {
				// 手机网络且未允许播放时先弹出提醒，开启后由playHandler播放
				if (mContext instanceof QingningBaseActivity
						&& ((QingningBaseActivity) mContext).isMobileNetWork(playHandler, position)) {
					return;
				}
				play(position);
			}
		}
	}

	/**
	 * Receives the position as msg.what once the mobile-network prompt has been accepted.
	 */
	@SuppressLint("HandlerLeak")
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			play(msg.what);
		}
	};

	private void play(int position) {
		// Stops any live video held in LiveDetailActivity's static view before the replay player
		// starts.
		if (LiveDetailActivity.mVideoView != null) {
			LiveDetailActivity.mVideoView.stopPlayback();
		}
		GlobalVariable.isSendPageRequest = false;
		Intent intent = new Intent(mContext, PlayerMainActivity.class);
		// The player gets the whole day's list plus the tapped index, and pageFlag 6 marks replay
		// as the source.
		intent.putExtra("position", position);
		intent.putExtra("pageFlag", PAGE_FLAG_VOD);
		intent.putExtra("songList", songList);
		mContext.startActivity(intent);
	}

	/**
	 * 播放服务换歌或暂停、继续时刷新播放标记
	 */
	private BroadcastReceiver playStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// From the music service, only flag 1 updates the playing ID, read from the mp3Id
			// extra with 0 if absent; other flags return early. The vod action skips the ID update
			// and only redraws the marks.
			if ("com.syvafen.qingningfm.service.music.brocast".equals(intent.getAction())) {
				if (intent.getIntExtra("flag", -1) != 1) {
					return;
				}
				GlobalVariable.playSongId = intent.getIntExtra("mp3Id", 0);
			}
			changeSongPlayStatus();
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.syvafen.qingningfm.service.music.brocast");
		filter.addAction("com.syvafen.qingningfm.vod.recevier");
		// Pairs with the unregister in onDetachedFromWindow, so the marks refresh only while the
		// view is in a window.
		mContext.registerReceiver(playStatusReceiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		mContext.unregisterReceiver(playStatusReceiver);
		super.onDetachedFromWindow();
	}
}
