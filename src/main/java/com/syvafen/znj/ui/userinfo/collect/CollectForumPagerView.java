/*
 * Shows the user's favourite forum threads in a pull-to-refresh list, paged ten at a time from the
 * forum myfavthread module, and deletes a favourite on long-press through the deletefav module.
 * The constructors inflate the layout, wire the listeners and attach a ForumMyFavoriteListAdapter
 * over forumFavoriteItemList, which is then changed in place. initParamsMap must fill the query
 * before requestData. Pulls rewrite the page parameter and resend, and forumHandler switches on
 * the message code itself, passing rows to handlePageList. The long-pressed index waits in pos
 * until the delete response arrives, and a tap opens the thread by its fid and tid.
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
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.forum.ForumDetailWebViewActivity;
import com.syvafen.znj.ui.forum.my.favorite.ForumMyFavoriteItem;
import com.syvafen.znj.ui.forum.my.favorite.ForumMyFavoriteListAdapter;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.forum.response.ForumFavoriteListResp;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class CollectForumPagerView extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Current page, starting at 1. A pull-up bumps it, and the handler rolls it back on a non-1000
	 * code or on an empty later page.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private ForumMyFavoriteListAdapter mAdapter;
	private int type = -1;
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private HashMap<String, Object> paramRecommendHashMap = new HashMap<String, Object>();
	private Context mContext = getContext();
	private ArrayList<ForumMyFavoriteItem> forumFavoriteItemList = new ArrayList<ForumMyFavoriteItem>();
	/**
	 * Guards requestData so only the first call sends; setInit can clear it to allow another
	 * request.
	 */
	private boolean isInit = false;
	/**
	 * Index of the row awaiting deletion, or -1 when none. It is set by long-press and cleared by
	 * cancel or by any delete response.
	 */
	private int pos = -1;

	public CollectForumPagerView(Context context) {
		super(context);
		init(context);
		bindListener();
		initAdapter();
	}

	public CollectForumPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		bindListener();
		initAdapter();
	}

	private Handler forumHandler = new Handler() {
		@SuppressWarnings("rawtypes")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// Rolls back the pull-up increment for every code except 1000, before the switch shows
			// the matching toast; for example, a timeout on page 2 leaves pageNum at 1.
			if (msg.what != 1000 && pageNum > 1) {
				pageNum--;
			}
			switch (msg.what) {
			case -1: // 系统错误
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 500: // 网络错误
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				// Only a ForumFavoriteListResp payload is used; any other object under code 1000
				// is ignored and the list stays as it is.
				if (msg.obj != null
						&& msg.obj instanceof ForumFavoriteListResp) {
					ForumFavoriteListResp resp = (ForumFavoriteListResp) msg.obj;
					ArrayList<ForumMyFavoriteItem> list = resp.forumMyFavoriteItemList;
					handlePageList(list);
				}
				break;
			case 2000: // 网络超时
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Page 1 replaces the rows, later pages append, and the adapter is told to redraw. An empty
	 * first page clears the rows, rebuilds the adapter and shows the no-data toast. An empty later
	 * page steps pageNum back, for example from 4 to 3, so the next pull-up asks for page 4 again.
	 */
	protected void handlePageList(ArrayList<ForumMyFavoriteItem> list) {
		if (!ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				forumFavoriteItemList.clear();
			}
			forumFavoriteItemList.addAll(list);
			mAdapter.setList(forumFavoriteItemList);
			mAdapter.notifyDataSetChanged();
		} else {
			if (pageNum == 1) {
				forumFavoriteItemList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
						.show();
			} else {
				pageNum--;
			}
		}
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	public void setType(int type) {
		this.type = type;
	}

	private void init(Context context) {
		inflate(context, R.layout.forum_page_view, this);
		mContext = context;
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	/**
	 * Resets to page 1 and sets page, ppp (pageSize) and uid. Call it before requestData, since
	 * sendRequest posts this map as it is.
	 */
	public void initParamsMap() {
		pageNum = 1;
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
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
						// Pull-down restarts from page 1, so handlePageList discards the old rows.
						pageNum = 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the next page; forumHandler and handlePageList undo
						// this when the page fails or is empty.
						pageNum++;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}
				});
	}

	public void sendRequest() {
		String url = "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=myfavthread";
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, url,
				paramHashMap, ForumFavoriteListResp.class, forumHandler);
	}

	public void requestData() {
		if (!isInit) {
			isInit = true;
			ProgressUtil.showProgressDialog(mContext,
					mContext.getString(R.string.loading));
			sendRequest();
		}
	}

	private void initAdapter() {
		mAdapter = new ForumMyFavoriteListAdapter(mContext);
		mAdapter.setList(forumFavoriteItemList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		// List position p maps to item p-1, so tapping position 1 opens the first favourite.
		pos -= 1;
		if (forumFavoriteItemList != null && forumFavoriteItemList.size() > pos) {
			Intent intent = new Intent();
			intent.putExtra("fid", forumFavoriteItemList.get(pos).fid);
			intent.putExtra("tid", forumFavoriteItemList.get(pos).tid);
			intent.setClass(mContext, ForumDetailWebViewActivity.class);
			mContext.startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> arg0, View arg1,
			final int pos, long arg3) {
		// Kept on the view so the confirm callback and deleteForumListHandler can find the row
		// later.
		this.pos = pos - 1;
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.setTitle("确认删除吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						String url = "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=deletefav";
						// A separate local map, so the paging parameters in the field of the same
						// name are left untouched.
						HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
						paramHashMap.put("favid",
								forumFavoriteItemList.get(
										CollectForumPagerView.this.pos).favid);
						paramHashMap
								.put("uid", ZNJApplication.getInstance().uid);
						// The progress dialog shown here is dismissed by deleteForumListHandler
						// when any response arrives.
						ProgressUtil.showProgressDialog(mContext,
								mContext.getString(R.string.loading));
						ForumHttpRequestUtil.sendHttpPostRequest(mContext,
								url, paramHashMap, CommonResp.class,
								deleteForumListHandler);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CollectForumPagerView.this.pos = -1;
					}
				}).create();
		alertDialog.show();
		return true;
	}

	private Handler deleteForumListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case -1: // 系统错误
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 500: // 网络错误
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				// Drops the row locally on code 1000 instead of reloading the page.
				if (CollectForumPagerView.this.pos != -1) {
					forumFavoriteItemList
							.remove(CollectForumPagerView.this.pos);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 2000: // 网络超时
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Clears the pending index for every response code, so each delete needs a fresh
			// long-press.
			CollectForumPagerView.this.pos = -1;
		};
	};
}
