/*
 * Shows a user's reward history in six monthly tabs, with a total shown above them. onCreate posts
 * a month request. Its handler labels the six tabs from the returned month strings, makes the last
 * one current and posts page 1 of that month's rewards. The trade handler shows the month's income
 * and passes the page to handleTradeList, which replaces the shared rewardItemList on page 1 and
 * appends to it on later pages. Tab clicks restart at page 1, pulling up from the list end moves
 * to the next page, and a failed load moves pageNum back.
 */
package com.syvafen.znj.ui.sign;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.MyRewardItem;
import com.syvafen.znj.logic.model.RewardItem;
import com.syvafen.znj.logic.model.UserInfoBalanceItem;
import com.syvafen.znj.logic.model.response.MyRewardResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceMonthResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.RewardListAdapter;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRewardActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 当前页
	 */
	private int pageNum = 1;
	/**
	 * 每页显示的数量
	 */
	private int pageSize = 10;

	/**
	 * 当前选中的索引
	 */
	private int currentPosition = 5;

	/**
	 * Shows the total passed in as totalIncome, falling back to ¥0.00 when that extra is empty.
	 */
	private TextView balanceView;
	private TextView monthView01;
	private TextView monthView02;
	private TextView monthView03;
	private TextView monthView04;
	private TextView monthView05;
	private TextView monthView06;

	/**
	 * Clickable zones for the six month tabs: tab01 maps to monthStrings[0] and tab06 to
	 * monthStrings[5], which is the one preselected at start.
	 */
	private View tab01;
	private View tab02;
	private View tab03;
	private View tab04;
	private View tab05;
	private View tab06;
	private View rightView;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Income label for the selected month; it goes back to ¥0.00 whenever page 1 comes back empty.
	 */
	private TextView currentMonthExpense;
	private RewardListAdapter mAdapter;
	private UserInfoBalanceItem userInfoBalanceItem;

	/**
	 * Single backing list shared with mAdapter; it is cleared only when page 1 loads, so pages
	 * fetched by pulling up accumulate in it.
	 */
	private ArrayList<RewardItem> rewardItemList = new ArrayList<RewardItem>();

	/**
	 * Total from the launching Intent's "totalIncome" extra; null or empty becomes "0.00" in
	 * initViews.
	 */
	private String totalIncome;

	/**
	 * 保存六个月的字符串
	 */
	private String[] monthStrings = new String[6];

	/**
	 * 保存当前月
	 */
	private String currentMonth;

	/**
	 * 参数集合
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog stays up during the month request and is shown again for the first trade
		// request that the month handler starts.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendMonthRequest();
	}

	/**
	 * Merges one page of results. For example, page 1 with 10 items clears the list and leaves 10;
	 * pulling up to page 2 with 4 items leaves 14. An empty page 1 resets the income label, clears
	 * the list and rebuilds the adapter, while an empty later page changes nothing.
	 */
	protected void handleTradeList(ArrayList<RewardItem> tradeList) {
		if (!ListUtil.isEmpty(tradeList)) {
			if (pageNum == 1) {
				rewardItemList.clear();
			}
			rewardItemList.addAll(tradeList);
			mAdapter.setList(rewardItemList);
		} else {
			if (pageNum == 1) {
				currentMonthExpense.setText("当月奖励   ¥0.00");
				rewardItemList.clear();
				// Rebuilds the adapter over the now empty list so that no rows remain on screen.
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "我的奖励", R.drawable.sign_in_activity_description_icon, false, false);

		rightView = findViewById(R.id.common_title_right);
		tab01 = findViewById(R.id.tab_textview01_zone);
		tab02 = findViewById(R.id.tab_textview02_zone);
		tab03 = findViewById(R.id.tab_textview03_zone);
		tab04 = findViewById(R.id.tab_textview04_zone);
		tab05 = findViewById(R.id.tab_textview05_zone);
		tab06 = findViewById(R.id.tab_textview06_zone);

		balanceView = (TextView) findViewById(R.id.my_reward_total_money_textview);
		if(StringUtil.isEmpty(totalIncome)){
			totalIncome = "0.00";
		}
		balanceView.setText("¥" + totalIncome);

		monthView01 = (TextView) findViewById(R.id.tab_textview01);
		monthView02 = (TextView) findViewById(R.id.tab_textview02);
		monthView03 = (TextView) findViewById(R.id.tab_textview03);
		monthView04 = (TextView) findViewById(R.id.tab_textview04);
		monthView05 = (TextView) findViewById(R.id.tab_textview05);
		monthView06 = (TextView) findViewById(R.id.tab_textview06);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.balance_trade_list);
		// Only a pull from the end of the list starts a load; the pull-down callback below is left
		// empty.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView = mPullToRefreshListView.getRefreshableView();

		currentMonthExpense = (TextView) findViewById(R.id.userinfo_balance_current_month);
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		tab01.setOnClickListener(this);
		tab02.setOnClickListener(this);
		tab03.setOnClickListener(this);
		tab04.setOnClickListener(this);
		tab05.setOnClickListener(this);
		tab06.setOnClickListener(this);
		// Matches the initial currentPosition of 5, so tapping the sixth tab first does not reload
		// the month already shown.
		tab06.setSelected(true);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageNum is advanced before the request, so the response handler sees the page it
				// asked for. A failed request rolls it back in the handler.
				pageNum += 1;
				paramHashMap.put("page", pageNum);
				sendTradeRequest();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.my_reward_activity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void sendRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance", paramHashMap, UserInfoBalanceResp.class, balanceHander);
	}

	private void sendMonthRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext, "siteAccountFlowApp/month", null, UserInfoBalanceMonthResp.class, monthHander);
	}

	/**
	 * Builds a new map on each call from uid, currentMonth, pageNum and pageSize (10), so callers
	 * must set currentMonth and pageNum before calling.
	 */
	private void sendTradeRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("monthtime", currentMonth);
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		HttpRequestUtil.sendHttpPostRequest(mContext, "ecsQianDao/mlist", paramHashMap, MyRewardResp.class, tradeHander);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Each month tab case follows one pattern: mark only its own zone selected, and if it
		// differs from currentPosition, switch currentMonth to the matching monthStrings entry,
		// restart at page 1, show the dialog and send the request. Tapping the active tab again
		// only refreshes the selection.
		switch (v.getId()) {
		case R.id.common_title_right:

			Intent intent = new Intent(mContext, SignActivityExplanationActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_textview01_zone:
			tab01.setSelected(true);
			tab02.setSelected(false);
			tab03.setSelected(false);
			tab04.setSelected(false);
			tab05.setSelected(false);
			tab06.setSelected(false);
			if (currentPosition != 0) {
				currentMonth = monthStrings[0];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition = 0;
			}

			break;
		case R.id.tab_textview02_zone:
			tab01.setSelected(false);
			tab02.setSelected(true);
			tab03.setSelected(false);
			tab04.setSelected(false);
			tab05.setSelected(false);
			tab06.setSelected(false);
			if (currentPosition != 1) {
				currentMonth = monthStrings[1];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition = 1;
			}
			break;
		case R.id.tab_textview03_zone:
			tab01.setSelected(false);
			tab02.setSelected(false);
			tab03.setSelected(true);
			tab04.setSelected(false);
			tab05.setSelected(false);
			tab06.setSelected(false);
			if (currentPosition != 2) {
				currentMonth = monthStrings[2];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition = 2;
			}
			break;
		case R.id.tab_textview04_zone:
			tab01.setSelected(false);
			tab02.setSelected(false);
			tab03.setSelected(false);
			tab04.setSelected(true);
			tab05.setSelected(false);
			tab06.setSelected(false);
			if (currentPosition != 3) {
				currentMonth = monthStrings[3];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition = 3;
			}
			break;
		case R.id.tab_textview05_zone:
			tab01.setSelected(false);
			tab02.setSelected(false);
			tab03.setSelected(false);
			tab04.setSelected(false);
			tab05.setSelected(true);
			tab06.setSelected(false);
			if (currentPosition != 4) {
				currentMonth = monthStrings[4];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition = 4;
			}
			break;
		case R.id.tab_textview06_zone:
			tab01.setSelected(false);
			tab02.setSelected(false);
			tab03.setSelected(false);
			tab04.setSelected(false);
			tab05.setSelected(false);
			tab06.setSelected(true);
			if (currentPosition != 5) {
				currentMonth = monthStrings[5];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition = 5;
			}
			break;
		case R.id.userinfo_balance_recharge_zone:
			Intent rechargeIntent = new Intent(this, UserBalanceRechargeActivity.class);
			startActivity(rechargeIntent);
			break;
		default:
			break;
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler balanceHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				UserInfoBalanceResp resp = null;
				if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp) {
					resp = (UserInfoBalanceResp) msg.obj;
				}
				if (resp != null && resp.getUserInfoBalanceItem() != null) {
					userInfoBalanceItem = resp.getUserInfoBalanceItem();
					balanceView.setText("¥" + userInfoBalanceItem.getBalance());
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler monthHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			switch (msg.what) {
			case 1000:
				UserInfoBalanceMonthResp resp = null;
				if (msg.obj != null && msg.obj instanceof UserInfoBalanceMonthResp) {
					resp = (UserInfoBalanceMonthResp) msg.obj;
				}
				if (resp != null && resp.getMonthStrings() != null) {
					monthStrings = resp.getMonthStrings();

					monthView01.setText(TimeUtil.formatMonthPHPTime(monthStrings[0]));
					monthView02.setText(TimeUtil.formatMonthPHPTime(monthStrings[1]));
					monthView03.setText(TimeUtil.formatMonthPHPTime(monthStrings[2]));
					monthView04.setText(TimeUtil.formatMonthPHPTime(monthStrings[3]));
					monthView05.setText(TimeUtil.formatMonthPHPTime(monthStrings[4]));
					monthView06.setText(TimeUtil.formatMonthPHPTime(monthStrings[5]));

					// Keeps the starting month in step with the sixth tab selected in bindListener
					// and with currentPosition 5.
					currentMonth = monthStrings[5];
					ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
					pageNum = 1;
					sendTradeRequest();
				}
				break;
			case 500:
				ProgressUtil.dismissProgressDialog();
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				ProgressUtil.dismissProgressDialog();
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				ProgressUtil.dismissProgressDialog();
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler tradeHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// Undoes the pull-up step on network error, timeout or system error. For example, on
			// page 2 the user pulls up, pageNum becomes 3, the request times out (2000), pageNum
			// returns to 2 and the next pull asks for page 3 again. Page 1 is never decremented.
			if ((msg.what == -1 || msg.what == 500 || msg.what == 2000) && pageNum > 1) {
				pageNum--;
			}
			switch (msg.what) {
			case 1000:
				// A 1000 message whose obj is not a MyRewardResp leaves the screen as it was.
				if (msg.obj != null && msg.obj instanceof MyRewardResp) {
					MyRewardResp resp = (MyRewardResp) msg.obj;
					MyRewardItem item = resp.myRewardItem;
					if (item != null) {

						// Income shown above the list; an empty value becomes 0.00 before it is
						// formatted, and if parsing throws, as for a non-numeric string, the raw
						// value is shown unchanged.
						String money = item.income;
						if (StringUtil.isEmpty(money)) {
							money = "0.00";
						}
						try {
							money = Util.keepTwo(Double.parseDouble(money));
						} catch (Exception e) {
						}
						currentMonthExpense.setText("当月奖励   ¥" + money);

						ArrayList<RewardItem> list = item.rewardItemList;
						handleTradeList(list);
					} else {
						// A success with no reward item is handled like an empty page: only on
						// page 1 is the list cleared and the no data toast shown.
						if (pageNum == 1) {
							currentMonthExpense.setText("当月奖励   ¥0.00");
							rewardItemList.clear();
							initAdapter();
							Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Creates a new adapter on each call and binds it to rewardItemList; both empty page-1 paths
	 * call it to reset the list.
	 */
	@Override
	public void initAdapter() {

		mAdapter = new RewardListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(rewardItemList);
	}

	/**
	 * Reads the "totalIncome" extra that initViews shows as the total; an absent extra gives null,
	 * which initViews turns into "0.00".
	 */
	@Override
	public void getBundle() {
		Intent intent = getIntent();
		totalIncome = intent.getStringExtra("totalIncome");
	}
}
