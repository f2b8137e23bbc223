/*
 * Shows a paged, pull-to-refresh list of auction items, filtered by a status picked from a
 * drop-down popup. Page replies arrive on mHandler, which merges them into mList and rebuilds
 * mGoodIdMap, a map from goods id to list position. The goods ids are then handed to TimerService
 * together with timerHandler, and the timer's replies patch the timing fields of items already in
 * the list. The timer is restarted on each resume and on each clock-status broadcast, and
 * cancelled in onStop; a broadcast also reloads page one through mFirstPageListHandler.
 */
package com.syvafen.znj.ui.cutprice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.logic.model.CutPriceStatusItem;
import com.syvafen.znj.logic.model.response.CutPriceListResp;
import com.syvafen.znj.logic.model.response.ServerTimeResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cutprice.adapter.CutPriceListAdapter;
import com.syvafen.znj.ui.cutprice.receiver.AlarmReceiver;
import com.syvafen.znj.ui.cutprice.timer.TimerService;
import com.syvafen.znj.ui.cutprice.view.StatusPopuWindow;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CutPriceActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private CutPriceListAdapter mAdapter;
	/**
	 * 1-based page to request next; it is reset to 1 on resume, on pull-down and on a status
	 * change.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Position in mStatusList of the current status, kept in step with status by setStatusItem so
	 * the popup can show the selection.
	 */
	private int index = 0;
	private ArrayList<CutPriceItem> mList = new ArrayList<CutPriceItem>();
	private boolean isInit = false;
	private String catId = "0";
	/**
	 * Status id sent as "status"; the default "-1" matches the first entry built by
	 * initStatusList.
	 */
	private String status = "-1";
	private View mTabRight;
	private ImageView mTabRightImage;
	private StatusPopuWindow mPopuWindow;
	private ArrayList<CutPriceStatusItem> mStatusList = new ArrayList<CutPriceStatusItem>();
	/**
	 * One map is reused for every list request, so each send overwrites its "page", "ppp" and
	 * "status" keys rather than building a new map.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private ClockStateReceiver mClockStateReceiver;
	private TitlePopupWindow popupWindow;
	private View titleRightView;

	/** 商品ID与列表索引的缓存Map **/
	private HashMap<String, Integer> mGoodIdMap = new HashMap<String, Integer>();

	public void setCategoryItem(String catId) {
		this.catId = catId;
	}

	public void setStatusItem(String status, int index) {
		this.status = status;
		this.index = index;
	}

	public int getStatusIndex() {
		return index;
	}

	@Override
	public void getBundle() {
	}

	public void requestData() {
		if (!isInit) {
			ProgressUtil.showProgressDialog(mContext,
					mContext.getString(R.string.loading));
			sendRequest();
		}
	}

	/**
	 * 发送列表请求
	 */
	public void sendRequest() {
		// Reads the current pageNum, so callers set or step it first; the reply goes to mHandler.
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		paramHashMap.put("status", status);
		HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/list",
				paramHashMap, CutPriceListResp.class, mHandler);
	}

	/** 列表数据回调 **/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// Any code other than 1000 counts as a failure here, unknown codes included; page 1 is
			// never stepped below 1.
			if (msg.what != 1000 && pageNum > 1) {
				pageNum--;
			}
			switch (msg.what) {
			case 1000: {
				if (msg.obj != null && msg.obj instanceof CutPriceListResp) {
					CutPriceListResp resp = (CutPriceListResp) msg.obj;
					handlePageList(resp.getItems());
				}
				break;
			}
			case 2000: {
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case -1: {
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 500: {
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			}

			default:
				break;
			}
		}
	};

	/** 列表数据回调 **/
	private Handler mFirstPageListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000: {
				if (msg.obj != null && msg.obj instanceof CutPriceListResp) {
					CutPriceListResp resp = (CutPriceListResp) msg.obj;
					ArrayList<CutPriceItem> list = resp.getItems();
					if (!ListUtil.isEmpty(list)) {
						if (pageNum == 1) {
							mList.clear();
						}
						mList.addAll(list);
						mAdapter.setList(mList);
					} else {
						if (pageNum == 1) {
							mList.clear();
							mAdapter.setList(mList);
						}
					}
					mGoodIdMap.clear();
					if (!ListUtil.isEmpty(mList)) {
						int count = mList.size();
						for (int i = 0; i < count; i++) {
							CutPriceItem item = mList.get(i);
							if (item != null) {
								mGoodIdMap.put(item.goodid, i);
							}
						}
					}
				}
				break;
			}

			default:
				break;
			}
		}
	};

	/** 处理分页列表数据 **/
	protected void handlePageList(ArrayList<CutPriceItem> list) {
		// With pageNum 1 the list is replaced; on a later page the items are appended. An empty
		// later page leaves the list as it was.
		if (!ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				mList.clear();
			}
			mList.addAll(list);
			mAdapter.setList(mList);
		} else {
			if (pageNum == 1) {
				mList.clear();
				mAdapter.setList(mList);
			}
		}
		// Positions follow mList order, e.g. [A, B, C] gives A→0, B→1, C→2; if a goods id repeats,
		// the later position overwrites the earlier one.
		mGoodIdMap.clear();
		if (!ListUtil.isEmpty(mList)) {
			int count = mList.size();
			for (int i = 0; i < count; i++) {
				CutPriceItem item = mList.get(i);
				if (item != null) {
					mGoodIdMap.put(item.goodid, i);
				}
			}
		}

		// 同步定时器
		if (!mGoodIdMap.isEmpty()) {
			// Keys come in HashMap order, not list order; for ids 7 and 9 the loop builds "7,9,"
			// and the trailing comma is then removed. The isEmpty guard keeps deleteCharAt from
			// running on an empty buffer.
			StringBuffer buff = new StringBuffer();
			// 拼装商品id
			for (String key : mGoodIdMap.keySet()) {
				buff.append(key + ",");
			}
			buff.deleteCharAt(buff.length() - 1);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("goodids", buff.toString());
			// From here the timer's replies are sent to timerHandler with these ids as the request
			// parameters.
			TimerService.getInstance().setHanderAndParams(timerHandler, params);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The server-time request runs first so timeDifference can be set; the page list itself is
		// loaded by onResume.
		ProgressUtil.showProgressDialog(mContext,
				mContext.getString(R.string.loading));
		HttpRequestUtil.sendHttpGetRequest(mContext, "timeutil/servertimestamp",
				ServerTimeResp.class, serverTimeHandler);

		// 注册广播接收器
		registerClockReceiver();

		// 初始化状态
		initStatusList();
	}

	/**
	 * 注册闹钟状态广播接收器
	 */
	private void registerClockReceiver() {
		mClockStateReceiver = new ClockStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AlarmReceiver.CUTPRICE_CLOCK_STATUS_ACTION);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mClockStateReceiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The timer restarts and page one reloads each time the screen returns to the foreground,
		// not just on first launch.
		startTimer();
		pageNum = 1;
		sendRequest();
	}

	/** 服务器时间回调 **/
	private Handler serverTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000: {
				if (msg.obj != null && msg.obj instanceof ServerTimeResp) {
					ServerTimeResp resp = (ServerTimeResp) msg.obj;
					try {
						// Appending "000" turns a seconds value into milliseconds, e.g. "1500"
						// gives 1500000; the stored difference is server time minus device time.
						// If parsing fails, the previous difference is kept.
						ZNJApplication.getInstance().timeDifference = Long
								.parseLong(resp.serverTime + "000")
								- System.currentTimeMillis();
					} catch (Exception e) {
					}

				}
				break;
			}

			default:
				break;
			}
		}
	};

	@Override
	public void initViews() {
		CommonTitleUtil
				.initCommonTitle(this, "拍卖", R.drawable.news_share_icon, false,
						false);
		CommonTitleUtil.initAdView(this, "13");
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.cut_price_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mTabRight = findViewById(R.id.cut_price_title_indicator_right);
		titleRightView = findViewById(R.id.common_title_right);
		mTabRightImage = (ImageView) findViewById(R.id.cut_price_title_indicator_right_image);
		mPopuWindow = new StatusPopuWindow(mContext, mStatusList,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Stores the chosen status and its position, then reloads from page 1 so
						// the new filter replaces the current list.
						mPopuWindow.getAdapter().setSelected(position);
						mPopuWindow.dismissWindow();
						setStatusItem(mStatusList.get(position).id, position);
						pageNum = 1;
						sendRequest();

					}
				});
		mPopuWindow.setImageView(mTabRightImage);

		popupWindow = new TitlePopupWindow(mContext,
				new TitlePopupWindow.onViewClickListener() {

					@Override
					public void onSearchViewClick() {
						Intent intent = new Intent(mContext,
                                SearchMenuActivity.class);
						intent.putExtra("position", 0);
						startActivity(intent);
					}

					@Override
					public void onMineViewClick() {
					}

					@Override
					public void onHomeViewClick() {
						finish();
					}
				});
	}

	/**
	 * 初始化状态
	 */
	private void initStatusList() {

		// Builds four filters whose positions match the popup rows: all ("-1"), not started ("0"),
		// in progress ("1") and ended ("2").
		for (int i = 0; i < 4; i++) {
			CutPriceStatusItem item = new CutPriceStatusItem();
			if (i == 0) {
				item.name = "全部";
				item.id = "-1";
			} else if (i == 1) {
				item.name = "未开始";
				item.id = "0";
			} else if (i == 2) {
				item.name = "进行中";
				item.id = "1";
			} else if (i == 3) {
				item.name = "已结束";
				item.id = "2";
			}
			mStatusList.add(item);
		}

	}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		mTabRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				mTabRightImage.setImageResource(R.drawable.arrow_up);
				mPopuWindow.showAsDropDown(findViewById(R.id.cut_price_title_divider));
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions include header rows, so the header count is subtracted to get the
				// mList index; header taps end up negative and are ignored.
				position = position - mListView.getHeaderViewsCount();
				if (position >= 0 && position < mList.size()
						&& mList.get(position) != null) {
					Intent intent = new Intent(mContext,
							CutPriceDetailActivity.class);
					intent.putExtra("goodid", mList.get(position).goodid);
					mContext.startActivity(intent);
				}
			}
		});
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Starting again at page 1 makes handlePageList clear and replace the
						// list.
						pageNum = 1;
						paramHashMap.put("page", pageNum);
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Paging forward increments pageNum; a failed page is rolled back in
						// mHandler, so the next pull-up asks for it again.
						pageNum++;
						paramHashMap.put("page", pageNum);
						sendRequest();
					}

				});

	}

	@Override
	public int getActivityLayout() {
		return R.layout.cut_price_activity;
	}

	@Override
	public void initAdapter() {
		mAdapter = new CutPriceListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(mList);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the timer while the screen is hidden; onResume starts it again.
		TimerService.getInstance().cancelTask();
	}

	/**
	 * 发送第一页列表请求
	 */
	public void sendFirstPageRequest() {
		// Always loads page 1 with the current status, so the reply replaces the whole list.
		pageNum = 1;
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		paramHashMap.put("status", status);
		HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/list",
				paramHashMap, CutPriceListResp.class, mFirstPageListHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered in onCreate, so it is removed here once the activity is
		// destroyed.
		unregisterReceiver(mClockStateReceiver);
	}

	/** 定时器回调 **/
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000: {
				if (msg.obj != null && msg.obj instanceof CutPriceListResp) {
					CutPriceListResp resp = (CutPriceListResp) msg.obj;
					// Nothing to update when the timer reply has no items, so the adapter is not
					// refreshed.
					if (ListUtil.isEmpty(resp.getItems()) || resp.getItems().size() <= 0)
						return;
					for (CutPriceItem item : resp.getItems()) {
						// An item is patched only if its goods id is in mGoodIdMap and the stored
						// position is still inside mList; ids not shown on screen are skipped.
						if (item != null && mGoodIdMap != null
								&& mList != null
								&& mGoodIdMap.get(item.goodid) != null
								&& mList.size() > mGoodIdMap.get(item.goodid)) {
							CutPriceItem attItem = mList.get(mGoodIdMap
									.get(item.goodid));
							attItem.isFinished = item.isFinished;
							attItem.startTime = item.startTime;
							attItem.nextTime = item.nextTime;
							attItem.isoffer = item.isoffer;
							attItem.isCanPrice = item.isCanPrice;
							attItem.isShowConinuePrice = item.isShowConinuePrice;
							attItem.offertime = item.offertime;
							attItem.lastfinishtime = item.lastfinishtime;
						}
					}
					// The adapter is refreshed after the whole batch has been applied, so all
					// patched rows are redrawn at once.
					mAdapter.setList(mList);
					mAdapter.notifyDataSetChanged();
				}
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * 开启定时器
	 */
	private void startTimer() {
		// Cancelling first ensures that only one timer task runs, even when this is called several
		// times.
		TimerService.getInstance().cancelTask();
		TimerService.getInstance().startTask(mContext);
	}

	/**
	 * 闹钟状态广播接收器
	 */
	private class ClockStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A clock-status broadcast restarts the timer and reloads page one, so the list and
			// the timer's id set are rebuilt.
			startTimer();
			sendFirstPageRequest();
		}

	}

	@Override
	public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
		switch(v.getId()) {
		case R.id.common_title_right:
			
			// The title popup opens below the title bar; its search entry opens SearchMenuActivity
			// and its home entry closes this screen.
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		default:
			break;
		}
		
	}
}
