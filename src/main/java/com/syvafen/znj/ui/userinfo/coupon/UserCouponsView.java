/*
 * Shows a paged list of coupons of one type and, for type 1, lets the user receive a coupon by
 * tapping it. Only the constructors that take a type build the view: `init` creates two
 * `NetHandler`s, inflates the layout, binds the adapter to the shared `coupons` list and attaches
 * the pull-to-refresh listeners. `requestData` starts the first `ecsCouponFlow/list` load, and the
 * list handler fills `coupons`. A successful `ecsCouponFlow/save` from a tap shows a dialog, and
 * one second later `handler2` closes it and reloads page 1.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.UserCouponsResp;
import com.syvafen.znj.ui.cheap.adapter.GoodCouponListAdapter;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserCouponsView extends LinearLayout implements AdapterView.OnItemClickListener{
	private Context context;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private GoodCouponListAdapter adapter;
	/**
	 * One-based page number sent with every list request. Pull-up adds one, pull-down and a
	 * successful receive set it back to 1, and a failed load steps it back.
	 */
	private int currentPage = 1;
	private NetHandler handler;
	/**
	 * The adapter is given this same list object in `initAdapter`, so clearing or adding here and
	 * then calling `notifyDataSetChanged` is how the rows change.
	 */
	private List<UserCouponItem> coupons = new ArrayList<UserCouponItem>();
	private LinearLayout vNoDataLayout;
	private TextView vNoDataTextView;
	private boolean isShowSelect = false;
	private int couponType;
	private View.OnClickListener couponListener;
	/**
	 * Set to true by the first `requestData` call, so later calls do not reload and only
	 * pull-to-refresh fetches again.
	 */
	private boolean isInitData;
	private NetHandler receiveHandler;
	private String goodid;
	private int goodCount;
	/**
	 * Sent as `goodsType` on every list request; it stays -1 unless the three-argument
	 * `requestData` sets it.
	 */
	private int goodType = -1;
	private boolean isNoToGoodDetail = false;
	private PayPasswordDialog dialog;
	/**
	 * Fired one second after a successful receive. It closes the success dialog and reloads with
	 * `currentPage`, which `onSuccess` has already set to 1.
	 */
	private Handler handler2 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(dialog != null) {
				dialog.dismiss();
			}
			sendRequest();
		}
	};
	private OnClickListener onReceiverListener;
	/**
	 * This constructor and the three-argument one with `defStyleAttr` do not call `init`, so the
	 * handlers, views and adapter stay null.
	 */
	public UserCouponsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public UserCouponsView(Context context,int type,boolean isSHow) {
		super(context);
		this.context = context;
		isShowSelect = isSHow;
		init(type);
	}

	public UserCouponsView(Context context, int type) {
		super(context);
		this.context = context;
		init(type);
	}

	public UserCouponsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	/**
	 * The order matters: `initAdapter` needs `mListView` from `initViews`, and `bindLisetenr`
	 * needs `mPullToRefreshListView`.
	 */
	private void init(int type) {
		this.couponType = type;
		initHandler();
		initViews();
		initAdapter();
		bindLisetenr();
	}
	
	private void initHandler() {
		handler = new NetHandler(context) {
			@Override
			public void handleMessage(android.os.Message msg) {
				ProgressUtil.dismissProgressDialog();
				if(mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
				// Any code other than 1000 undoes the page step made by a pull-up. For example, a
				// failed load of page 3 leaves `currentPage` at 2.
				if (msg.what != 1000 && currentPage > 1) {
					currentPage--;
				}
				super.handleMessage(msg);
			}

			@Override
			public void onSuccess(Message msg) {
				if (msg.obj != null) {
					UserCouponsResp resp = (UserCouponsResp) msg.obj;
					// Page 1 replaces the list and later pages append to it, so a pull-down after
					// paging shows only the fresh first page.
					if (currentPage == 1) {
						coupons.clear();
					}
					if (resp.list != null) {
						coupons.addAll(resp.list);
					}
					vNoDataLayout.setVisibility(View.GONE);
					// The empty message depends on the type. Type 3 shows the none-used text, type
					// 1 the none-to-receive text, and any other type the none-usable text.
					if(coupons.isEmpty()) {
						vNoDataLayout.setVisibility(View.VISIBLE);
						vNoDataTextView.setText("暂无可使用的优惠券");
						if(3 == couponType) {
							vNoDataTextView.setText("暂无已使用的优惠券");
						} else if(1 == couponType) {
							vNoDataTextView.setText("暂无可领取的优惠券");
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailed(String errCode, String errMsg, Message msg) {
				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
				if (currentPage > 1) {
					currentPage--;
				}
			}
		};
		
		// Handles the result of receiving a coupon. It only touches the dialog and the listeners;
		// the list reload is left to `handler2`.
		receiveHandler = new NetHandler(context) {
			
			@Override
			public void handleMessage(android.os.Message msg) {
				ProgressUtil.dismissProgressDialog();
				super.handleMessage(msg);
			}
			@Override
			public void onSuccess(Message msg) {
				if(dialog == null) {
					// The dialog is created once and kept, so later receives reuse it.
					dialog = new PayPasswordDialog(context, "领取成功！");
				}
				if(!dialog.isShowing()) {
					dialog.show();
				}
				// The one-second delay keeps the success dialog on screen before `handler2`
				// reloads.
				handler2.sendEmptyMessageDelayed(0, 1000);
				currentPage = 1;
				if(onReceiverListener != null) {
					onReceiverListener.onClick(null);
				}
			}

			@Override
			public void onFailed(String errCode, String errMsg, Message msg) {
				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	private void initAdapter() {
		adapter = new GoodCouponListAdapter(context,isShowSelect);
		adapter.setType(couponType);
		adapter.setList(coupons);
		mListView.setAdapter(adapter);
	}
	
	private void bindLisetenr() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down resets to page 1 and also calls `couponListener` with a null view,
				// so that listener must accept null.
				currentPage = 1;
				sendRequest();
				if(couponListener != null) {
					couponListener.onClick(null);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage++;
				sendRequest();
			}
		});
		// Taps are only handled for types 1 and 2. Rows of other types do nothing when clicked.
		if(1 == couponType || 2 == couponType) {
			mListView.setOnItemClickListener(this);
		}
	}

	private void initViews() {
		// Inflates the layout straight into this `LinearLayout`, so the ids below are found among
		// its own children.
		this.inflate(context, R.layout.good_coupons_list, this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_good_coupons);
		mListView = mPullToRefreshListView.getRefreshableView();
		vNoDataLayout = (LinearLayout) findViewById(R.id.ll_good_coupons_slect_no_data);
		vNoDataTextView = (TextView) findViewById(R.id.tv_good_coupons_slect_no_data);
	}
	
	/**
	 * `goodsId` and `goodsnum` are sent only when `goodid` is non-empty. `goodsType`, `type`,
	 * `currentPage` and a page size of 10 are always sent, and `handler` receives the reply.
	 */
	private void sendRequest() { 
		ProgressUtil.showProgressDialog(context, context.getString(R.string.loading));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("goodsType", goodType);
		if(!StringUtil.isEmpty(goodid)) {
			params.put("goodsId", goodid);
			params.put("goodsnum", goodCount);
		}
		params.put("type", couponType);
		params.put("currentPage", currentPage);
		params.put("pageSize", 10);
		HttpRequestUtil.sendHttpPostRequest(context, "ecsCouponFlow/list", params, UserCouponsResp.class, handler); 
	}
	
	/**
	 * Loads only on the first call. `isInitData` is set after the check, so the first call still
	 * gets through.
	 */
	public void requestData() {
		if(!isInitData) {
			sendRequest();
		}
		isInitData = true;
	}
	
	/**
	 * The goods fields are stored even when data was already loaded, so they take effect on the
	 * next pull-to-refresh rather than at once.
	 */
	public void requestData(String goodid,int goodsCount,int goodType) {
		this.goodid = goodid;
		this.goodCount = goodsCount;
		this.goodType = goodType;
		if(!isInitData) {
			sendRequest();
		}
		isInitData = true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		try {
			// The coupon index is one less than the row position the list reports. Any exception
			// thrown in this block, such as an out-of-range index, is caught and ignored.
			String couponId = coupons.get(position-1).getCouponId();
			if(1 == couponType) {
				sendReceiveRequest(couponId);
			} else if(2 == couponType){
				// For type 2, only coupons whose own type is "1" open the goods detail screen, and
				// only when `setNoToGoodDetail(true)` has not been called.
				if("1".equals(coupons.get(position-1).getType()) && !isNoToGoodDetail) {
					Intent intent = new Intent(context, DiscountGoodsDetailActivity.class);
					intent.putExtra("goodid", coupons.get(position-1).getGoodsId());
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Posts the user id and coupon id; the result goes to `receiveHandler`.
	 */
	private void sendReceiveRequest(String id) {
		ProgressUtil.showProgressDialog(context, context.getString(R.string.loading));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", ZNJApplication.getInstance().uid);
		params.put("couponId", id);
		HttpRequestUtil.sendHttpPostRequest(context, "ecsCouponFlow/save", params, CommonResp.class, receiveHandler);
	}
	
	/**
	 * Uses `adapter`, so it may only be called on a view built with a type constructor.
	 */
	public void setListener(OnClickListener listener) {
		couponListener = listener;
		adapter.setOnClickListener(listener);
	}
	
	/**
	 * The listener is called with a null view after each successful receive.
	 */
	public void addReceiverlistener(OnClickListener listener) {
		onReceiverListener = listener;
	}
	
	public void setNoToGoodDetail(boolean isNo) {
		isNoToGoodDetail = isNo;
	}
}
