/*
 * Shows a paged list of other discounts for the bid given in the intent, ten items per page, with
 * pull-down to reload from page 1 and pull-up to load the next page. sendDiscountListRequest posts
 * bid, page and ppp, and discountListHandler hands each successful reply to handlePageList, which
 * replaces or extends discountRecommentItems depending on page. Tapping a row opens
 * DiscountGoodsDetailActivity for that item.
 */
package com.syvafen.znj.ui.discount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.response.DiscountRecommendListResp;
import com.syvafen.znj.ui.discount.adapter.DiscountListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.AbsListViewBaseActivity;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 其他优惠
 */
public class DiscountOtherActivity extends AbsListViewBaseActivity implements View.OnClickListener{
	public static final int FROM_DISCOUNT_OTHER=2;

	private String name;
	private DiscountListAdapter discountListAdapter;
	/**
	 * Counts from 1: pull-down resets it to 1, and pull-up increments it before the request is
	 * sent.
	 */
	private int page =1;
	private int ppp = 10;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private View titleRightView;
	private String bid;
	/**
	 * Shared by the adapter and the click handler, so row positions index straight into it.
	 */
	private ArrayList<DiscountRecommentItem> discountRecommentItems = new ArrayList<DiscountRecommentItem>();

	/**
	 * Page 1 replaces the whole list and later pages add to it: with 10 items loaded, a page 2
	 * reply of 10 makes 20. An empty page 1 clears the list, puts in a fresh empty adapter and
	 * shows the no-data toast; an empty later page changes nothing.
	 */
	private void handlePageList(ArrayList<DiscountRecommentItem> list){
		if (!ListUtil.isEmpty(list)) {
			if (page == 1){
				discountRecommentItems.clear();
			}
			discountRecommentItems.addAll(list);
			discountListAdapter.setList(discountRecommentItems);

		} else if (page == 1){
			discountRecommentItems.clear();
			initAdapter();
			Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
		}
	}

	private Handler discountListHandler= new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every reply, success or failure, so the refresh spinner and the loading
			// dialog are always closed.
			mPullToRefreshListView.onRefreshComplete();
			ProgressUtil.dismissProgressDialog();
			// A later page lost to a network error is asked for again; onFailed rolls back the rest.
			if (msg.what != 1000 && page > 1) {
				page--;
			}
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof DiscountRecommendListResp) {
				DiscountRecommendListResp resp = (DiscountRecommendListResp) msg.obj;
				ArrayList<DiscountRecommentItem> list = resp.getDiscountRecommentList();
				handlePageList(list);
			}
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// A server-reported failure shows its message; if page 3 fails, page goes back to 2,
			// so the next pull-up asks for page 3 again.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			if (page > 1) {
				page--;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog opened here is closed by discountListHandler when the reply arrives.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendDiscountListRequest();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, name+"其他优惠", null, false,true);
		titleRightView = findViewById(R.id.common_title_right);
		mPullToRefreshListView =(PullToRefreshListView) findViewById(R.id.discount_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		// The same ListView is also stored in the listView field inherited from
		// AbsListViewBaseActivity.
		this.listView = mListView;
}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows shift the adapter position; subtracting them, and returning when the
				// result is negative, keeps a tap on a header from opening anything.
				if (mListView.getHeaderViewsCount() > 0) {
					position -= mListView.getHeaderViewsCount();
					if (position < 0) {
						return;
					}
				}
				// Taps on rows past the loaded items are ignored.
				if(discountRecommentItems!=null &&position<discountRecommentItems.size()){
					Intent intent = new Intent(mContext, DiscountGoodsDetailActivity.class);
					intent.putExtra("goodid", discountRecommentItems.get(position).getGoodid());
					intent.putExtra("name", discountRecommentItems.get(position).getGoodname());
					startActivity(intent);
				}
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				sendDiscountListRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				sendDiscountListRequest();
			}
		});
		
	}

	@Override
	public int getActivityLayout() {
		return R.layout.discount_activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	@Override
	public void initAdapter() {
		discountListAdapter = new DiscountListAdapter(mContext, FROM_DISCOUNT_OTHER);
		mListView.setAdapter(discountListAdapter);
	}

	@Override
	public void getBundle() {
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		bid = intent.getStringExtra("bid");
	}
	
	/**
	 * 获取其他优惠列表
	 */
	private void sendDiscountListRequest(){
		Map<String, Object> reqMap = new HashMap<String, Object>();
		// page is sent with its current value, so a pull-up must increment it before calling this.
		reqMap.put("bid", bid);
		reqMap.put("page", page);
		reqMap.put("ppp", ppp);
		HttpRequestUtil.sendHttpPostRequest(
				mContext,
				"benefitGoodApp/otherCheap",
				reqMap,
				DiscountRecommendListResp.class,
				discountListHandler);
		
	}
}
