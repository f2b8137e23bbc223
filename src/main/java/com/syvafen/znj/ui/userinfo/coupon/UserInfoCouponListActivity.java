/*
 * Lists the user's coupons under three status tabs, loading them in pages from
 * `benefitGoodApp/consum`. `onCreate` also requests the balance, which only yields `refundUrl`.
 * Each tab click sets the static `pos` status and resets `page` to 1 before requesting.
 * `couponListHandler` then replaces or extends `mCouponItems`, the list the adapter shows.
 * `onResume` re-clicks the selected tab, or the first tab, so the list reloads each time the
 * screen returns.
 */
package com.syvafen.znj.ui.userinfo.coupon;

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
import com.syvafen.znj.logic.model.CouponItem;
import com.syvafen.znj.logic.model.UserInfoBalanceItem;
import com.syvafen.znj.logic.model.response.CouponListResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoCouponListActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<CouponItem> mCouponItems = new ArrayList<CouponItem>();

	/**
	 * The status sent with each request: 0 for unused, 1 for used, 2 for expired. It is static and
	 * public, so it is shared across instances and readable from outside.
	 */
	public static int pos = 0;
	private View titleRightView;
	private TextView mNotUsedView, mUsedView, mOverdueView;
	// 优惠券列表
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private UserInfoCouponListAdapter mListAdapter;
	/**
	 * One-based page number. Pull-up adds one, a tab click or pull-down sets it to 1, and a failed
	 * load steps it back.
	 */
	private int page = 1;
	private TitlePopupWindow popupWindow;
	private String refundUrl;

	@SuppressLint("HandlerLeak")
	private Handler balanceHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1000:
					if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp) {
						UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;
						if (resp != null && resp.getUserInfoBalanceItem() != null) {
							UserInfoBalanceItem userInfoBalanceItem = resp.getUserInfoBalanceItem();
							refundUrl = userInfoBalanceItem.getYmoneyurl();
						}
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendUrlRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-clicking the tab reloads page 1 for the current status. When no tab is selected yet,
		// as on the first resume, the unused tab is clicked.
		if (mNotUsedView.isSelected()) {
			mNotUsedView.performClick();
		} else if (mUsedView.isSelected()) {
			mUsedView.performClick();
		} else if (mOverdueView.isSelected()) {
			mOverdueView.performClick();
		} else {
			mNotUsedView.performClick();
		}
	}

	private void sendUrlRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		final HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		final ZNJApplication application = ZNJApplication.getInstance();
		paramHashMap.put("uid", application.uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance", paramHashMap, UserInfoBalanceResp.class, balanceHander);
	}

	@Override
	public void getBundle() {

	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_coupon), R.drawable.news_share_icon, false, false);
		titleRightView = findViewById(R.id.common_title_right);
		mNotUsedView = (TextView) findViewById(R.id.userinfo_coupon_01);
		mUsedView = (TextView) findViewById(R.id.userinfo_coupon_02);
		mOverdueView = (TextView) findViewById(R.id.userinfo_coupon_03);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.userinfo_coupon_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				sendRequest();
			}
		});
		popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {

			@Override
			public void onSearchViewClick() {
				Intent intent = new Intent(mContext, SearchMenuActivity.class);
				intent.putExtra("position", 0);
				UserInfoCouponListActivity.this.startActivity(intent);
			}

			@Override
			public void onMineViewClick() {
			}

			@Override
			public void onHomeViewClick() {
				UserInfoUtil.toHomeActivity(mContext);
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		int id = v.getId();
		// This runs for every tab click and empties the shown list before it is loaded again; the
		// title button leaves the list as it is.
		if (id != R.id.common_title_right && mCouponItems.size() > 0) {
			mCouponItems.clear();
		}
		// Runs even for the title button, so the adapter is always refreshed, whether or not the
		// list was just emptied.
		mListAdapter.notifyDataSetChanged();
		switch (id) {
			case R.id.common_title_right:
				// The title button only opens the popup menu below the title bar and sends no
				// request.
				popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
				break;
			case R.id.userinfo_coupon_01:
				mNotUsedView.setSelected(true);
				mUsedView.setSelected(false);
				mOverdueView.setSelected(false);
				//0未使用  1已使用  2已过期
				pos = 0;
				page = 1;
				sendRequest();
				break;
			case R.id.userinfo_coupon_02:
				mNotUsedView.setSelected(false);
				mUsedView.setSelected(true);
				mOverdueView.setSelected(false);
				pos = 1;
				page = 1;
				sendRequest();
				break;
			case R.id.userinfo_coupon_03:
				mNotUsedView.setSelected(false);
				mUsedView.setSelected(false);
				mOverdueView.setSelected(true);
				pos = 2;
				page = 1;
				sendRequest();
				break;
		}
	}

	/**
	 * Created as a field initialiser, so it exists before `onResume` triggers the first request.
	 */
	private Handler couponListHandler = new NetHandler(this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// A code other than 1000 undoes a pull-up step. For example, a failed load of page 2
			// puts `page` back to 1.
			if (msg.what != 1000 && page > 1) {
				page--;
			}
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof CouponListResp) {
				// Page 1 replaces the list; later pages add to the end. A failed request steps
				// page back.
				if (page == 1) {
					mCouponItems.clear();
				}
				CouponListResp resp = (CouponListResp) msg.obj;
				ArrayList<CouponItem> list = resp.getCouponItems();
				handleList(list);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Reached on failure, where the page is stepped back here too and the server message
			// is shown.
			if (page > 1) {
				page--;
			}
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Sends the user id, the status from `pos`, the current page and `ppp` fixed at 5;
	 * `couponListHandler` handles the reply.
	 */
	private void sendRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("status", pos);//0未使用  1已使用  2已过期
		paramHashMap.put("page", page);
		paramHashMap.put("ppp", 5);
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/consum", paramHashMap, CouponListResp.class, couponListHandler);
	}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		mNotUsedView.setOnClickListener(this);
		mUsedView.setOnClickListener(this);
		mOverdueView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.userinfo_coupon_activity;
	}

	@Override
	public void initAdapter() {
		mListAdapter = new UserInfoCouponListAdapter(mContext);
		// The adapter is given the list view, and `mCouponItems` is shared with it, so it is the
		// same list that `onClick` and `onSuccess` change.
		mListAdapter.setListView(mListView);
		mListView.setAdapter(mListAdapter);
		mListAdapter.setList(mCouponItems);
	}

	/**
	 * A null or empty page adds nothing, and the adapter is handed the same list again either way.
	 */
	private void handleList(ArrayList<CouponItem> list) {
		if (!ListUtil.isEmpty(list)) {
			mCouponItems.addAll(list);
		}
		mListAdapter.setList(mCouponItems);
	}

}
