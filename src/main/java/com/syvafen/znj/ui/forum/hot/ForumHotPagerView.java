/*
 * Shows hot threads in a pull-to-refresh list filled by POST requests to the hotthread module,
 * paged through the page and ppp entries of paramHashMap. Pull-down resets to page 1 and replaces
 * the list. Pull-up advances pageNum and appends the next page. Replies reach hotHandler, which
 * steps pageNum back by one on any code other than success so the failed page can be asked for
 * again. Tapping a row opens the thread's detail web view with its fid and tid.
 */
package com.syvafen.znj.ui.forum.hot;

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
import com.syvafen.znj.R;
import com.syvafen.znj.ui.forum.ForumDetailWebViewActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.forum.response.HotListResp;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class ForumHotPagerView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ForumHotListAdapter mAdapter;
	/**
	 * Current page, counted from 1. It moves before each request and steps back when that request
	 * fails or returns nothing.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * POST parameters. The map stays empty until initParamsMap or a pull puts page into it, and
	 * only initParamsMap adds ppp, so requestData sends whatever the map holds at that moment.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String,Object>();
	
	private ArrayList<ForumHotItem> forumHotItemList = new ArrayList<ForumHotItem>();

	private boolean isInit = false;

	private Handler hotHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both loading indicators are cleared before the code is inspected, whatever it is.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof HotListResp) {
					HotListResp resp = (HotListResp) msg.obj;
					ArrayList<ForumHotItem> list = resp.hotItemList;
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
			// Example: on page 2 a pull-up moves pageNum to 3, and a 500 reply brings it back to
			// 2. The check stops pageNum from dropping below 1.
			if (msg.what != 1000 && pageNum > 1) {
				pageNum--;
			}
		}
	};

	public ForumHotPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
		bindListener();
		initAdapter();
	}

	public ForumHotPagerView(Context context) {
		super(context);
		mContext = context;
		init(context);
		bindListener();
		initAdapter();
	}

	protected void handlePageList(ArrayList<ForumHotItem> list) {
		if (!ListUtil.isEmpty(list)) {
			// Page 1 replaces the list and later pages append to it, so two pages of ten give
			// twenty rows.
			if(pageNum == 1) {
				forumHotItemList.clear();
			}
			forumHotItemList.addAll(list);
			mAdapter.setList(forumHotItemList);
			mAdapter.notifyDataSetChanged();
		} else {
			// An empty later page changes no rows and shows no toast, and pageNum steps back so the
			// same page is asked for again. Only an empty page 1 clears the list and reports no data.
			if(pageNum == 1) {
				forumHotItemList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			} else {
				pageNum--;
			}
		}
	}

	/**
	 * 初始化数据加载状态
	 * 
	 * @param isInit
	 */
	public void setInit(boolean isInit) {
		// Resetting to false lets the next requestData call show the dialog and load again.
		this.isInit = isInit;
	}

	private void init(Context context) {
		inflate(context, R.layout.forum_page_view, this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	public void initParamsMap() {
		// Resets to page 1 and stores the page size of 10, which is sent as ppp.
		pageNum = 1;
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
	}
	
	
	public ListView getListView() {
		return mListView;
	}

	private void bindListener() {
		mListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1, so handlePageList clears the list when the
				// reply arrives.
				pageNum = 1;
				paramHashMap.remove("page");
				paramHashMap.put("page", pageNum);
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances before the request. A failed request steps pageNum back in the
				// handler.
				pageNum ++;
				paramHashMap.remove("page");
				paramHashMap.put("page", pageNum);
				sendRequest();
			}
		});
	}

	private void sendRequest() {
		// The current paramHashMap goes out as the POST parameters, so its page entry must already
		// match pageNum.
		ForumHttpRequestUtil.sendHttpPostRequest(mContext,
				"http://bbs.cityforum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=hotthread",
				paramHashMap, HotListResp.class, hotHandler);
	}

	/**
	 * 加载页面数据
	 */
	public void requestData() {
		// One-time first load guarded by isInit; pulls do not go through this guard.
		if (!isInit) {
			isInit = true;
			ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
			sendRequest();
		}
	}

	private void initAdapter() {
		// Builds a new adapter over the same forumHotItemList object; handlePageList calls this
		// after clearing so the list shows empty.
		mAdapter = new ForumHotListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(forumHotItemList);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of the data index, so tapping position 1 opens item 0. The
		// size check keeps the index below the list length.
		position = position - 1;
		if(forumHotItemList != null && forumHotItemList.size() > position) {
			Intent intent = new Intent();
			intent.putExtra("fid", forumHotItemList.get(position).fid);
			intent.putExtra("tid", forumHotItemList.get(position).tid);
			intent.setClass(mContext, ForumDetailWebViewActivity.class);
			mContext.startActivity(intent);
		}
	}

}
