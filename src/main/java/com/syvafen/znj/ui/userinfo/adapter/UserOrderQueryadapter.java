/*
 * Binds each order in the user's order list to a row showing number, date, total and a status
 * label derived from the order's payment and shipping codes, and fills a nested list with the
 * order's goods through a child adapter given the formatted date, that derived status and the
 * extension code. Tapping a goods row opens a screen chosen by the extension code. The cancel
 * button posts a cancel request whose handler toasts the result and, on success, asks the owning
 * activity to reload from page 1. The pay button only shows a notice whose confirm opens the first
 * good's discount detail.
 */
package com.syvafen.znj.ui.userinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.life.LifeQueryChargeActivity;
import com.syvafen.znj.ui.life.LifeTelephoneChargeActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderDetailActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderDiscountDetailActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryChildListItem;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryListItem;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.MyListView;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户订单列表数据适配器
 * 
 */
public class UserOrderQueryadapter extends ListViewAdapter<UserOrderQueryListItem> {
	/**
	 * Owning screen; the cancel handler uses it to reset paging and re-query, and skips that
	 * refresh when it is null.
	 */
	private UserOrderQueryActivity activity;

	public UserOrderQueryadapter(Context context, UserOrderQueryActivity activity) {
		super(context);
		this.activity = activity;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.user_orderquery_item, null);
			holder.userOrderDate = (TextView) convertView
					.findViewById(R.id.user_order_date);
			holder.userOrderNumber = (TextView) convertView
					.findViewById(R.id.user_order_number);
			holder.userOrderPrice = (TextView) convertView
					.findViewById(R.id.user_order_price);
			holder.userOrderState = (TextView) convertView
					.findViewById(R.id.user_order_state);
			holder.childListView = (MyListView) convertView
					.findViewById(R.id.user_order_item_listview);
			holder.btn1 = (TextView) convertView.findViewById(R.id.btn1);
			holder.btn2 = (TextView) convertView.findViewById(R.id.btn2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mList != null && mList.get(position) != null) {
			final UserOrderQueryListItem item = mList.get(position);
			if (item != null) {
				// Formats the order time into the shared date field, which is then handed to this
				// row's child adapter.
				date = TimeUtil.formatTime(item.userOrderDate);
				final String extensionCode = item.getExtensionCode();

				holder.userOrderNumber.setText("订单号：" + item.userOrderNumber);
				holder.userOrderDate.setText(date);
				holder.userOrderPrice.setText("订单总额：￥" + item.userOrderPrice);

				// Status text and both buttons are reset first because the view may come from a
				// row in another state; only unpaid orders turn the buttons back on.
				holder.userOrderState.setText("");
				holder.btn1.setVisibility(View.INVISIBLE);
				holder.btn2.setVisibility(View.INVISIBLE);

				// Derived status handed to the child adapter: 0 unpaid, 1 paid awaiting shipment,
				// 2 shipped, 3 completed, 4 anything else, shown as cancelled.
				int status = 0;
				if (item.userOrderState == 0) {
					holder.userOrderState.setText("未付款");
					holder.btn1.setVisibility(View.VISIBLE);// 如果未付款，则显示取消按钮
					holder.btn1.setText("取消");
					holder.btn2.setVisibility(View.VISIBLE);
					holder.btn2.setText("付款");
					status = 0;
				} else {
					// Example: paystatus 2 with shippingStatus 3 gives status 1, while paystatus 1
					// with shippingStatus 0 matches none of the branches and falls through to
					// status 4.
					if ((item.paystatus == 2)
							&& ((item.shippingStatus == 0)
									|| (item.shippingStatus == 3) || (item.shippingStatus == 5))) {
						holder.userOrderState.setText("已付款待发货");
						status = 1;
					} else if (item.shippingStatus == 1
							|| item.shippingStatus == 4) {
						holder.userOrderState.setText("已发货");
						status = 2;
					} else if (item.shippingStatus == 2) {
						holder.userOrderState.setText("交易完成");
						status = 3;
					} else {
						holder.userOrderState.setText("已取消");
						status = 4;
					}
				}

				// Listeners are rebound on every bind so they capture this row's holder and item
				// rather than those of the row the view was recycled from.
				setClickListener(holder, item);

				// A new child adapter is built per bind so its date, status and extension code
				// match this order.
				UserOrderQueryChildListAdapter adapter = new UserOrderQueryChildListAdapter(
						mContext, date, status, extensionCode);
				adapter.setList(item.childItemList);

				holder.childListView.setAdapter(adapter);
				holder.childListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Every goods row in an order leads to the same target, chosen
								// only by the extension code; for example pay_electricity opens
								// the charge query screen with chargeType 1.
								Intent i = new Intent();
								if ("pay_phone".equals(extensionCode)) { // 话费充值订单
									i.setClass(mContext,
											LifeTelephoneChargeActivity.class);
									mContext.startActivity(i);
								} else if ("pay_water".equals(extensionCode)) { // 水费缴费订单
									i.setClass(mContext,
											LifeQueryChargeActivity.class);
									i.putExtra("chargeType", 0);
									mContext.startActivity(i);
								} else if ("pay_electricity".equals(extensionCode)) { // 电费缴费订单
									i.setClass(mContext,
											LifeQueryChargeActivity.class);
									i.putExtra("chargeType", 1);
									mContext.startActivity(i);
								} else if ("pay_gas".equals(extensionCode)) { // 燃气缴费订单
									i.setClass(mContext,
											LifeQueryChargeActivity.class);
									i.putExtra("chargeType", 2);
									mContext.startActivity(i);
								} else if ("group_buy".equals(extensionCode)) {
									i.setClass(mContext,
											UserOrderDiscountDetailActivity.class);
									i.putExtra("orderid", item.userOrderId);
									mContext.startActivity(i);
								} else if ("proxy_order".equals(extensionCode)) {
									i.setClass(mContext,
											UserOrderDetailActivity.class);
									i.putExtra("orderid", item.userOrderId);
									i.putExtra("extensionCode", extensionCode);
									i.putExtra("isCheap", false);
									i.putExtra("isFromOrder", true);
									mContext.startActivity(i);
								} else {
									i.setClass(mContext,
											UserOrderDetailActivity.class);
									i.putExtra("orderid", item.userOrderId);
									i.putExtra("extensionCode", extensionCode);
									i.putExtra("isCheap", true);
									i.putExtra("isFromOrder", true);
									mContext.startActivity(i);
								}
							}
						});
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip the lookups.
	 */
	private class ViewHolder {
		public TextView userOrderDate;
		public TextView userOrderNumber;
		public TextView userOrderPrice;
		public TextView userOrderState;
		public MyListView childListView;
		public TextView btn1;// 第一个按钮，取消
		public TextView btn2;// 第二个按钮，付款
	}

	/**
	 * Written by getView on each bind and read right after into the child adapter, so it holds the
	 * most recently bound row's date.
	 */
	private String date = "";
	
	/**
	 * Each handler acts only when its button's current text is the expected label, which getView
	 * sets just for unpaid orders.
	 */
	private void setClickListener(final ViewHolder holder, final UserOrderQueryListItem item) {
		holder.btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if ("取消".equals(holder.btn1.getText().toString().trim())) {

					// The progress dialog stays up until orderCancelHandler dismisses it.
					ProgressUtil.showProgressDialog(mContext, "取消订单中...");
					// The shared parameter map is cleared so no keys from an earlier request are
					// posted with this one.
					paramHashMap.clear();
					paramHashMap.put("uid", ZNJApplication.getInstance().uid);
					paramHashMap.put("orderid", item.getUserOrderId());
					HttpRequestUtil.sendHttpPostRequest(mContext,
							"orderApp/cancel", paramHashMap,
							CommonResp.class, orderCancelHandler);
				}
			}
		});

		holder.btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if ("付款".equals(holder.btn2.getText().toString().trim())) {
					// Paying is turned off: the notice says so, and its confirm opens the discount
					// detail of the order's first good, or toasts that the good is gone when the
					// order has no goods.
					NoticeDialogUtil.showNoticeDialog(mContext,
							"暂时关闭继续支付功能，如需要购买请重新下单。", "确定", true,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									NBSEventTrace.onClickEvent(v);
									if (item.getChildItemList().size() <= 0) {
										Toast.makeText(mContext, "该商品已下架或不存在", Toast.LENGTH_SHORT).show();
										return;
									}
									Intent intent = new Intent();
									intent.setClass(mContext,
											DiscountGoodsDetailActivity.class);
									intent.putExtra("goodid",
											item.getChildItemList().get(0)
													.getGoodid());
									mContext.startActivity(intent);
								}
							});

				}
			}
		});
	}

	/**
	 * Opens the screen for buying an order's goods again: utility codes open their charge screens
	 * directly, while goods orders use the first child item and toast that the good is gone when
	 * there is no child or its id is empty. Group-buy opens the discount detail, proxy_order sends
	 * a cut-price request instead of opening a screen, and anything else opens the cheap goods
	 * detail.
	 */
	protected void toBuy(UserOrderQueryListItem item) {
		Intent intent = new Intent();
		final String extensionCode = item.getExtensionCode();
		if ("pay_phone".equals(extensionCode)) { // 话费充值订单
			intent.setClass(mContext, LifeTelephoneChargeActivity.class);
			mContext.startActivity(intent);
		} else if ("pay_water".equals(extensionCode)) { // 水费缴费订单
			intent.setClass(mContext, LifeQueryChargeActivity.class);
			intent.putExtra("chargeType", 0);
			mContext.startActivity(intent);
		} else if ("pay_electricity".equals(extensionCode)) { // 电费缴费订单
			intent.setClass(mContext, LifeQueryChargeActivity.class);
			intent.putExtra("chargeType", 1);
			mContext.startActivity(intent);
		} else if ("pay_gas".equals(extensionCode)) { // 燃气缴费订单
			intent.setClass(mContext, LifeQueryChargeActivity.class);
			intent.putExtra("chargeType", 2);
			mContext.startActivity(intent);
		} else {
			if(item.getChildItemList().size() <= 0){
				Toast.makeText(mContext, "该商品已下架或不存在", Toast.LENGTH_SHORT).show();
			}else{
				
				UserOrderQueryChildListItem good = item.getChildItemList().get(0);
				if(StringUtil.isEmpty(good.getGoodid())){
					Toast.makeText(mContext, "该商品已下架或不存在", Toast.LENGTH_SHORT).show();
				}else{
					if("group_buy".equals(extensionCode)){//团购
						intent.setClass(mContext, DiscountGoodsDetailActivity.class);
						intent.putExtra("goodid", good.getGoodid());
						intent.putExtra("name", good.getGoodsTitle());
						mContext.startActivity(intent);
					} else if ("proxy_order".equals(extensionCode)) {
						CommonAdUtil.sendCutPriceRequest(mContext, good.getGoodid());
					}else{
						intent.setClass(mContext, CheapGoodsDetailActivity.class);
						intent.putExtra("goodsid", good.getGoodid());
						mContext.startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * Cart rows rebuilt by initGoodsData, cleared first so repeated calls replace rather than
	 * append.
	 */
	private ArrayList<ShoppingCartItem> goodsData = new ArrayList<ShoppingCartItem>();

	/**
	 * Converts each child item into a cart row carrying its name, count and price.
	 */
	private void initGoodsData(ArrayList<UserOrderQueryChildListItem> list) {
		goodsData.clear();
		for (UserOrderQueryChildListItem item : list) {
			ShoppingCartItem data = new ShoppingCartItem();
			data.setGoods_name(item.getGoodsTitle());
			try {
				// A count that does not parse as an integer, such as "2件", falls back to 1.
				data.setGoods_number(Integer.parseInt(item.getGoodsCount()));
			} catch (Exception e) {
				data.setGoods_number(1);
			}
			data.setGoods_price(item.getGoodsPrice());
			goodsData.add(data);
		}
	}

	/**
	 * Request parameters shared by every cancel request from this adapter.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	/** 订单取消 */
	private NetHandler orderCancelHandler = new NetHandler(mContext) {

		// Dismisses the cancel progress dialog after the base handler has processed the message.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			// On success the list is reloaded from page 1 under a refresh progress dialog, so the
			// cancelled order shows its new state.
			Toast.makeText(mContext, "订单已取消", Toast.LENGTH_SHORT).show();
			if (activity != null) {
				ProgressUtil.showProgressDialog(mContext, "订单刷新中...");
				activity.setPage(1);
				activity.sendQueryRequest();// 刷新列表
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Failures show the error message returned with the response.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
}
