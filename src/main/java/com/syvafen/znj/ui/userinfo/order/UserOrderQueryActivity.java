/*
 * Lists the user's orders page by page. onCreate requests the first page, pull-down reloads page 1
 * and pull-up asks for the next page, all through sendQueryRequest and the shared paramHashMap.
 * orderQueryHandler receives each reply and passes successful item lists to handlePageList, which
 * replaces the list on page 1 and appends on later pages. A failed later page moves page back by
 * one. page is the state shared by the pull handlers, the reply handler and handlePageList.
 */
package com.syvafen.znj.ui.userinfo.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.UserOrderQueryResp;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.userinfo.adapter.UserOrderQueryadapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.AbsListViewBaseActivity;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单查询列表界面
 */
public class UserOrderQueryActivity extends AbsListViewBaseActivity
		implements View.OnClickListener {
	private View titleRightView;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private UserOrderQueryadapter mAdapter;
	/**
	 * Reused for every request. initParams overwrites the same three keys each time, so no stale
	 * value from an earlier page is sent.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private TitlePopupWindow popupWindow;
	/**
	 * The list the adapter shows, changed in place and then handed to the adapter again.
	 */
	private ArrayList<UserOrderQueryListItem> mUserOrderItemList = new ArrayList<UserOrderQueryListItem>();
	/** 当前页数 */
	private int page = 1;
	/** pagesize */
	private int ppp = 10;

	/**
	 * Has no bounds check; the decrements in the handler happen only while page is above 1, so
	 * page stays at least 1.
	 */
	public void setPage(int page) {
		this.page = page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first page loads only at creation, not on resume, so the list is not refreshed on
		// return.
		ProgressUtil.showProgressDialog(mContext, "订单查询中...");
		sendQueryRequest();
	}

	private void initParams() {
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("page", page);
		paramHashMap.put("ppp", ppp);
	}

	public void sendQueryRequest() {
		initParams();
		HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/list", paramHashMap,
				UserOrderQueryResp.class, orderQueryHandler);
	}

	private NetHandler orderQueryHandler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof UserOrderQueryResp) {
				UserOrderQueryResp resp = (UserOrderQueryResp) msg.obj;
				ArrayList<UserOrderQueryListItem> list = resp.getItemList();
				handlePageList(list);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After the base handling, any code other than 1000 on a later page moves page back.
			// Example: page 3 fails, page becomes 2, and the next pull-up asks for page 3 again.
			if (msg.what != 1000 && page > 1) {
				setPage(page - 1);
			}
			ProgressUtil.dismissProgressDialog();
			// The refresh indicator is stopped on every reply, so the user can pull again.
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		public void onFailed(String code, String errmsg, Message msg) {
			// A later page is also rolled back here before the message is shown.
			if (page > 1) {
				setPage(page - 1);
			}
			showToast(errmsg);
		}
	};

	/**
	 * Example: pages 1 and 2 with 10 orders each give 20 rows. A pull-down then sets page 1, and
	 * the reply clears the list and leaves only those 10.
	 */
	private void handlePageList(ArrayList<UserOrderQueryListItem> list) {
		if (!ListUtil.isEmpty(list)) {
			if (page == 1) {
				mUserOrderItemList.clear();
			}
			mUserOrderItemList.addAll(list);
			if (mAdapter != null) {
				mAdapter.setList(mUserOrderItemList);
				mAdapter.notifyDataSetChanged();
			}
		} else if (page == 1) {
			mUserOrderItemList.clear();
			mAdapter.setList(mUserOrderItemList);
			mAdapter.notifyDataSetChanged();
			showToast("没有数据");
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "订单查询",
				R.drawable.news_share_icon, false, false);
		titleRightView = this.findViewById(R.id.common_title_right);
		popupWindow = new TitlePopupWindow(mContext,
				new TitlePopupWindow.onViewClickListener() {
					@Override
					public void onMineViewClick() {
					}

					@Override
					public void onHomeViewClick() {
					}

					@Override
					public void onSearchViewClick() {
						Intent localIntent = new Intent(mContext,
								SearchMenuActivity.class);
						localIntent.putExtra("position", 0);
						UserOrderQueryActivity.this
								.startActivity(localIntent);
					}
				});
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		mListView = mPullToRefreshListView.getRefreshableView();

	}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resets to page 1 so the reply replaces the list instead of appending.
						setPage(1);
						sendQueryRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page advances before the request is sent and is rolled back if
						// the request fails.
						setPage(page + 1);
						sendQueryRequest();
					}
				});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_order_query_activity;
	}

	@Override
	public void initAdapter() {
		// The adapter receives this activity as well as the context.
		mAdapter = new UserOrderQueryadapter(mContext, this);
		mAdapter.setList(mUserOrderItemList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void getBundle() {

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.common_title_right:
				popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
				break;
			default:
				break;
		}
	}
}
