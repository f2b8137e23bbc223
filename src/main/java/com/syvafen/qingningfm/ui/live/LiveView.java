/*
 * Shows a pull-to-refresh list of live channels and opens the live detail screen for a tapped
 * channel. The channel list is fetched either by sendRequest, which first shows a loading dialog,
 * or by a pull-down gesture, and both requests report back through the same handler. That handler
 * ends the dialog and refresh indicator, then shows an error toast for failure codes or, on
 * success, replaces channelItemList and hands it to the adapter. A tap copies the list and chosen
 * index into application-wide state, starts the music service, stops any live video already
 * playing and launches LiveDetailActivity with the same data.
 */
package com.syvafen.qingningfm.ui.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.download.DownloadTaskManager;
import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.broadcast.njgb.ChannelItem;
import com.syvafen.znj.ui.broadcast.njgb.ChannelListAdapter;
import com.syvafen.znj.ui.broadcast.njgb.ChannelListResp;
import com.syvafen.znj.ui.broadcast.njgb.NjgbJsonDataRequest;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;

public class LiveView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 听直播地址
	 */
	public static String LIVE_URL = "http://www.njgb.com/2013/app_njdt/?a=live";

	/**
	 * 列表展示
	 */
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Inner list of the pull-to-refresh widget; initViews assigns it and gives it the item-click
	 * listener, and initAdapter gives it the adapter.
	 */
	private ListView mListView = null;

	/**
	 * 电台适配器
	 */
	private ChannelListAdapter mAdapter;

	private Context mContext;
	/**
	 * Holds the latest channels from the server; the handler refills it in place, so the adapter
	 * and the click handler keep working on the same list object.
	 */
	private ArrayList<ChannelItem> channelItemList = new ArrayList<ChannelItem>();;

	public LiveView(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	public LiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.init(context);
	}

	/**
	 * Order matters: the layout must be inflated before initViews looks up its widgets, and
	 * initAdapter and bindListener use the widgets that initViews assigns.
	 */
	private void init(Context context) {
		inflate(context, R.layout.broadcast_live_view, this);
		initViews();
		initAdapter();
		bindListener();
	}

	public void initAdapter() {
		mAdapter = new ChannelListAdapter(mContext);
		mListView.setAdapter(mAdapter);
	}

	private void initViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.live_listview);
		// 电台列表
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Both the dialog and the refresh indicator are closed for every message, success or
			// failure, so either request path ends its loading state.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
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
				if (msg.obj != null && msg.obj instanceof ChannelListResp) {
					ChannelListResp resp = (ChannelListResp) msg.obj;
					// Clearing first means a response with no channels empties the list instead of
					// leaving the old entries in place.
					channelItemList.clear();
					if (!ListUtil.isEmpty(resp.getChannelItems())) {
						channelItemList.addAll(resp.getChannelItems());
					}
					mAdapter.setList(channelItemList);
				}
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		};
	};

	private void bindListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new NjgbJsonDataRequest(mContext, LIVE_URL, ChannelListResp.class, handler).sendHttpRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions are one ahead of list indices here, so position 3 selects
		// channelItemList index 2; the size check keeps the index below the list size.
		int location = position - 1;
		if (channelItemList != null && channelItemList.size() > location) {
			// Application state gets the chosen index and the full channel list before the service
			// is started and the detail screen is launched below.
			ZNJApplication.getInstance().channelPosition = location;
			ZNJApplication.getInstance().channelItemList.clear();
			ZNJApplication.getInstance().channelItemList.addAll(channelItemList);
			// The intent is limited to this app's package and carries flag 1.
			mContext.startService(new Intent("com.syvafen.qingningfm.service.music.meidaplayerqingning").setPackage(mContext.getPackageName()).putExtra("flag", 1));
			if (LiveDetailActivity.mVideoView != null) {
				LiveDetailActivity.mVideoView.stopPlayback();// 停止直播
			}
			GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 2;

			// A current song id of 0 makes PlayInfoActivity treat the song as unset and fall back
			// on the first entry of its playlist, if it has one.
			GlobalVariable.playSongId = 0;
			DownloadTaskManager.getInstance().cancelNotification();
			Intent intent = new Intent(mContext, LiveDetailActivity.class);
			intent.putExtra("channelItems", channelItemList);
			intent.putExtra("location", location);
			mContext.startActivity(intent);
		}

	}

	/**
	 * Sends the same request as a pull-down, but shows a loading dialog first, which the handler
	 * dismisses.
	 */
	public void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
		new NjgbJsonDataRequest(mContext, LIVE_URL, ChannelListResp.class, handler).sendHttpRequest();
	}

}
