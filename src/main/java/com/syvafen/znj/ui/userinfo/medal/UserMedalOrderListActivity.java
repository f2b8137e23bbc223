/*
 * Lists the medals the user has subscribed to and lets each one be unsubscribed. sendRequest posts
 * the uid to ecsMedal/findById, and handler merges the reply into list, toggles the empty view and
 * redraws. Pulling in either direction reloads the list. The adapter's unsubscribe callback opens
 * a confirm dialog. Its button posts the medal id to ecsMedal/unsubscribe, and a successful reply
 * shows a toast and reloads.
 */
package com.syvafen.znj.ui.userinfo.medal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserMedalOrderListItem;
import com.syvafen.znj.logic.model.response.UserMedalOrderListResp;
import com.syvafen.znj.logic.model.response.UserMedalResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeDialog;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserMedalOrderListActivity extends BaseActivity{

	/**
	 * The same object is handed to the adapter through setList, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	private List<UserMedalOrderListItem> list = new ArrayList<UserMedalOrderListItem>();
	private UserMedalOrderListAdapter adapter;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * This class only ever sets page to 1, so each reply replaces the list rather than appending a
	 * page.
	 */
	private int page = 1;
	private NetHandler handler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			mPullToRefreshListView.onRefreshComplete();
			// A reply of another type leaves the list untouched but still updates the empty view
			// and redraws.
			if (msg.obj != null && msg.obj instanceof UserMedalOrderListResp) {
				UserMedalOrderListResp resp = (UserMedalOrderListResp) msg.obj;
				if (page == 1) {
					list.clear();
				}
				list.addAll(resp.data);
			}
			
			// The empty view is hidden first and shown again only when the list has no items.
			findViewById(R.id.ll_user_order_medal_null).setVisibility(View.GONE);
			if (list.isEmpty()) {
				findViewById(R.id.ll_user_order_medal_null).setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The refresh indicator stops for every message, failures included, after the
			// NetHandler handling has run.
			mPullToRefreshListView.onRefreshComplete();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is loaded once as soon as the activity is created.
		sendRequest();
	}
	
	private void sendRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this,
				"ecsMedal/findById", paramHashMap, UserMedalOrderListResp.class, handler);
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "我的业务", 0, false, true);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_user_order_medal);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	@Override
	public void bindListener() {
		mPullToRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				sendRequest();
			}
		});
	}

	@Override
	public void getBundle() {
		
	}

	private void sendUnorder(String medalId) {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("id", medalId);
		HttpRequestUtil.sendHttpPostRequest(this,
				"ecsMedal/unsubscribe", paramHashMap,
				UserMedalResp.class, unorderHandler);
	}
	
	private Handler unorderHandler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			showToast("退订成功");
			// Reloads with page still at 1, so the changed status replaces the old rows.
			sendRequest();
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
	
	@Override
	public int getActivityLayout() {
		return R.layout.user_medal_order_list;
	}

	@Override
	public void initAdapter() {
		adapter = new UserMedalOrderListAdapter(this);
		adapter.setList(list);
		mListView.setAdapter(adapter);
		adapter.setOnUnorder(new UserMedalOrderListAdapter.OnUnorder() {
			
			@Override
			public void onUnorder(final int position) {
				final NoticeDialog dialog = new NoticeDialog(UserMedalOrderListActivity.this);
				dialog.show();
				dialog.getButton().setText("确定");
				dialog.getButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						// The position comes from the tapped button's tag. The id is read only
						// when the user confirms, from the list as it is at that moment.
						String medalId = list.get(position).medalId;
						sendUnorder(medalId);
						dialog.dismiss();
					}
				});
				dialog.setMsg("确定退订此勋章？退订后期满不再自动续费。");
			}
		});
	}

}
