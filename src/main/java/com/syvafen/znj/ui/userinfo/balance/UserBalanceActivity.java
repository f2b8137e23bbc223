/*
 * Shows the user's balance, six month tabs and a paged list of balance trades for the selected
 * month. onCreate shows a progress dialog and asks for the month list. monthHander fills the tab
 * labels, picks the last month and loads page 1 of its trades. tradeHander then shows that month's
 * spending and replaces or extends the list. Each onResume fetches the balance, and balanceHander
 * reloads page 1 when the balance string changes; a broadcast with USER_BALANCE_TRADE_LIST_ACTION
 * does the same. The handlers, tab clicks and pull-up all share pageNum, currentMonth,
 * currentPosition and the item list.
 */
package com.syvafen.znj.ui.userinfo.balance;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserInfoBalanceItem;
import com.syvafen.znj.logic.model.UserInfoBalanceTradeBean;
import com.syvafen.znj.logic.model.UserInfoBalanceTradeItem;
import com.syvafen.znj.logic.model.response.UserInfoBalanceMonthResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceTradeResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.UserInfoBalanceTradeListAdapter;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.refund.RefundActivity;
import com.syvafen.znj.ui.userinfo.balance.view.RechargeSuccessDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserBalanceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Any broadcast carrying this action resets to page 1 and reloads the trades of the month now
	 * selected.
	 */
	public static final String USER_BALANCE_TRADE_LIST_ACTION = "com.znj.syvafen.user_balance.trade.list.action";
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private UserInfoBalanceTradeListAdapter mAdapter;
	private TextView monthView01,monthView02,monthView03,monthView04,monthView05,monthView06;
	private View tab01,tab02,tab03,tab04,tab05,tab06;
	private View rechargeView,refundZone;
	private TextView currentMonthExpense;//当月消费
	private TextView balanceView;
	/**
	 * 1-based page of trades. It is set to 1 whenever the list must be replaced, raised on pull-up
	 * and stepped back when a load fails.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Index 0..5 of the selected month tab. It starts at 5 to match tab06 being selected and
	 * monthStrings[5] becoming currentMonth once months load, and a click on the tab already at
	 * this index does not reload.
	 */
	private int currentPosition=5;
	/**
	 * Last balance string seen. It stays empty until the first balance response arrives.
	 */
	private String oldBalance="";

	private TitlePopupWindow popupWindow;
	/**
	 * Trades from every loaded page of the current month, in arrival order; the adapter is given
	 * this same list.
	 */
	private ArrayList<UserInfoBalanceTradeItem> userInfoBalanceTradeItemItems = new ArrayList<UserInfoBalanceTradeItem>();
	/**
	 * Month values from the server; index i belongs to tab i+1. Every entry is null until the
	 * month response arrives.
	 */
	private String[] monthStrings = new String[6];
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private String currentMonth;
	private View titleRightView;
	private String refundUrl;
	private UserInfoBalanceItem userInfoBalanceItem;
	private MyBroadCastReciver broadcastreciver=new MyBroadCastReciver();
	
	/**
	 * Receiver registered in onCreate and unregistered in onDestroy.
	 */
	public class MyBroadCastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if( intent != null && intent.getAction().equals(USER_BALANCE_TRADE_LIST_ACTION) ){
				pageNum = 1;
				sendTradeRequest();
			}
			
		}

	}
	@SuppressLint("HandlerLeak")
	private Handler balanceHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1000:

					if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp) {
						UserInfoBalanceResp userInfoBalanceResp = (UserInfoBalanceResp) msg.obj;

						if (userInfoBalanceResp != null && userInfoBalanceResp.getUserInfoBalanceItem()!= null) {
							// The item is kept so the refund click can check the balance later.
							userInfoBalanceItem = userInfoBalanceResp.getUserInfoBalanceItem();
							balanceView.setText("¥ " + userInfoBalanceItem.getBalance());
							refundUrl = userInfoBalanceItem.getYmoneyurl();
							// The first response only records the balance. oldBalance then equals
							// the new value, so the check below does not reload.
							if(StringUtil.isEmpty(oldBalance)){
								oldBalance = userInfoBalanceItem.getBalance();
							} 
							// A later balance that differs as a string reloads page 1. For
							// example, "10.00" followed by "15.00" triggers a reload, while
							// "10.00" again does nothing.
							if(!oldBalance.equals(userInfoBalanceItem.getBalance())){
								oldBalance = userInfoBalanceItem.getBalance();
								pageNum = 1;
								sendTradeRequest();
							}
						}
					}

					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler monthHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed first on every outcome; the success path below opens it again for the
			// trade request.
			ProgressUtil.dismissProgressDialog();
			switch (msg.what) {
				case 1000:

					if (msg.obj != null && msg.obj instanceof UserInfoBalanceMonthResp) {
						UserInfoBalanceMonthResp userInfoBalanceMonthResp = (UserInfoBalanceMonthResp) msg.obj;
						if (userInfoBalanceMonthResp != null && userInfoBalanceMonthResp.getMonthStrings() != null) {
							monthStrings = userInfoBalanceMonthResp.getMonthStrings();
							// Each label is formatted by TimeUtil.formatMonthPHPTime. The array is
							// expected to hold at least six entries.
							monthView01.setText(TimeUtil.formatMonthPHPTime(monthStrings[0]));
							monthView02.setText(TimeUtil.formatMonthPHPTime(monthStrings[1]));
							monthView03.setText(TimeUtil.formatMonthPHPTime(monthStrings[2]));
							monthView04.setText(TimeUtil.formatMonthPHPTime(monthStrings[3]));
							monthView05.setText(TimeUtil.formatMonthPHPTime(monthStrings[4]));
							monthView06.setText(TimeUtil.formatMonthPHPTime(monthStrings[5]));
							
							// The last month is loaded by default, matching tab06 and
							// currentPosition 5.
							currentMonth = monthStrings[5];
								ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
								pageNum = 1;
								sendTradeRequest();

						}
					}

					break;

				case -1:
					ProgressUtil.dismissProgressDialog();
					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
					break;
				case 500:
					ProgressUtil.dismissProgressDialog();
					Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
					break;
				case 2000:
					ProgressUtil.dismissProgressDialog();
					Toast.makeText(mContext, R.string.network_timeout,Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler tradeHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// If a load fails after a pull-up, pageNum steps back so the next pull-up asks for the
			// same page again. For example, page 2 is shown, pull-up makes it 3, a timeout drops
			// it to 2, and the next pull-up requests 3 again.
			if (msg.what != 1000 && pageNum > 1) {
				pageNum--;
			}
			switch (msg.what) {
				case 1000:
					if (msg.obj != null && msg.obj instanceof UserInfoBalanceTradeResp) {
						UserInfoBalanceTradeResp userInfoBalanceTradeResp = (UserInfoBalanceTradeResp) msg.obj;
						UserInfoBalanceTradeBean userInfoBalanceTradeBean = userInfoBalanceTradeResp.getUserInfoBalanceTradeBean();
						if (userInfoBalanceTradeBean != null) {
							String expense = userInfoBalanceTradeBean.getMoney();
							// Missing spending is shown as "0.00".
							if(StringUtil.isEmpty(expense)){
								expense = "0.00";
							}
							// The value is rounded to two decimals by Util.keepTwo. If it does not
							// parse as a double, the raw string is shown unchanged.
							try{
								expense = Util.keepTwo(Double.parseDouble(expense));
							}catch(Exception ex){
								
							}
							currentMonthExpense.setText("当月消费：  ¥"+expense);
							ArrayList<UserInfoBalanceTradeItem> list = userInfoBalanceTradeBean.getList();
							handleTradeList(list);
						}
					}

					break;

				case -1:
					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
					break;
				case 500:
					Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
					break;
				case 2000:
					Toast.makeText(mContext, R.string.network_timeout,Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * Page 1 replaces the list and later pages are appended. An empty page 1 clears the list and
	 * shows a no-data toast. An empty later page leaves the list as it was.
	 */
	protected void handleTradeList(ArrayList<UserInfoBalanceTradeItem> list) {
		if (!ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				userInfoBalanceTradeItemItems.clear();
			}
			userInfoBalanceTradeItemItems.addAll(list);
			mAdapter.setList(userInfoBalanceTradeItemItems);
			mAdapter.notifyDataSetChanged();
		} else {
			if (pageNum == 1) {
				userInfoBalanceTradeItemItems.clear();
				// A new adapter bound to the now-empty list blanks the list view.
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog stays open until monthHander handles the month response.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendMonthRequest();
		// Paired with unregisterReceiver in onDestroy.
		IntentFilter intent = new IntentFilter();  
        intent.addAction(USER_BALANCE_TRADE_LIST_ACTION);   
        registerReceiver(broadcastreciver, intent);  
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The balance is refetched on every resume, so returning from recharge or refund updates
		// it.
		sendRequest();
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this,
				getString(R.string.ysh_balance), R.drawable.news_share_icon,
				false, false);
		CommonTitleUtil.initAdView(this, "8");
		titleRightView = findViewById(R.id.common_title_right);
		popupWindow = new TitlePopupWindow(mContext,  new TitlePopupWindow.onViewClickListener() {
			
			@Override
			public void onSearchViewClick() {
				Intent intent = new Intent(mContext, SearchMenuActivity.class);
				intent.putExtra("position", 0);
				startActivity(intent);
			}
			
			@Override
			public void onMineViewClick() {
				
			}
			
			@Override
			public void onHomeViewClick() {
				
			}
		});
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.balance_trade_list);
		// Only pull-up loads more; the pull-down callback below does nothing.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView = mPullToRefreshListView.getRefreshableView();
		// bindListener and the handlers use the header views found here, so this must run before
		// them.
		addHeaderView();
	}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		tab01.setOnClickListener(this);
		tab02.setOnClickListener(this);
		tab03.setOnClickListener(this);
		tab04.setOnClickListener(this);
		tab05.setOnClickListener(this);
		tab06.setOnClickListener(this);
		refundZone.setOnClickListener(this);
		rechargeView.setOnClickListener(this);
		// Matches the initial currentPosition of 5.
		tab06.setSelected(true);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Moves to the next page of the same month; tradeHander appends the result.
				pageNum++;
				paramHashMap.put("page", pageNum);
				sendTradeRequest();
			}
		});

		
	}

	@Override
	public int getActivityLayout() {

		return R.layout.userinfo_balance_activity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastreciver);
	}
	
	private void sendRequest(){
		// Posts only the user id; the reply goes to balanceHander.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance", paramHashMap, UserInfoBalanceResp.class, balanceHander);
	}
	
	private void sendMonthRequest(){
		// No parameters are sent; the reply goes to monthHander.
		HttpRequestUtil.sendHttpPostRequest(mContext, "siteAccountFlowApp/month", null, UserInfoBalanceMonthResp.class,
				monthHander);
	}

	/**
	 * Builds the request from the current fields on each call, so currentMonth and pageNum must be
	 * set first. Up to pageSize (10) trades come back per page, and tradeHander handles the reply.
	 */
	private void sendTradeRequest(){
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("monthtime", currentMonth);
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		HttpRequestUtil.sendHttpPostRequest(mContext, "siteAccountFlowApp/list", paramHashMap, UserInfoBalanceTradeResp.class,
				tradeHander);
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.common_title_right:
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		// Each tab case marks only the clicked tab as selected and reloads page 1 only when its
		// index differs from currentPosition. For example, clicking tab02 while at 5 sets
		// currentMonth to monthStrings[1], pageNum to 1, sends the request and sets
		// currentPosition to 1.
		case R.id.tab_textview01_zone:
			tab01.setSelected(true);
			tab02.setSelected(false);
			tab03.setSelected(false);
			tab04.setSelected(false);
			tab05.setSelected(false);
			tab06.setSelected(false);
			if(currentPosition!=0){
				currentMonth = monthStrings[0];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition=0;
			}
			break;
		case R.id.tab_textview02_zone:
			tab01.setSelected(false);
			tab02.setSelected(true);
			tab03.setSelected(false);
			tab04.setSelected(false);
			tab05.setSelected(false);
			tab06.setSelected(false);
			if(currentPosition!=1){
				currentMonth = monthStrings[1];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition=1;
			}
			break;
		case R.id.tab_textview03_zone:
			tab01.setSelected(false);
			tab02.setSelected(false);
			tab03.setSelected(true);
			tab04.setSelected(false);
			tab05.setSelected(false);
			tab06.setSelected(false);
			if(currentPosition!=2){
				currentMonth = monthStrings[2];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition=2;
			}
			break;
		case R.id.tab_textview04_zone:
			tab01.setSelected(false);
			tab02.setSelected(false);
			tab03.setSelected(false);
			tab04.setSelected(true);
			tab05.setSelected(false);
			tab06.setSelected(false);
			if(currentPosition!=3){
				currentMonth = monthStrings[3];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition=3;
			}
			break;
		case R.id.tab_textview05_zone:
			tab01.setSelected(false);
			tab02.setSelected(false);
			tab03.setSelected(false);
			tab04.setSelected(false);
			tab05.setSelected(true);
			tab06.setSelected(false);
			if(currentPosition!=4){
				currentMonth = monthStrings[4];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition=4;
			}
			break;
		case R.id.tab_textview06_zone:
			tab01.setSelected(false);
			tab02.setSelected(false);
			tab03.setSelected(false);
			tab04.setSelected(false);
			tab05.setSelected(false);
			tab06.setSelected(true);
			if(currentPosition!=5){
				currentMonth = monthStrings[5];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition=5;
			}
			break;
		case R.id.userinfo_balance_recharge_zone:
			Intent rechargeIntent = new Intent(this,UserBalanceRechargeActivity.class);
			// Request code 1000 is checked in onActivityResult.
			startActivityForResult(rechargeIntent, 1000);
			
			break;
		case R.id.userinfo_balance_refund_zone://退款
			// Does nothing until a balance has been loaded.
			if(userInfoBalanceItem==null||StringUtil.isEmpty(userInfoBalanceItem.getBalance())){
				return;
			}
			// Only the exact strings "0" and "0.00" count as zero. A value such as "0.0" goes on
			// to the refund screen.
			if("0".equals(userInfoBalanceItem.getBalance())||"0.00".equals(userInfoBalanceItem.getBalance())){
				showToast("可用余额为0,不可退款");
				return;
			} 
			Intent intent = new Intent(mContext,RefundActivity.class);
			intent.putExtra("isFromBalance", true);
			// The balance string is passed as the refund price.
			intent.putExtra("price", userInfoBalanceItem.getBalance());
			startActivity(intent);
			break;
		}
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
	
	private void addHeaderView(){
		// The header is inflated without a parent and added to the list. The tabs, balance,
		// spending, recharge and refund views therefore scroll with the trades.
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.userinfo_balance_list_header_layout, null);
		mListView.addHeaderView(headerView);
		tab01 = headerView.findViewById(R.id.tab_textview01_zone);
		tab02 = headerView.findViewById(R.id.tab_textview02_zone);
		tab03 = headerView.findViewById(R.id.tab_textview03_zone);
		tab04 = headerView.findViewById(R.id.tab_textview04_zone);
		tab05 = headerView.findViewById(R.id.tab_textview05_zone);
		tab06 = headerView.findViewById(R.id.tab_textview06_zone);
		rechargeView = headerView.findViewById(R.id.userinfo_balance_recharge_zone);
		balanceView = (TextView) headerView.findViewById(R.id.userinfo_balance_available);
		monthView01 = (TextView)headerView.findViewById(R.id.tab_textview01);
		monthView02 = (TextView)headerView.findViewById(R.id.tab_textview02);
		monthView03 = (TextView)headerView.findViewById(R.id.tab_textview03);
		monthView04 = (TextView)headerView.findViewById(R.id.tab_textview04);
		monthView05 = (TextView)headerView.findViewById(R.id.tab_textview05);
		monthView06 = (TextView)headerView.findViewById(R.id.tab_textview06);
		currentMonthExpense = (TextView)headerView.findViewById(R.id.userinfo_balance_current_month);
		refundZone = headerView.findViewById(R.id.userinfo_balance_refund_zone);
	}
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The dialog appears only for RESULT_OK on request code 1000. The balance itself
			// refreshes through onResume.
			if( resultCode== RESULT_OK && requestCode == 1000){
				RechargeSuccessDialog dialog = new RechargeSuccessDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.showDialog();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	
}
