/*
 * Shows the detail of one order. It reads the order id and goods type from the launching intent,
 * posts an order-detail request each time the screen resumes, and fills the views from the reply
 * in orderQueryHandler. That reply also sets the state the click handler reads later:
 * canBackgoods, goodId, mActualPayForOne and the list of coupons open to return. The refund button
 * opens the return screen with that list and the per-item paid amount when returns are allowed,
 * and shows a dialog otherwise. The goods panel opens the goods detail screen.
 */
package com.syvafen.znj.ui.userinfo.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.logic.model.UserOrderDetailQueryItem;
import com.syvafen.znj.logic.model.response.UserOrderDetailQueryResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.refund.ApplicationRetumActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserInfoCouponChildListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.MyListView;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

/******************************************
 * 订单详情页面
 ******************************************/
public class UserOrderDiscountDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private View titleRightView;
	private ImageView goodsImg;
	private TextView goodsTitle, goodsTotalPrice, goodsTotalCount, goodsOrderNumber, goodsOrderTime, goodsConsumeName;
	private TextView goodsConsumeBt;
	private MyListView mListView;
	/**
	 * Created in initAdapter and attached to mListView, so mListView must already be found by
	 * initViews.
	 */
	private UserInfoCouponChildListAdapter mAdapter;
	/** 跳转到商品详情的id */
	protected String goodId;
	/** 订单id */
	private String orderId;
	/** 商品类型 */
	private String goodsType;
	/** 是否可退货 */
	private int canBackgoods;
	private TitlePopupWindow popupWindow;
	/**
	 * The full coupon list from the latest reply, replaced on each successful query.
	 */
	private ArrayList<CouponChildItem> couponItemList;
	/** 可申请退货的券列表 */
	private ArrayList<CouponChildItem> couponNewItemList = new ArrayList<CouponChildItem>();
	/** 商品价格 */
	private String goodPrice;
	/**
	 * Derived as total minus coupon minus points, clamped at 0, then divided by the item count. It
	 * is sent to the return screen as the goodPrice extra.
	 */
	private double mActualPayForOne; // 单件商品实付款
	private TextView vGoodTotalPay;// 商品总价
	private TextView vCouponPay; // 优券支付
	private TextView vBounPay;// 积分支付
	private TextView vActualPay;// 实付款
	private View vAddressLayout; // 地址布局
	private TextView vOrderPhone; // 手机号码
	private TextView vOrderAddress; // 送货地址
	private TextView vOrderPerson; // 收件人

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the price breakdown, return state and
		// coupon list are reloaded, for example after coming back from the return screen.
		ProgressUtil.showProgressDialog(mContext, "订单详情查询中...");
		sendQueryRequest();
	}

	private void sendQueryRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("orderid", orderId);
		HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/detail", paramHashMap,
				UserOrderDetailQueryResp.class, orderQueryHandler);
	}

	/**
	 * Any parse failure, including a null string (NullPointerException), yields 0, so a missing
	 * coupon or points amount does not stop the price breakdown.
	 */
	private static double parseAmount(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler orderQueryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed before the switch, so it closes on every reply code,
			// including ones the switch ignores.
			ProgressUtil.dismissProgressDialog();
			switch (msg.what) {
				case 1000: {
					// Views are filled only when the reply object has the expected type and a
					// non-null item; otherwise the screen keeps its previous content.
					if (msg.obj != null && msg.obj instanceof UserOrderDetailQueryResp) {
						UserOrderDetailQueryResp resp = (UserOrderDetailQueryResp) msg.obj;
						UserOrderDetailQueryItem item = resp.getItem();
						if (item != null) {
							canBackgoods = item.getCanBackgoods();
							// Only the value 1 gives the red background. The button stays
							// clickable when gray, and onClick then shows the no-return dialog
							// instead.
							if (canBackgoods == 1) {
								goodsConsumeBt.setBackgroundResource(R.drawable.common_new_red_corner_bg_120);
							} else {
								goodsConsumeBt.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg);
							}

							goodsOrderNumber.setText(item.getUserOrderNumber());
							goodsTotalPrice.setText("总价：￥" + item.getUserOrderPrice());
							goodsOrderTime.setText(TimeUtil.formatPHPTimeToSecond(item.getAddtime()));

							try {
								// 订单详情
								vGoodTotalPay.setText("￥" + item.getUserOrderPrice());
								vActualPay.setText("￥" + item.getUserOrderPrice());
								// A total that fails to parse throws and skips the rest of this
								// block, so the labels keep the raw total set just above and
								// mActualPayForOne keeps its previous value. Coupon and points
								// amounts that fail to parse count as 0.
								double money = Double.parseDouble(item.getUserOrderPrice()); // 总价
								double couponMoney = parseAmount(item.getEouponMoney()); // 优券
								double bounMoney = parseAmount(item.getRedEnvelopeMoney()); // 积分
								double actualMoney = money - couponMoney - bounMoney; // 实付款
								vCouponPay.setText("-￥" + Util.keepTwo(couponMoney));
								vBounPay.setText("-￥" + Util.keepTwo(bounMoney));

								// 如果优券支付大于总价,则支付为总价
								if (couponMoney > money) {
									vCouponPay.setText("-￥" + item.getUserOrderPrice());
								}
								if (actualMoney < 0) {
									actualMoney = 0;
								}
								// 如果积分支付大于0且实付款不大于0,则积分支付显示为总价减优券
								if (bounMoney > 0 && actualMoney <= 0) {
									vBounPay.setText("-￥" + Util.keepTwo(money - couponMoney));
								}
								vActualPay.setText("￥" + Util.keepTwo(actualMoney));
								mActualPayForOne = actualMoney;
							} catch (Exception ex) {

							}

							// Only the first child item is used; the title, price, count, image
							// and goods id all come from it.
							ArrayList<UserOrderQueryChildListItem> list = item.getChildItemList();
							if (!ListUtil.isEmpty(list)) {
								UserOrderQueryChildListItem childListItem = list.get(0);
								if (childListItem != null) {
									goodId = childListItem.getGoodid();
									goodPrice = childListItem.getGoodsPrice();
									goodsTitle.setText(childListItem.getGoodsTitle());
									goodsConsumeName.setText(childListItem.getGoodsTitle());
									goodsTotalCount.setText("数量：" + childListItem.getGoodsCount());
									// 设置图片（使用IL缓存）
									ImageLoader.getInstance().displayImage(childListItem.getImgURL(), goodsImg, ZNJApplication.getInstance().options);

									// The address section, hidden in initViews, is shown only for
									// goods_style "2". It is never hidden again by a later reply.
									if ("2".equals(childListItem.goods_style)) {
										vAddressLayout.setVisibility(View.VISIBLE);
										vOrderPerson.setText("姓名：" + item.getReciver());
										vOrderPhone.setText("手机：" + item.getMobile());
										vOrderAddress.setText("地址：" + item.getProvincename() + item.getCityname() + item.getAreaname() + item.getAddress());
									}
									try {
										// Example: paid 70 with count "2" gives 35 per item. If
										// the count fails to parse, mActualPayForOne keeps the
										// whole paid amount.
										String count = childListItem.getGoodsCount();
										mActualPayForOne = mActualPayForOne / Integer.parseInt(count);
									} catch (Exception e) {

									}
								}
							}

							couponItemList = item.getCouponItemList();
							if (!ListUtil.isEmpty(couponItemList)) {
								mAdapter.setList(couponItemList);
								mAdapter.setShopprice(goodPrice);
								// Cleared before refilling, so repeated resumes do not add the
								// same coupons twice.
								couponNewItemList.clear();
								for (int i = 0; i < couponItemList.size(); i++) {
									String status = couponItemList.get(i).getStatus();
									// Only coupons with status "0" or "2" count as returnable. The
									// refund button is visible only when at least one qualifies.
									if ("0".equals(status) || "2".equals(status)) {
										couponNewItemList.add(couponItemList.get(i));
									}
								}
								if (!ListUtil.isEmpty(couponNewItemList)) {
									goodsConsumeBt.setVisibility(View.VISIBLE);
								} else {
									goodsConsumeBt.setVisibility(View.GONE);
								}
							} else {
								// With no coupons in the reply, both coupon sections are hidden.
								findViewById(R.id.order_discount_detail_consume_layout).setVisibility(View.GONE);
								findViewById(R.id.order_discount_detail_consume_listview_layout).setVisibility(View.GONE);
							}
						}
					}
				}
				break;
				// The codes -1, 500 and 2000 each show a different error toast. Any other code
				// only closes the progress dialog.
				case -1: {
					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				}
				break;
				case 500: {
					Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				break;
				case 2000: {
					Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				}
				break;
				default:
					break;
			}
		}
	};

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "订单详情",
				R.drawable.news_share_icon, false, false);
		titleRightView = this.findViewById(R.id.common_title_right);
		goodsImg = (ImageView) findViewById(R.id.order_discount_detail_goods_img);
		goodsTitle = (TextView) findViewById(R.id.order_discount_detail_goods_title);
		goodsTotalPrice = (TextView) findViewById(R.id.order_discount_detail_goods_total_price);
		goodsTotalCount = (TextView) findViewById(R.id.order_discount_detail_goods_count);
		goodsOrderNumber = (TextView) findViewById(R.id.order_discount_detail_order_number);
		goodsOrderTime = (TextView) findViewById(R.id.order_discount_detail_order_time);
		goodsConsumeName = (TextView) findViewById(R.id.order_discount_detail_consume_name);
		goodsConsumeBt = (TextView) findViewById(R.id.order_discount_detail_consume_refund);
		mListView = (MyListView) findViewById(R.id.order_discount_detail_listview);
		vGoodTotalPay = (TextView) findViewById(R.id.tv_order_detail_bouns_total);
		vCouponPay = (TextView) findViewById(R.id.tv_order_detail_coupon_money);
		vBounPay = (TextView) findViewById(R.id.tv_order_detail_bouns_money);
		vActualPay = (TextView) findViewById(R.id.tv_order_detail_money);

		// goodsType is set in getBundle, so these sections are hidden for type "2" only if
		// getBundle has run before this method.
		if ("2".equals(goodsType)) {
			findViewById(R.id.order_discount_detail_consume_layout)
					.setVisibility(View.GONE);
			findViewById(
					R.id.order_discount_detail_consume_listview_layout)
					.setVisibility(View.GONE);
		}

		vAddressLayout = findViewById(R.id.goods_address_zone);
		// Hidden until a reply whose first child item has goods_style "2".
		vAddressLayout.setVisibility(View.GONE);
		vOrderPhone = (TextView) findViewById(R.id.receipt_phoneNumber);
		vOrderAddress = (TextView) findViewById(R.id.receipt_address);
		vOrderPerson = (TextView) findViewById(R.id.receipt_person);
	}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		goodsConsumeBt.setOnClickListener(this);
		// Only the search entry acts. It opens the search screen at position 0, while the mine and
		// home entries do nothing.
		popupWindow = new TitlePopupWindow(mContext,
				new TitlePopupWindow.onViewClickListener() {
					@Override
					public void onMineViewClick() {
					}

					@Override
					public void onHomeViewClick() {
					}

					@Override
					public void onSearchViewClick() {
						Intent localIntent = new Intent(mContext,
								SearchMenuActivity.class);
						localIntent.putExtra("position", 0);
						UserOrderDiscountDetailActivity.this
								.startActivity(localIntent);
					}
				});
		// The whole goods panel is clickable and leads to the goods detail screen.
		findViewById(R.id.ll_order_discount_detail).setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_order_discount_detail_activity;
	}

	@Override
	public void initAdapter() {
		mAdapter = new UserInfoCouponChildListAdapter(mContext);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void getBundle() {
		// getStringExtra returns null when the extra is absent, and the query then sends that
		// value as orderid.
		orderId = getIntent().getStringExtra("orderid");
		goodsType = getIntent().getStringExtra("goodsType");
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.common_title_right:
				popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
				break;
			// goodId stays null until a reply with at least one child item has arrived.
			case R.id.ll_order_discount_detail: {
				Intent localIntent = new Intent();
				localIntent.setClass(this, DiscountGoodsDetailActivity.class);
				// If the goods detail screen is already in the task, the activities above it are
				// closed and it is brought forward.
				localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				localIntent.putExtra("goodid", goodId);
				startActivity(localIntent);
			}
			break;
			case R.id.order_discount_detail_consume_refund:

				// Does nothing while no coupon qualifies for return, which includes the time
				// before the first reply.
				if (!ListUtil.isEmpty(couponNewItemList)) {
					if (canBackgoods == 1) {
						Intent intent = new Intent();
						intent.setClass(this, ApplicationRetumActivity.class);
						intent.putExtra("orderid", orderId);
						// Sent as a string, for example "35.0" for the 70 / 2 case.
						intent.putExtra("goodPrice", mActualPayForOne + "");
						// Passed as a Serializable extra, so CouponChildItem objects must be
						// serializable when the intent is sent.
						intent.putExtra("couponItemList", couponNewItemList);
						startActivity(intent);
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(this);
						dialog.setTitle(null);
						dialog.setMessage("此商品不支持自助退货或已退货，如有疑问请联系客服电话 400-000-0000。");
						dialog.create();
						// The dialog can be dismissed with back or by touching outside it; it has
						// no buttons.
						dialog.setCancelable(true);
						dialog.show();
					}
				}
				break;
			default:
				break;
		}
	}
}
