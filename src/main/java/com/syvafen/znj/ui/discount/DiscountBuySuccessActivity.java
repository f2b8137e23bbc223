/*
 * Shows the purchase-success screen: the order passed in the intent fills a list headed by an
 * entry that holds the name extra, and any coupons or red envelopes the order granted are
 * announced in one notice dialog. goodsType "2" makes the main button open the order detail
 * instead of the coupon list. The application's isHasThatActivity flag decides whether leaving
 * goes to the sign-in screen or to the goods detail screen. The back arrow, the continue button
 * and system back all make that same choice and use CLEAR_TOP with SINGLE_TOP.
 */
package com.syvafen.znj.ui.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.discount.adapter.DiscountBuySuccessListAdapter;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.sign.SignInAdActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserInfoCouponListActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderDiscountDetailActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.MyListView;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买成功
 */
public class DiscountBuySuccessActivity extends BaseActivity implements View.OnClickListener{
	private TextView queryConsume,continueBuy;
	private MyListView mListView;
	private DiscountBuySuccessListAdapter mAdapter;
	private View titleRightView;
	private TitlePopupWindow popupWindow;
	private String name;
	private OrderInfoItem mOrderInfoItem;
	private String cateid;
	/**
	 * Set once in initViews; when true, every exit path goes to SignInAdActivity instead of
	 * DiscountGoodsDetailActivity.
	 */
	private boolean isToSign;
	private String goodsType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both steps read mOrderInfoItem, and initData also uses mAdapter without a null check, so
		// both must be set by the time super.onCreate returns. With no order extra, both steps do
		// nothing.
		initData();
		showGetCouponsDialog();
	}

	private void initData() {
		if(mOrderInfoItem != null){
		ArrayList<CouponChildItem> list = mOrderInfoItem.getCouponItemList();
		// A blank CouponChildItem that carries only the name as its card number is put at position
		// 0, so the list handed to the adapter starts with the purchase name, ahead of the order's
		// coupon entries.
		CouponChildItem firstItem = new CouponChildItem();
		firstItem.setCardSn(name);
		list.add(0, firstItem);
		if(!ListUtil.isEmpty(list)){
			mAdapter.setList(list);
			}
		}


	}

	private void showGetCouponsDialog(){

		// 弹出提示对话框
		if(mOrderInfoItem!=null){
			List<UserCouponItem> coupons = mOrderInfoItem.getCoupons();
			List<UserCouponItem> bouns =mOrderInfoItem.getBouns();
			// No dialog is shown when the order granted neither coupons nor red envelopes.
			if(coupons.isEmpty()&&bouns.isEmpty()){
				return;
			}
			StringBuilder content = new StringBuilder();
			// Each coupon adds two lines; type "0" reads as store-wide and any other type as
			// item-specific. One type "0" coupon yields 您已获得全场优惠券一张, a newline, then 有效期至 and the
			// formatted end time.
			for (UserCouponItem item  :coupons) {
				content.append("您已获得");
				if("0".equals(item.getType())){
					content.append("全场");
				}else{
					content.append("商品");
				}
				content.append("优惠券一张");
				content.append("\n");
				content.append(" 有效期至");
				content.append(TimeUtil.formatTime(item.getEndTime()));
				content.append("\n");
			}

			// Red envelopes follow the coupons and each one states its amount: getMoney of 5 gives
			// 您已获得5元红包一份 plus its validity line.
			for (UserCouponItem item  :bouns) {
				content.append("您已获得");
				content.append(item.getMoney());
				content.append("元红包一份");
				content.append("\n");
				content.append(" 有效期至");
				content.append(TimeUtil.formatTime(item.getEndTime()));
				content.append("\n");
			}
			// All grants appear in a single dialog with one confirm button, not one dialog per
			// item.
			NoticeDialogUtil.showNoticeDialog(this,content.toString(),"确定", true, null);
		}

	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "购买成功", R.drawable.news_share_icon, false, false);
		titleRightView = findViewById(R.id.common_title_right);
		queryConsume = (TextView) findViewById(R.id.dicount_buy_success_query_consume);
		continueBuy = (TextView) findViewById(R.id.dicount_buy_success_continue_buy);
		mListView = (MyListView) findViewById(R.id.dicount_buy_success_listview);		
		// For goodsType "2" the notice block is hidden with INVISIBLE, so it still takes up its
		// space, and the button reads 查看订单; onClick branches on the same value.
		if("2".equals(goodsType)){
			findViewById(R.id.ll_dis_buy_success_notice).setVisibility(View.INVISIBLE);
			queryConsume.setText("查看订单");
		}
		isToSign = ZNJApplication.getInstance().isHasThatActivity();
		if(isToSign){
			continueBuy.setText("继续签到");
		}
	}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		queryConsume.setOnClickListener(this);
		continueBuy.setOnClickListener(this);
		findViewById(R.id.common_left_back).setOnClickListener(this);
		// Only the search entry does anything: it opens SearchMenuActivity at position 1, while
		// the mine and home entries are empty.
		popupWindow = new TitlePopupWindow(
				mContext, 
				new TitlePopupWindow.onViewClickListener() {
					@Override
					public void onSearchViewClick() {
						// 打开搜索界面
						Intent intent = new Intent(mContext, SearchMenuActivity.class);
						intent.putExtra("position", 1);
						startActivity(intent);
					}
					@Override
					public void onMineViewClick() {}
					@Override
					public void onHomeViewClick() {}
				}
			);
		
	}

	@Override
	public int getActivityLayout() {
		return R.layout.discount_buy_success_activity;
	}

	@Override
	public void initAdapter() {
		mAdapter = new DiscountBuySuccessListAdapter(mContext);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void getBundle() {
		name = getIntent().getStringExtra("name");
		mOrderInfoItem = (OrderInfoItem) getIntent().getSerializableExtra("mOrderInfoItem");
		cateid = getIntent().getStringExtra("cateid");
		goodsType = getIntent().getStringExtra("goodsType");
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.common_title_right:
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		case R.id.common_left_back:
			// CLEAR_TOP with SINGLE_TOP returns to an existing instance of the target on the back
			// stack and removes the screens above it; finish then closes this one as well.
			if(isToSign){
				intent.setClass(this, SignInAdActivity.class);
			}else{
				intent.setClass(this, DiscountGoodsDetailActivity.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.dicount_buy_success_query_consume:
			// This branch needs mOrderInfoItem, since its order id is passed on to the detail
			// screen.
			if("2".equals(goodsType)){
				intent.setClass(this, UserOrderDiscountDetailActivity.class);
				intent.putExtra("orderid", mOrderInfoItem.getOrder_id());
				intent.putExtra("goodsType", goodsType);
			}else{
				intent.setClass(this, UserInfoCouponListActivity.class);
			}
			// Unlike the other two buttons this one does not call finish, so this screen stays
			// beneath the next one unless the flags clear it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.dicount_buy_success_continue_buy:
			if(isToSign){
				intent.setClass(this, SignInAdActivity.class);
			}else{
				intent.setClass(this, DiscountGoodsDetailActivity.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Makes the same choice as the back arrow, but super.onBackPressed closes the screen
		// instead of finish.
		if(isToSign){
			intent.setClass(this, SignInAdActivity.class);
		}else{
			intent.setClass(this, DiscountGoodsDetailActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		super.onBackPressed();
	}
}
