/*
 * Shows the channel list. onCreate shows a progress dialog and sends a JSON request for the
 * channels, and each pull-down sends the same request again. Every reply reaches one Handler,
 * which closes the dialog, ends the refresh and, on code 1000, replaces channelItems and the
 * adapter's list. Tapping a row reads the matching entry of channelItems, so that field must stay
 * in step with what the adapter shows.
 */
package com.syvafen.znj.ui.broadcast.njgb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 南京广播电台频道列表界面
 */
public class NjgbChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Endpoint used both for the first load and for each pull-down refresh.
	 */
	public static final String NJGB_CHANNEL_URL = "http://www.njgb.com/2013/app_njdt/?a=programs";

	private PullToRefreshListView pullToRefreshListView = null;
	private ListView mListView;
	private ChannelListAdapter channelListAdapter;
	private ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply, success or failure, first clears the loading dialog and the refresh
			// state, so neither stays stuck after an error.
			ProgressUtil.dismissProgressDialog();
			pullToRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
			switch (msg.what) {
				case 1000:
					// 成功,更新视图列表
					if (msg.obj != null) {
						// Only a ChannelListResp payload is applied; any other object under code
						// 1000 is ignored.
						if (msg.obj instanceof ChannelListResp) {
							ChannelListResp channelListResp = (ChannelListResp) msg.obj;
							channelItems.clear();
							// channelItems now points at the response's list, and that same list
							// goes to the adapter, so onItemClick indexes exactly what is
							// displayed.
							channelItems = channelListResp.getChannelItems();
							channelListAdapter.setList(channelItems);
						}
					}
					break;
				// NjgbJsonDataRequest sends -1 when cleanup or parsing fails.
				case -1:
					// 系统错误
					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
					break;
				case 500:
					// 网络错误
					Toast.makeText(mContext, R.string.network_connect_fail, Toast.LENGTH_SHORT).show();
					break;
				case 2000:
					// 网络超时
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
		ProgressUtil.showProgressDialog(NjgbChannelActivity.this, getString(R.string.loading));
		// This is the same request the pull-down refresh sends; its outcome arrives on handler.
		NjgbJsonDataRequest jr = new NjgbJsonDataRequest(mContext, NJGB_CHANNEL_URL, ChannelListResp.class, handler);
		jr.sendHttpRequest();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(NjgbChannelActivity.this, getString(R.string.broadcast_njgb_title), null, false,
				true);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.broadcast_njgb_listview);
		mListView = pullToRefreshListView.getRefreshableView();
	}

	@Override
	public void bindListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnItemClickListener(this);
		// 下拉刷新监听器
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				NjgbJsonDataRequest jsonRequest = new NjgbJsonDataRequest(mContext, NJGB_CHANNEL_URL, ChannelListResp.class,
						handler);
				jsonRequest.sendHttpRequest();
			}

			// Pulling up does nothing, so there is no paging.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.broadcast_njgb_channel_activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are one higher than channelItems indices: a tap at position 3 opens
		// channelItems.get(2).
		int realPosition = position - 1;
		if (channelItems != null && channelItems.size() > realPosition) {
			ChannelItem channelItem = channelItems.get(realPosition);
			Intent programListIntent = new Intent(NjgbChannelActivity.this, NjgbProgramActivity.class);
			programListIntent.putExtra("title", channelItem.getChannelName());
			// The whole ChannelItem travels as a Serializable extra, and its name is also sent on
			// its own as the title.
			programListIntent.putExtra("channelItem", channelItem);
			startActivity(programListIntent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
	}

	@Override
	public void initAdapter() {
		channelListAdapter = new ChannelListAdapter(mContext);
		mListView.setAdapter(channelListAdapter);
	}

	@Override
	public void getBundle() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity, and the key is still passed on to the default handling.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
