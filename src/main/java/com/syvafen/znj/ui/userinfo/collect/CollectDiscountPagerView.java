/*
 * Shows the user's collected discount items in a pull-to-refresh list, paged ten at a time from
 * the siteCollectApp/mycollect endpoint, and deletes one entry on long-press through
 * siteCollectApp/deletecollect. The constructors inflate the layout, bind the list and refresh
 * listeners, then attach an adapter over collectCheapItemList, which every later step changes in
 * place. Callers fill the query with initParamsMap before requestData. Pulls rewrite the page
 * parameter and resend, and the list handler appends or replaces items depending on pageNum. The
 * long-pressed index waits in pos between the dialog and the delete response.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CollectCheapItem;
import com.syvafen.znj.logic.model.response.CollectCheapListResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class CollectDiscountPagerView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Current page, starting at 1. A pull-up bumps it before the request, and it is rolled back
	 * when that page fails or comes back empty, so the next pull-up asks for the same page again.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private CollectDiscountListAdapter mAdapter;
	private Context mContext = getContext();
	/**
	 * Index into collectCheapItemList awaiting deletion, or -1 when no delete is pending. It is
	 * set on long-press and cleared by the cancel button or by any delete response.
	 */
	private int pos = -1;
	 private ArrayList<CollectCheapItem> collectCheapItemList = new ArrayList<CollectCheapItem>();
	 /**
	  * Makes requestData send only on its first call.
	  */
	 private boolean isInit = false;

	public CollectDiscountPagerView(Context context) {
		super(context);
		init(context);
		bindListener();
		initAdapter();
	}
	
	public CollectDiscountPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		bindListener();
		initAdapter();
	}
	
	/**
	 * This field is declared after mContext, so its initializer sees the context already read from
	 * getContext().
	 */
	private Handler collectDiscountListHandler = new NetHandler(mContext) {
		public void handleMessage(android.os.Message msg) {
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// Any code other than 1000 undoes the pull-up's increment before the base handler
			// dispatches the message; for example, a failing page 3 drops pageNum to 2.
			if (msg.what != 1000 && pageNum > 1) {
				pageNum--;
			}
			super.handleMessage(msg);
		};

		@Override
		public void onSuccess(Message msg) {
			if(msg.obj != null && msg.obj instanceof CollectCheapListResp){
				CollectCheapListResp resp = (CollectCheapListResp) msg.obj;
				ArrayList<CollectCheapItem> list = resp.getCollectCheapList();
				handlePageList(list);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			if (pageNum > 1) {
				pageNum--;
			}
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Page 1 replaces the whole list and later pages append to it. An empty first page clears the
	 * list, rebuilds the adapter and shows the no-data toast. An empty later page steps pageNum
	 * back, so the same page number is requested next time.
	 */
	protected void handlePageList(ArrayList<CollectCheapItem> list) {
		if (!ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				collectCheapItemList.clear();
			}
			collectCheapItemList.addAll(list);
			mAdapter.setList(collectCheapItemList);
		}
		else {
			if (pageNum == 1) {
				collectCheapItemList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			} else {
				pageNum--;
			}
		}
	}
	private void init(Context context) {
		inflate(context, R.layout.forum_page_view, this);
		mContext = context;
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		mListView = mPullToRefreshListView.getRefreshableView();
	}
	/**
	 * Must run before requestData, because sendRequest posts paramHashMap as it stands. It resets
	 * to page 1 and sends ctype 1 and ppp equal to pageSize.
	 */
	public void initParamsMap() {
		pageNum = 1;
		paramHashMap.put("uid",ZNJApplication.getInstance().uid);
		paramHashMap.put("ctype",1);
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
	}
	public ListView getListView() {
		return mListView;
	}
	private void bindListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always restarts from page 1, so handlePageList clears the old
						// items when the response arrives.
						pageNum = 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up requests the next page. The handlers undo this increment on
						// failure or on an empty result.
						pageNum++;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}
				});
	}
	public void sendRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"siteCollectApp/mycollect", paramHashMap, CollectCheapListResp.class,
				collectDiscountListHandler);
	}
	public void requestData() {
		if(!isInit){
			isInit = true;
			ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
			sendRequest();
		}
	}
	private void initAdapter() {
		mAdapter = new CollectDiscountListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(collectCheapItemList);
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		// The code maps list position p to item p-1, so tapping position 3 opens the item at index
		// 2.
		pos -= 1;
		if (collectCheapItemList != null && collectCheapItemList.size() > pos) {
			Intent intent = new Intent(mContext, DiscountGoodsDetailActivity.class);
			intent.putExtra("goodid", collectCheapItemList.get(pos).getGroupid());
			intent.putExtra("name", collectCheapItemList.get(pos).getGoodname());
			mContext.startActivity(intent);
		}
	}
	@Override
	public boolean onItemLongClick(final AdapterView<?> arg0, View arg1,final int pos,
			long arg3) {
		// Stored on the view because the dialog callbacks and the delete handler run later and
		// read it from there.
		this.pos = pos -1;
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
		.setTitle("确认删除吗？")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				HashMap<String, Object> deleteHashMap = new HashMap<String, Object>();
				deleteHashMap.put("uid",ZNJApplication.getInstance().uid);	
				deleteHashMap.put("ctype","1");
				// Reads the entry at the stored index at the moment the user confirms, not at
				// long-press time.
				deleteHashMap.put("collectedid",collectCheapItemList.get(CollectDiscountPagerView.this.pos).getCollect_id());
				HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/deletecollect",
						deleteHashMap, CommonResp.class, deleteNewsListHandler);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				CollectDiscountPagerView.this.pos = -1;
			}
		}).create();
		alertDialog.show();
		return true;
	}
	
	private Handler deleteNewsListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case -1: // 系统错误
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT)
						.show();
				break;
			case 500: // 网络错误
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1000:
				// Removes the stored row locally only on code 1000, so the list is not reloaded
				// from the server.
				if (CollectDiscountPagerView.this.pos != -1) {
					collectCheapItemList.remove(CollectDiscountPagerView.this.pos);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 2000: // 网络超时
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Clears the pending index whatever the response code.
			CollectDiscountPagerView.this.pos = -1;
		};
	};
}
