/*
 * Shows the signed-in user's refund records as a paged, pull-to-refresh list, with the account
 * balance above it. onCreate loads the first page and onResume reloads the balance, each through
 * its own HTTP request and Handler callback. Sort order, status filter and page number live in
 * fields and are copied into the shared paramHashMap on every list request. Pull-down, a sort
 * toggle or a new status filter resets pageNum to 1 so handlerList replaces the list, while
 * pull-up bumps pageNum so the next page is appended.
 */
package com.syvafen.znj.ui.refund;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.RefundItem;
import com.syvafen.znj.logic.model.UserInfoBalanceItem;
import com.syvafen.znj.logic.model.response.RefundListResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.RefundListAdapter;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.RefundStatusPopupWindow;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class RefundListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private RefundListAdapter mAdapter;
	
	private View rightView;
	private TextView balanceView;
	private View timeLayout;
	private ImageView timeImageView;
	private View statusLayout;
	private TextView statusTextView;
	private ImageView statusImageView;
	
	private RefundStatusPopupWindow refundStatusPopupWindow;

	private UserInfoBalanceItem userInfoBalanceItem;
	
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Toggled between 0 and 1 by the time header; any other value is left unchanged by a tap.
	 */
	private int order;//排序字段
	private int status = -1;//审核状态（-1全部，0处理中，1申请失败，2退款成功)
	
	private ArrayList<RefundItem> refundItemList = new ArrayList<RefundItem>();
	/**
	 * Request parameters reused across every list request; each call overwrites the same keys, so
	 * the latest order, status and page are always sent.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendRefundListRequest();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to the screen, so the balance is fetched again after the recharge
		// screen closes.
		sendRequest();
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this,"退款记录", "充值", false, false);
		rightView = findViewById(R.id.common_title_right);
		
		balanceView = (TextView) findViewById(R.id.refund_list_balance);
		
		timeLayout = findViewById(R.id.refund_list_time_layout);
		timeImageView = (ImageView) findViewById(R.id.refund_list_time_img);
		
		statusLayout = findViewById(R.id.refund_list_status_layout);
		statusTextView = (TextView) findViewById(R.id.refund_list_status_textview);
		statusImageView = (ImageView) findViewById(R.id.refund_list_status_img);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refund_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		statusLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		
		// OnRefreshListener2 gives separate pull-down and pull-up callbacks, which lets pull-down
		// restart at page 1 while pull-up asks for the next page.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				paramHashMap.put("page", pageNum);
				
				sendRefundListRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum++;
				paramHashMap.put("page", pageNum);
				
				sendRefundListRequest();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.refund_list_activity;
	}

	private void sendRequest() {
		// A local map that shadows the field, so the uid sent here never leaks into the list
		// request parameters.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);

		HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance", paramHashMap, UserInfoBalanceResp.class, balanceHander);
	}
	
	/**
	 * 发送请求获取退款列表
	 */
	private void sendRefundListRequest() {
		paramHashMap.put("order", order);
		paramHashMap.put("status", status);
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		
		HttpRequestUtil.sendHttpPostRequest(mContext, "memberMentionApp/log", paramHashMap, RefundListResp.class, refundListHander);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.common_title_right:
			startActivity(new Intent(mContext, UserBalanceRechargeActivity.class));
			break;
			
		case R.id.refund_list_time_layout:
			if(order == 0){
				order = 1;
				timeImageView.setImageResource(R.drawable.refund_list_arrow_up);
			}else if(order == 1){
				order = 0;
				timeImageView.setImageResource(R.drawable.refund_list_arrow_down);
			}
			// Resetting to page 1 makes handlerList clear the old rows rather than append
			// re-sorted ones.
			pageNum = 1;
			ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
			sendRefundListRequest();
			break;

		case R.id.refund_list_status_layout:
			// A new popup is built on each tap; popWindowOnClick dismisses it through this field,
			// so the field must hold the window currently shown.
			refundStatusPopupWindow = new RefundStatusPopupWindow(mContext, R.layout.refund_status_popwindow, popWindowOnClick);
			refundStatusPopupWindow.showWindow(findViewById(R.id.refund_list_layout));
			break;
		
		default:
			break;
		}
	}

	private View.OnClickListener popWindowOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			refundStatusPopupWindow.dismissWindow();
			switch (v.getId()) {
			case R.id.refund_all:
				status = -1;
				statusTextView.setText("所有状态");
				break;
				
			case R.id.refund_success:
				status = 2;
				statusTextView.setText("退款成功");
				break;
				
			case R.id.refund_failture:
				status = 1;
				statusTextView.setText("申请失败");
				
				break;
				
			case R.id.refund_dealing:
				status = 0;
				statusTextView.setText("处理中");
				
				break;

			default:
				break;
			}
			// Runs for every button, including one that matches no case, so any tap reloads page 1
			// with the current filter.
			pageNum = 1;
			ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
			sendRefundListRequest();
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler balanceHander = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			// Only a successful response updates the balance; every other code is ignored without
			// a message.
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp) {
					UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;
					if (resp != null && resp.getUserInfoBalanceItem() != null) {
						userInfoBalanceItem = resp.getUserInfoBalanceItem();
						balanceView.setText("¥"+userInfoBalanceItem.getBalance());
					}
				}
				break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler refundListHander = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs before the switch so the dialog and the refresh indicator close whatever the
			// result.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// Undoes the pull-up increment on failure so the next pull-up asks for the same page
			// again: a failed request for page 3 leaves pageNum at 2, and the next pull-up retries
			// page 3.
			if (msg.what != 1000 && pageNum > 1) pageNum--;
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof RefundListResp) {
					RefundListResp resp = (RefundListResp) msg.obj;
					ArrayList<RefundItem> list = resp.refundItemList;
					handlerList(list);
				}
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
			}
		}
	};

	@Override
	public void initAdapter() {
		mAdapter = new RefundListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// The adapter is handed refundItemList itself, and handlerList passes the same list back
		// after changing it.
		mAdapter.setList(refundItemList);
	}

	/**
	 * 处理退款列表请求返回数据
	 * @param list
	 */
	protected void handlerList(ArrayList<RefundItem> list) {
		if(!ListUtil.isEmpty(list)){
			if(pageNum == 1){
				refundItemList.clear();
			}
			refundItemList.addAll(list);
			mAdapter.setList(refundItemList);
		}else{
			if(pageNum == 1){
				refundItemList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is one higher than the list index, so position 1 opens
		// refundItemList.get(0).
		int pos = position-1;
		if(refundItemList != null && refundItemList.size() > pos){
			Intent intent = new Intent(mContext,RefundDetailActivity.class);
			intent.putExtra("refundItem", refundItemList.get(pos));
			startActivity(intent);
		}
	}
	

}
