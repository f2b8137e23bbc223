/*
 * Shows a popup, used when paying for goods, whose two-page ViewPager holds a UserCouponsView at
 * page 0 and a UserBounsView at page 1; the user switches pages by tapping a title or by swiping.
 * init builds everything in a fixed order, and initData passes the current listener fields to the
 * two views when it creates them, so the select listeners must be set before init. Each page
 * change moves the red flag to the active title, shows the bonus confirm bar only on page 1, and
 * reloads that page's data. setData writes the remaining balance and also passes the total to the
 * bonus view.
 */
package com.syvafen.znj.ui.cheap;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.coupon.UserBounsView;
import com.syvafen.znj.ui.userinfo.coupon.UserCouponsAdapter;
import com.syvafen.znj.ui.userinfo.coupon.UserCouponsView;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.BasePopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 *  商品支付时选择优惠券和拾贝的PopupWindow
 */
public class GoodCouponsPop extends BasePopWindow implements OnClickListener {
	private View vCouponTitle;
	private View vBounTitle;
	private View vCouponflag;
	private View vBounflag;
	private TextView vMoney;
	private TextView vBounsOk;
	private LinearLayout vBounsOkLL;
	private ViewPager viewPager;
	
	private Context context;
	private UserCouponsView couponsView;
	private UserBounsView bounsView;
	private UserCouponsAdapter adapter;
	
	private List<LinearLayout> views = new ArrayList<LinearLayout>();
	private OnClickListener couponListener;
	private OnClickListener bounListener;
	/**
	 * Keeps the context, because initData and initAdapter build their views with it after
	 * construction.
	 */
	public GoodCouponsPop(Context mContext, int layoutId) {
		super(mContext, layoutId);
		context = mContext;
	}

	@Override
	public void initViews() {
		vMoney = (TextView) view.findViewById(R.id.tv_good_need_balance);
		vCouponTitle = view.findViewById(R.id.ll_coupons_select_title);
		vBounTitle = view.findViewById(R.id.ll_bouns_select_title);
		vCouponflag = view.findViewById(R.id.tv_flag_coupons_select);
		vBounflag = view.findViewById(R.id.tv_flag_bouns_select);
		viewPager = (ViewPager) view.findViewById(R.id.vp_good_pay_coupons);
		vBounsOkLL = (LinearLayout) view.findViewById(R.id.ll_good_pay_bouns_ok);
		vBounsOk = (TextView)  view.findViewById(R.id.tv_good_pay_bouns_ok);
	}

	@Override
	public void bindLisener() {
		vCouponTitle.setOnClickListener(this);
		vBounTitle.setOnClickListener(this);
		vBounsOk.setOnClickListener(this);
		view.findViewById(R.id.good_coupons_pop_root).setOnClickListener(this);
		// Any page selection reloads that page's data, so going back to a page refreshes it rather
		// than reusing what was loaded before.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {	
			@Override
			public void onPageSelected(int position) {
				setTitleShowing(position);
				if (position == 0) {
					couponsView.requestData();
				}else if (1 == position){
					bounsView.requestData();
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	/**
	 * The order matters: initData creates the page views, initViews looks up viewPager,
	 * initAdapter needs both of these, and bindLisener attaches listeners to the looked-up views.
	 */
	public void init(int type, boolean isFromDiscount, String goodid, int count) {
		initData(type,  isFromDiscount,  goodid,  count);
		initPopupWindow();
		initViews();
		initAdapter();
		bindLisener();
	}

	private void initData(int type, boolean isFromDiscount, String goodid, int goodsCount) {
		couponsView = new UserCouponsView(context, 2, true);
		couponsView.setListener(couponListener);
		couponsView.setNoToGoodDetail(true);
		// goodType is 2 for goods from discount and 1 otherwise; for example, isFromDiscount=false
		// with count 3 calls requestData(goodid, 3, 1).
		int goodType = 2;
		if (!isFromDiscount) {
			goodType = 1;
		}
		couponsView.requestData(goodid, goodsCount, goodType);
		bounsView = new UserBounsView(context, true);
		bounsView.init(2);
		bounsView.setListener(bounListener);
		// Bonus data is fetched up front only when type is 1; otherwise it loads the first time
		// page 1 is selected.
		if (1 == type) {
			bounsView.requestData();
		}
		// The order of insertion fixes the page indices that setTitleShowing and onPageSelected
		// test: coupons are 0 and bonus is 1.
		views.add(couponsView);
		views.add(bounsView);
	}
	
	private void initAdapter() {
		adapter = new UserCouponsAdapter(context);
		adapter.setList(views);
		viewPager.setAdapter(adapter);
	}
	
	/**
	 * vMoney is looked up in initViews, so this must run after init; the bonus view gets the same
	 * total, which it uses for its own amounts.
	 */
	public void setData(double totalPrice) {
		vMoney.setText("还需余额支付¥" + Util.keepTwo(totalPrice));
		if (bounsView != null) {
			bounsView.setTotalNeeddMoney(totalPrice);
		}
	}
	
	public void setCouponsOrBouns(int position) {
		// Updates the titles at once, before any page change the smooth scroll may report.
		setTitleShowing(position);
		viewPager.setCurrentItem(position,true);
	}
	
	/**
	 *  优惠和拾贝标题状态切换
	 * @param position
	 */
	private void setTitleShowing(int position) {
		// Clears both flags and hides the confirm bar first, so a position other than 0 or 1
		// leaves no title marked.
		vBounflag.setBackgroundColor(0);
		vCouponflag.setBackgroundColor(0);
		vBounsOkLL.setVisibility(View.GONE);
		if (position == 0) {
			vCouponflag.setBackgroundColor(Color.RED);
		}else if (1 == position){
			vBounflag.setBackgroundColor(Color.RED);
			vBounsOkLL.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		int id = view.getId();
		switch (id) {
		case R.id.ll_coupons_select_title: {
			setCouponsOrBouns(0);
			break;
		}
		case R.id.ll_bouns_select_title:{
			setCouponsOrBouns(1);
			break;
		}
		// Covers the bonus confirm button and the popup root, so either one closes the window.
		default:
			dismissWindow();
			break;
		}
		
	}

	/**
	 * Only read by initData, so a listener set after init does not reach the coupon view.
	 */
	public void setOnCouponSelectListener(OnClickListener listener) {
		this.couponListener = listener;
	}

	public void setOnBounsSelectListener(OnClickListener listener) {
		this.bounListener = listener;
	}

	/**
	 * 需要更新拾贝总额
	 */
	public void needRefrashBouns() {
		// bounsView is created in initData, so this may only be called after init.
		bounsView.needRefrashBouns();
	}
}
