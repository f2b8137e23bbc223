/*
 * Android screen that lists the current user's account flow (bill) entries one page at a time,
 * with pull-to-refresh. onCreate shows a progress dialog and requests the first page. Pull-down
 * resets to page 1 and pull-up asks for the next page, and both go through sendTradeRequest. The
 * response arrives in tradeHander, which passes the item list to handleTradeList to replace or
 * extend the shown items. pageNum and userInfoBalanceTradeItemItems are the state shared by these
 * steps; pageNum is stepped back when a request fails or returns no more data.
 */
package com.syvafen.znj.ui.userinfo.balance;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserInfoBalanceTradeBean;
import com.syvafen.znj.logic.model.UserInfoBalanceTradeItem;
import com.syvafen.znj.logic.model.response.UserInfoBalanceTradeResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.UserInfoBalanceTradeListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserBalanceAccountActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout vNoDataLayout;
	private TextView vNoDataTextView;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private UserInfoBalanceTradeListAdapter mAdapter;
	
	
	/**
	 * 1-based number of the page last requested; handleTradeList reads it to decide between
	 * replacing and appending.
	 */
	private int pageNum = 1;
	/**
	 * Sent as "ppp" on every request, so each page asks for at most this many entries.
	 */
	private int pageSize = 10;
	
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	/**
	 * Holds the items of every page loaded so far; the adapter is always given this same list.
	 */
	private ArrayList<UserInfoBalanceTradeItem> userInfoBalanceTradeItemItems = new ArrayList<UserInfoBalanceTradeItem>();
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dismissed in tradeHander.handleMessage once the reply has been handled.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendTradeRequest();
	}
	@Override
	public void initAdapter() {
		mAdapter = new UserInfoBalanceTradeListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(userInfoBalanceTradeItemItems);
	}

	@Override
	public void getBundle() {
		
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "账单", null, false, true);
		vNoDataLayout = (LinearLayout)findViewById(R.id.ll_good_coupons_slect_no_data);
		vNoDataTextView = (TextView)findViewById(R.id.tv_good_coupons_slect_no_data);
		vNoDataLayout.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.balance_account_list);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	@Override
	public void bindListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Going back to page 1 makes handleTradeList clear the old items instead of
				// appending to them.
				pageNum = 1;
				paramHashMap.remove("page");
				paramHashMap.put("page", pageNum);
				sendTradeRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request; if the request fails or the page comes back empty,
				// it is stepped back so the next pull-up asks for the same page again.
				++ pageNum;
				paramHashMap.remove("page");
				paramHashMap.put("page", pageNum);
				sendTradeRequest();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.userinfo_balance_account_activity;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void sendTradeRequest() {
		// Each request carries the user's uid, the current pageNum and pageSize.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid",ZNJApplication.getInstance().uid);
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		HttpRequestUtil.sendHttpPostRequest(mContext, "siteAccountFlowApp/list", paramHashMap, UserInfoBalanceTradeResp.class, tradeHander);
	}
	
	private NetHandler tradeHander = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			// A null object or a reply of any other type is ignored, so the list stays unchanged.
			if(msg.obj != null && msg.obj instanceof UserInfoBalanceTradeResp){
				UserInfoBalanceTradeResp resp = (UserInfoBalanceTradeResp)msg.obj;
                UserInfoBalanceTradeBean userInfoBalanceTradeBean = resp.getUserInfoBalanceTradeBean();
				if(userInfoBalanceTradeBean !=null){
					ArrayList<UserInfoBalanceTradeItem> list = userInfoBalanceTradeBean.getList();
					handleTradeList(list);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Undoes a pull-up's increment, but never goes below page 1.
			if(pageNum > 1){
				-- pageNum;
			}
			showToast(errMsg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// For any message whose what is not 1000, a page above 1 is also stepped back here.
			if(msg.what != 1000 && pageNum > 1){
				-- pageNum;
			}
			// Always end the loading state, whatever the result
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
		}
		
	};
	/**
	 * Non-empty results replace the list on page 1 and are appended on later pages. An empty page
	 * 1 shows the no-data view and a toast. An empty later page rolls pageNum back, for example
	 * from 3 to 2.
	 */
	protected void handleTradeList(ArrayList<UserInfoBalanceTradeItem> list) {
		if(!ListUtil.isEmpty(list)){
			if(pageNum == 1){
				userInfoBalanceTradeItemItems.clear();
			}
			userInfoBalanceTradeItemItems.addAll(list);
			mAdapter.setList(userInfoBalanceTradeItemItems);	
		}else if(pageNum == 1){
			vNoDataLayout.setVisibility(View.VISIBLE);
			userInfoBalanceTradeItemItems.clear();
			// Rebuilds the adapter on the now-empty list so that stale rows disappear.
			initAdapter();		
			Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
		}else{
			-- pageNum;
		}
	}
	
}
