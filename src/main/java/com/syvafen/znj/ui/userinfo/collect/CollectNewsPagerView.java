/*
 * Shows the signed-in user's collected news as a pull-to-refresh paged list. Pages come from the
 * "siteCollectApp/mycollect" endpoint, and entries are deleted through
 * "siteCollectApp/deletecollect". Callers fill the request parameters with initParamsMap, then
 * call requestData, which sends only once until setInit resets the flag. Pulling down reloads page
 * 1 and pulling up asks for the next page; responses reach collectNewsListHandler, which merges
 * pages into collectNewsItemList through handlePageList. A tap opens the article, while a long
 * press stores the row index in pos, asks for confirmation, and removes that row once the delete
 * request reports success.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CollectNewsItem;
import com.syvafen.znj.logic.model.response.CollectNewsListResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.news.NewsDetailWebViewActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class CollectNewsPagerView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private Context mContext = getContext();
	private PullToRefreshListView mPullToRefreshListView;
	
	private ListView mListView;
	
	private int pageNum = 1, pageSize = 10, type = -1;
	
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>(), 
			paramRecommendHashMap = new HashMap<String, Object>();
	
	/**
	 * Holds every row loaded so far across pages; the adapter is pointed at this list, so list
	 * index i is the data row shown just below the header at view position i + 1.
	 */
	private ArrayList<CollectNewsItem> collectNewsItemList = new ArrayList<CollectNewsItem>();
	
	private CollectNewsListAdapter mAdapter;
	
	private boolean isInit = false;
	
	/**
	 * Index into collectNewsItemList of the row picked for deletion, or -1 when no delete is
	 * pending; onItemLongClick sets it, and it is cleared after the delete response or on cancel.
	 */
	private int pos = -1;

	public CollectNewsPagerView(Context context) {
		super(context);
		init(context);
		bindListener();
		initAdapter();
	}

	public CollectNewsPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		bindListener();
		initAdapter();
	}
	
	/**
	 * Receives page responses: a CollectNewsListResp is merged into the list, while a CommonResp
	 * is shown as a toast and, on a later page, undoes the page advance.
	 */
	private Handler collectNewsListHandler = new NetHandler(mContext) {

		@Override
		public void onSuccess(Message message) {
			if(message.obj != null) {
				if(message.obj instanceof CollectNewsListResp) {
					CollectNewsListResp collectNewsListResp = (CollectNewsListResp) message.obj;
					ArrayList<CollectNewsItem> collectNewsItemList = collectNewsListResp.getCollectNewsList();
					handlePageList(collectNewsItemList);
				} else if(message.obj instanceof CommonResp) {
					CommonResp commonResp = (CommonResp) message.obj;
					if(pageNum > 1) {
						pageNum--;
					}
					Toast.makeText(mContext, commonResp.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Runs before the base dispatch for every message, so the progress dialog and the
			// pull-to-refresh indicator close whatever the outcome; any what other than 1000 on a
			// later page steps pageNum back.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			if (msg.what != 1000 && pageNum > 1) {
				pageNum--;
			}
			super.handleMessage(msg);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message message) {
			if(pageNum > 1) {
				pageNum--;
			}
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * A non-empty page 1 replaces the list, and a non-empty later page is appended. An empty page
	 * 1 clears the list, rebuilds the adapter and toasts no_data, while an empty later page only
	 * steps pageNum back. For example, pulling up from page 2 asks for page 3, and an empty reply
	 * leaves pageNum at 2.
	 */
	protected void handlePageList(ArrayList<CollectNewsItem> collectNewsItemList) {
		if(!ListUtil.isEmpty(collectNewsItemList)) {
			if(pageNum == 1) {
				this.collectNewsItemList.clear();
			}
			this.collectNewsItemList.addAll(collectNewsItemList);
			mAdapter.setList(this.collectNewsItemList);
			mAdapter.notifyDataSetChanged();
		} else {
			if(pageNum == 1) {
				this.collectNewsItemList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			} else {
				pageNum--;
			}
		}
	}
	
	public void setInit(boolean isInit){
		this.isInit = isInit;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	/**
	 * Inflates the shared list layout into this view; mPullToRefreshListView and mListView must
	 * exist before bindListener and initAdapter use them, which is why the constructors call these
	 * three in this order.
	 */
	private void init(Context context) {
		inflate(context, R.layout.forum_page_view, this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	/**
	 * Must run before the first sendRequest, since sendRequest posts whatever paramHashMap holds;
	 * it resets to page 1 and sends ctype "2", with the page size 10 as "ppp".
	 */
	public void initParamsMap() {
		pageNum = 1;
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("ctype", "2");
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
	}

	public ListView getListView() {
		return mListView;
	}

	private void bindListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				paramHashMap.remove("page");
				paramHashMap.put("page", pageNum);
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// pageNum advances before the response arrives; a failed or empty later page
				// steps it back.
				pageNum++;
				paramHashMap.remove("page");
				paramHashMap.put("page", pageNum);
				sendRequest();
			}
		});
	}
	
	/**
	 * Shared by the first load and both pull directions; the page to fetch travels in
	 * paramHashMap, not as an argument.
	 */
	public void sendRequest() {
			HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/mycollect",
					paramHashMap, CollectNewsListResp.class, collectNewsListHandler);
	}
	
	/**
	 * Loads page 1 behind a progress dialog only on the first call; later calls do nothing until
	 * setInit(false) is called.
	 */
	public void requestData(){
		if(!isInit){
			isInit = true;
			ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
			sendRequest();
		}
	}
	
	/**
	 * Also used to reset after an empty first page, replacing the adapter with a fresh one bound
	 * to the now empty list.
	 */
	private void initAdapter() {
		mAdapter = new CollectNewsListAdapter(mContext);
		mAdapter.setList(collectNewsItemList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	/**
	 * 动态列表条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: tapping the first data row gives position 1 and list index 0.
		int pos = position - 1;// 点击实际是header view
		if (collectNewsItemList != null && collectNewsItemList.size() > pos) {
			Intent intent = new Intent();
			intent.putExtra("article_id",collectNewsItemList.get(pos).getNewsid());
			intent.setClass(mContext, NewsDetailWebViewActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Handles the delete response: on what 1000 the row at pos is removed locally without
	 * reloading the page, and the timeout, network and system codes each get their own toast. pos
	 * is cleared in every case.
	 */
	private Handler deleteNewsListHandler = new Handler(){

		@Override
		public void handleMessage(Message msgs) {
			super.handleMessage(msgs);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			switch (msgs.what) {
			case 1000:
				//请求成功
				if (pos != -1) {
					collectNewsItemList.remove(pos);
					mAdapter.notifyDataSetChanged();
				}
				
				//删除成功界面刷新显示
				
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			pos = -1;
		}
	};

	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int pos,
			long id) {
		Log.e("collectnewspagerview onitemlongclick", pos+"");
		// Stores the list index, not the view position, so the confirm listener and the delete
		// handler read the same row; the row's collect_id is read only when the user confirms.
		this.pos = pos - 1;
		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("确认删除吗？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							HashMap<String, Object> deleteHashMap = new HashMap<String, Object>();
							deleteHashMap.put("uid", ZNJApplication.getInstance().uid);
							deleteHashMap.put("ctype", "2");
							deleteHashMap.put("collectedid", collectNewsItemList.get(CollectNewsPagerView.this.pos).getCollect_id());
							HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/deletecollect",
									deleteHashMap, CommonResp.class, deleteNewsListHandler);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CollectNewsPagerView.this.pos = -1;
						}
					}).create();
			dialog.show();
		return true;
	}
}
