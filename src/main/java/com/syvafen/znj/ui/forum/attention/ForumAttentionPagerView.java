/*
 * Shows the boards returned by the myfavforum module in a pull-to-refresh list; a GET request
 * sends its reply back to attentionHandler. Loading starts on the first requestData call, which
 * isInit guards. It also starts on each pull-down and on each FORUM_ATTENTION_INFO_ACTION
 * broadcast received while the view is attached. Every successful reply replaces the whole list,
 * and there is no paging. Tapping a row opens that board's sub-list screen.
 */
package com.syvafen.znj.ui.forum.attention;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.forum.module.sub.ForumModuleSubListActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.forum.response.AttentionListResp;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ForumAttentionPagerView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Broadcasting this action while the view is attached reloads the list without showing the
	 * progress dialog.
	 */
	public static final String FORUM_ATTENTION_INFO_ACTION = "com.znj.syvafen.forum.attention.info.action";
	
	private Context mContext;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ForumAttentionListAdapter mAdapter;
	private ArrayList<ForumAttentionItem> forumAttentionItemList = new ArrayList<ForumAttentionItem>();

	private boolean isInit = false;

	/**
	 * Result codes handled: 1000 with an AttentionListResp in obj, 500 network error, -1 system
	 * error and 2000 timeout. Any other code only clears the loading state.
	 */
	private Handler attentionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clearing the dialog and ending the refresh before the switch removes both loading
			// indicators for every code, including codes no case handles.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof AttentionListResp) {
					AttentionListResp resp = (AttentionListResp) msg.obj;
					ArrayList<ForumAttentionItem> list = resp.attentionItemList;
					handlePageList(list);
				}
				break;

			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;

			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;

			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public ForumAttentionPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
		bindListener();
		initAdapter();
	}

	public ForumAttentionPagerView(Context context) {
		super(context);
		mContext = context;
		init(context);
		bindListener();
		initAdapter();
	}

	/**
	 * Clears the list first so it only ever holds the latest reply. An empty list, as
	 * ListUtil.isEmpty judges it, puts a fresh adapter over the now-empty list and shows the
	 * no-data toast.
	 */
	protected void handlePageList(ArrayList<ForumAttentionItem> list) {
		forumAttentionItemList.clear();
		if (!ListUtil.isEmpty(list)) {
			forumAttentionItemList.addAll(list);
			mAdapter.setList(forumAttentionItemList);
			mAdapter.notifyDataSetChanged();
		} else {
			initAdapter();
			Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter intent = new IntentFilter();
		intent.addAction(FORUM_ATTENTION_INFO_ACTION);
		// Registering here and unregistering in onDetachedFromWindow form a pair, so broadcasts
		// reach the view only while it is in a window.
		mContext.registerReceiver(broadcastreciver, intent);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext.unregisterReceiver(broadcastreciver);
	}

	/**
	 * 初始化数据加载状态
	 * 
	 * @param isInit
	 */
	public void setInit(boolean isInit) {
		// Passing false lets the next requestData call load again.
		this.isInit = isInit;
	}

	private void init(Context context) {
		inflate(context, R.layout.forum_page_view, this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		// Only pull-down is enabled, which matches the empty onPullUpToRefresh below.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	public ListView getListView() {
		return mListView;
	}

	private void bindListener() {
		mListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	private void sendRequest() {
		// Sends no parameters; attentionHandler receives the outcome.
		ForumHttpRequestUtil.sendHttpGetRequest(mContext,
				"http://bbs.cityforum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=myfavforum",
				AttentionListResp.class, attentionHandler);
	}

	/**
	 * 加载页面数据
	 */
	public void requestData() {
		// The flag makes this a one-time load with a dialog. Later reloads come from pull-down or
		// the broadcast and skip the dialog.
		if (!isInit) {
			isInit = true;
			ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
			sendRequest();
		}
	}

	/**
	 * Builds a new adapter over the same forumAttentionItemList object, so handlePageList can
	 * refill that list in place and just notify.
	 */
	private void initAdapter() {
		mAdapter = new ForumAttentionListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(forumAttentionItemList);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}
	
	/**
	 * 广播接收器
	 */
	private MyBroadCastReciver broadcastreciver = new MyBroadCastReciver();

	public class MyBroadCastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again, although the filter registers only this one.
			if (intent != null && intent.getAction().equals(FORUM_ATTENTION_INFO_ACTION)) {
				sendRequest();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of the data index, so tapping position 1 opens item 0. The
		// size check keeps the index below the list length.
		position = position - 1;
		if(forumAttentionItemList != null && forumAttentionItemList.size() > position) {
			Intent intent = new Intent(mContext, ForumModuleSubListActivity.class);
			intent.putExtra("fid", forumAttentionItemList.get(position).fid);
			intent.putExtra("title", forumAttentionItemList.get(position).title);
			mContext.startActivity(intent);
		}
	}
}
