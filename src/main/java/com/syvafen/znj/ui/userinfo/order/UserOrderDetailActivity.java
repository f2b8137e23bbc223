/*
 * Shows one order's details. onCreate opens a progress dialog and posts uid and orderid to
 * orderApp/detail, and orderQueryHandler fills the header views and goods list from the
 * UserOrderDetailQueryResp. The goods rows go into itemList, which the adapter displays, and into
 * goodsData, which the title's pay button passes to CheapGoodsPayActivity. The pay label appears
 * only for an unpaid order whose state is not 2. Intent flags read in getBundle decide whether
 * leaving the screen also calls UserInfoUtil.toHomeActivity.
 */
package com.syvafen.znj.ui.userinfo.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.logic.model.UserOrderDetailQueryItem;
import com.syvafen.znj.logic.model.response.UserOrderDetailQueryResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsPayActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.ui.userinfo.adapter.UserOrderDetailadapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单详情页
 */
public class UserOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	private MyListView mListView;// 商品列表
	private UserOrderDetailadapter mAdapter;
	private TextView orderNum;// 订单号
	private TextView orderPrice;// 订单总额
	private TextView payMethod;// 支付方式
	private TextView payDate;// 支付日期
	private TextView recipients;// 收货人
	private TextView phoneNumber;// 电话号码
	private View deliveryAddressLayout;// 配送地址整体，标题+内容
	private TextView deliveryAddress;// 配送地址信息
	private TextView payDateOrAddDate;// 支付时间或下单时间标题
	private View titleRightView;

	private float totalPrice = 0;

	private String orderId;

	private ArrayList<UserOrderQueryChildListItem> itemList = new ArrayList<UserOrderQueryChildListItem>();

	/**
	 * Defaults to true and is forced true by fromShoppingCart; it is passed to the adapter and,
	 * with isFromOrder, decides whether leaving goes home.
	 */
	private boolean isCheap = true;
	private String cateId = "";
	private String extensionCode;
	private boolean fromShoppingCart;
	private boolean isFromOrder;
	/**
	 * Payment copy of the order's goods, rebuilt by initGoodsData; empty until a detail reply with
	 * goods arrives.
	 */
	private ArrayList<ShoppingCartItem> goodsData = new ArrayList<ShoppingCartItem>();

	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	private Handler orderQueryHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed for every message, before the what code is checked, so error replies also
			// close the dialog.
			ProgressUtil.dismissProgressDialog();
			switch (msg.what) {
			// 1000 carries the parsed reply; -1, 500 and 2000 only toast the system_error,
			// network_error and network_timeout strings.
			case 1000:
				if (msg != null && msg.obj != null && msg.obj instanceof UserOrderDetailQueryResp) {
					UserOrderDetailQueryResp detailResp = (UserOrderDetailQueryResp) msg.obj;
					UserOrderDetailQueryItem item = detailResp.getItem();
					if (item != null) {
						orderNum.setText("订单号：" + item.getUserOrderNumber());
						orderPrice.setText("总额：￥" + item.getUserOrderPrice());
						totalPrice = Float.parseFloat(item.getUserOrderPrice());
						//余额支付
						String surpius = item.getSurplus();
						// Balance payment is shown only when surplus is non-empty, non-zero and
						// equal to orderprice. Surplus 58.00 with orderprice 58.00 shows 余额支付,
						// while surplus 20.00 with orderprice 58.00 shows the payway text.
						if(StringUtil.isEmpty(surpius) || "0.00".equals(surpius) || "0".equals(surpius) 
								|| !surpius.equals(item.getOrderprice())){
							payMethod.setText(item.getPayway());
						}else{
							payMethod.setText("余额支付");
						}
						
						recipients.setText(item.getReciver());
						// An empty mobile falls back to the phone number held by ZNJApplication.
						if (!StringUtil.isEmpty(item.getMobile())) {
							phoneNumber.setText(item.getMobile());
						} else {
							phoneNumber.setText(ZNJApplication.getInstance().phone);
						}
						if (StringUtil.isEmpty(item.getAddress())) {
							deliveryAddressLayout.setVisibility(View.GONE);
						} else {
							deliveryAddressLayout.setVisibility(View.VISIBLE);
							StringBuffer buffer = new StringBuffer();
							if (!TextUtils.isEmpty(item.getAddress())) {
								// Province, city and area are each prepended only if the street
								// address does not already contain them, so an address that
								// already includes the city name does not show it twice.
								if (!TextUtils.isEmpty(item.getProvincename()) && !item.getAddress().contains(item.getProvincename())) {
									buffer.append(item.getProvincename());
								}
								
								if (!TextUtils.isEmpty(item.getCityname()) && !item.getAddress().contains(item.getCityname())) {
									buffer.append(item.getCityname());
								}
								if (!TextUtils.isEmpty(item.getAreaname()) && !item.getAddress().contains(item.getAreaname())) {
									buffer.append(item.getAreaname());
								}									
								buffer.append(item.getAddress());
							}
							
							deliveryAddress.setText(buffer.toString());
						}

						// Shipping status 2 shows the deal time under 成交时间; any other status shows
						// the order time under 下单时间.
						if (Integer.parseInt(item.getShippingStatus()) == 2) {
							payDateOrAddDate.setText("成交时间");
							payDate.setText(TimeUtil.formatPHPTime(item.getDealtime()));
						} else {
							// For unpaid orders whose state is not 2, the title is rebuilt with 付款
							// on the right, which onClick handles as the pay action.
							if (Integer.parseInt(item.getPayStatus()) == 0 && Integer.parseInt(item.getUserOrderState())!=2) {
								CommonTitleUtil.initCommonTitle(UserOrderDetailActivity.this, "订单详情", "付款", false, false);
							}
							payDateOrAddDate.setText("下单时间");
							payDate.setText(TimeUtil.formatPHPTime(item.getAddtime()));
						}

						ArrayList<UserOrderQueryChildListItem> list = item.getChildItemList();
						handlePageList(list);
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
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "订单详情", "", false, false);
		titleRightView = findViewById(R.id.common_title_right);
		orderNum = (TextView) findViewById(R.id.order_number);
		orderPrice = (TextView) findViewById(R.id.order_total_price);
		mListView = (MyListView) findViewById(R.id.user_order_detail_listview);
		payMethod = (TextView) findViewById(R.id.pay_method);
		payDate = (TextView) findViewById(R.id.pay_date);
		payDateOrAddDate =  (TextView) findViewById(R.id.pay_or_order_date);
		recipients = (TextView) findViewById(R.id.recipients);
		phoneNumber = (TextView) findViewById(R.id.phone_number);
		deliveryAddressLayout = findViewById(R.id.delivery_address_layout);
		deliveryAddress = (TextView) findViewById(R.id.delivery_address);
	}

	@Override
	public void bindListener() {
		payMethod.setOnClickListener(this);
		payDate.setOnClickListener(this);
		recipients.setOnClickListener(this);
		phoneNumber.setOnClickListener(this);
		deliveryAddress.setOnClickListener(this);
		findViewById(R.id.common_title_left).setOnClickListener(this);
		titleRightView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_order_detail_activity;
	}

	@Override
	public void initAdapter() {
		// Uses isCheap and extensionCode from getBundle, so those must be read first; itemList
		// starts empty and handlePageList fills it later.
		mAdapter = new UserOrderDetailadapter(this, isCheap);
		mAdapter.setExtensionCode(extensionCode);
		mAdapter.setList(itemList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void getBundle() {
		orderId = getIntent().getStringExtra("orderid");
		isCheap = getIntent().getBooleanExtra("isCheap", true);
		extensionCode = getIntent().getStringExtra("extensionCode");
		cateId = getIntent().getStringExtra("cateid");
		fromShoppingCart = getIntent().getBooleanExtra("fromShoppingCart", false);
		isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
		// Coming from the shopping cart always counts as cheap, overriding the isCheap extra.
		if (fromShoppingCart) {
			isCheap = true;
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent intent = null;
		switch (v.getId()) {
		// These detail fields have listeners but do nothing when tapped.
		case R.id.pay_method:
			break;
		case R.id.pay_date:
			break;
		case R.id.recipients:
			break;
		case R.id.phone_number:
			break;
		case R.id.delivery_address:
			break;
		case R.id.common_title_right:// 付款
			// Passes goodsData and the order id with fromOrder set to true; goodsData is empty if
			// the detail reply has not arrived or had no goods.
			intent = new Intent(this, CheapGoodsPayActivity.class);
			intent.putExtra("data", goodsData);
			intent.putExtra("fromOrder", true);
			intent.putExtra("orderid", orderId);
			startActivity(intent);
			break;
		case R.id.common_title_left:
			// The title back button goes home when isCheap is true and isFromOrder is false, or
			// when fromShoppingCart is set; in every case it then finishes.
			if((isCheap && !isFromOrder) || fromShoppingCart){
				UserInfoUtil.toHomeActivity(this);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The query is sent after super.onCreate, and its handler writes into the views that
		// initViews looks up.
		ProgressUtil.showProgressDialog(mContext, "订单详情查询中...");
		sendQueryRequest();
	}

	/**
	 * 初始化当前页面列表
	 * 
	 * @param list
	 */
	private void handlePageList(ArrayList<UserOrderQueryChildListItem> list) {
		// A non-empty list rebuilds goodsData, then replaces itemList's contents in place; an
		// empty result clears the list and toasts 没有数据.
		if (!ListUtil.isEmpty(list)) {
			initGoodsData(list);
			itemList.clear();
			itemList.addAll(list);
			// Refreshing is skipped if initAdapter has not yet created the adapter; itemList still
			// holds the rows for it.
			if (mAdapter != null) {
				mAdapter.setList(itemList);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			itemList.clear();
			mAdapter.setList(itemList);
			mAdapter.notifyDataSetChanged();
			showToast("没有数据");
		}
	}

	private void initGoodsData(ArrayList<UserOrderQueryChildListItem> list) {
		goodsData.clear();
		for (UserOrderQueryChildListItem item : list) {
			ShoppingCartItem data = new ShoppingCartItem();
			data.setGoods_name(item.getGoodsTitle());
			try {
				// A goods count that does not parse as an integer falls back to 1, e.g. "2" gives
				// 2 but "abc" gives 1.
				data.setGoods_number(Integer.parseInt(item.getGoodsCount()));
			} catch (Exception e) {
				data.setGoods_number(1);
			}
			data.setGoods_price(item.getGoodsPrice());
			goodsData.add(data);
		}
	}

	/**
	 * 初始化订单详情查询参数
	 */
	private void initParams() {
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("orderid", orderId);
	}

	/**
	 * 发送订单详情查询请求
	 */
	private void sendQueryRequest() {
		initParams();
		HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/detail", paramHashMap, UserOrderDetailQueryResp.class, orderQueryHandler);
	}
	
	@Override
	public void onBackPressed() {
		// Unlike the title back button, this ignores fromShoppingCart; because getBundle forces
		// isCheap on for cart arrivals, they still go home here unless isFromOrder is set.
		if(isCheap && !isFromOrder){
			UserInfoUtil.toHomeActivity(this);
		}
		super.onBackPressed();
	}

}
