/*
 * Shows the sign-in reward details screen: the average rate and a list of daily reward rows.
 * onCreate posts the page number and page size to the rate-list endpoint, and the handler passes
 * the parsed response to showInfo. showInfo fills the rate text and hands the rows to handlerList,
 * which merges them into a list the adapter shares. The refresh listeners change pageNum and send
 * the request again. All of them share pageNum, the parameter map and the row list.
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
import com.syvafen.znj.logic.model.SevenRewardChildItem;
import com.syvafen.znj.logic.model.SignMonthRewardItem;
import com.syvafen.znj.logic.model.response.SignMonthRewardResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.SignInSevenRewardListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @desc:七日奖励
 */
public class SignInSevenRewardActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private SignInSevenRewardListAdapter mAdapter;
	
	private TextView avgRewardTextView;
	
	private View rightView;
	
	/**
	 * Page numbers start at 1, and page 1 means replace rather than append; pageSize goes out
	 * under the key "ppp".
	 */
	private int pageNum = 1;
	private int pageSize = 7;
	
	/**
	 * One map is reused for every request, so each send overwrites the "page" entry in place.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	
	private SignMonthRewardItem signMonthRewardItem;
	/**
	 * This is the same list instance the adapter receives, so changing it and calling setList
	 * again refreshes the rows.
	 */
	private ArrayList<SevenRewardChildItem> sevenRewardChildItemList = new ArrayList<SevenRewardChildItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The dialog is dismissed in signMonthRewardHandler on any reply, whatever its what code.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendSignMonthRewardRequest();
	}

	private void sendSignMonthRewardRequest() {
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		HttpRequestUtil.sendHttpPostRequest(mContext, 
				"ecsQianDao/ratelist", paramHashMap, 
				SignMonthRewardResp.class, signMonthRewardHandler);
	}


	@SuppressLint("HandlerLeak")
	private Handler signMonthRewardHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Both the dialog and the refresh indicator are stopped before the code is checked, so
			// a failed request still ends the spinner.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			
			switch (msg.what) {
			// Only code 1000 with a SignMonthRewardResp payload updates the screen; any other
			// message is ignored after the cleanup above.
			case 1000:
				// 成功调用
				if (msg.obj != null && (msg.obj instanceof SignMonthRewardResp)) {
					SignMonthRewardResp resp = (SignMonthRewardResp)msg.obj;
					signMonthRewardItem = resp.signMonthRewardItem;
					showInfo();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * A page 1 reply replaces the rows, and a later page appends them. An empty page 1 clears the
	 * list, rebuilds the adapter and shows a no-data toast. An empty later page changes nothing,
	 * so rows already loaded stay.
	 */
	protected void handlerList(ArrayList<SevenRewardChildItem> list) {
		if (!ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				sevenRewardChildItemList.clear();
			}
			sevenRewardChildItemList.addAll(list);
			mAdapter.setList(sevenRewardChildItemList);
		} else {
			if (pageNum == 1) {
				sevenRewardChildItemList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showInfo() {
		if (signMonthRewardItem != null) {
			
			String aRateStr = signMonthRewardItem.avgrate;
			// The average rate string goes through Util.keepInt and gets a percent sign appended.
			avgRewardTextView.setText(Util.keepInt(aRateStr)+"%");
			
			ArrayList<SevenRewardChildItem> list = signMonthRewardItem.childItemList;
			handlerList(list);
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "奖励详情", 
				R.drawable.sign_in_activity_description_icon, false, false);
		
		avgRewardTextView = (TextView)findViewById(R.id.sign_in_seven_reward_total_money_textview);
	
		rightView = findViewById(R.id.common_title_right);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.sign_in_seven_reward_listview);
		// Refresh mode is set to DISABLED here, although bindListener below still registers pull
		// handlers.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		
		// Pull-down resets to page 1 so the next reply replaces the list. Pull-up increments the
		// page first, so for example page 1 becomes 2 and the reply is appended.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				paramHashMap.put("page", pageNum);
				sendSignMonthRewardRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum++;
				paramHashMap.put("page", pageNum);
				sendSignMonthRewardRequest();
			}
		});
	}

	@Override
	public void getBundle() {
		
	}

	@Override
	public int getActivityLayout() {
		return R.layout.sign_in_seven_reward_activity;
	}

	@Override
	public void initAdapter() {
		mAdapter = new SignInSevenRewardListAdapter(this);
		mAdapter.setList(sevenRewardChildItemList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		// The title's right icon opens the activity explanation screen.
		case R.id.common_title_right:{
			Intent it = new Intent(mContext, SignActivityExplanationActivity.class);
			startActivity(it);
			break;
			}
		}
	}
}
