/*
 * Shows the user's coupons on a three-page ViewPager of UserCouponsView pages created with types
 * 2, 3 and 1. On creation, and after each receive action on the third page, it posts the uid to
 * ecsCouponFlow/canReceive and shows a marker when the reply's canReceive is "1". Tab clicks move
 * the pager. Each page change repaints the tab highlight and calls requestData on the selected
 * page. Two more links open a coupon help page in the in-app browser and open the expired-coupons
 * screen.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity;
import com.syvafen.znj.logic.model.response.UserBounsMsgResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠券列表
 */
public class UserCouponsListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Position highlighted before the current change. setSelectFlag reads it before onPageSelected
	 * overwrites it.
	 */
	private int lastSelectPosition = 0;
	/**
	 * Title ids by tab index, covering pager positions 0 to 2.
	 */
	private int[] vSelectName = new int[]{R.id.tv_coupons_select_title_1,R.id.tv_coupons_select_title_2,R.id.tv_coupons_select_title_3};
			
	/**
	 * Marker ids, matched to vSelectName by index.
	 */
	private int[] vSelectFlag = new int[]{R.id.tv_flag_coupons_select_1,R.id.tv_flag_coupons_select_2,R.id.tv_flag_coupons_select_3};
			
	private View vSelect1, vSelect2, vSelect3;
	private ViewPager viewpager;

	private List<LinearLayout> views = new ArrayList<LinearLayout>();
	private UserCouponsAdapter adapter;

	/**
	 * Marker shown only while the last reply said a coupon can be received.
	 */
	private View vHasCanReceiveFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The reply updates vHasCanReceiveFlag through hasCouponsHandler.
		sendHasCouponsRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void sendHasCouponsRequest() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the uid is sent, and the reply is parsed as a UserBounsMsgResp.
		params.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(UserCouponsListActivity.this,
				"ecsCouponFlow/canReceive", params,
				UserBounsMsgResp.class, hasCouponsHandler);
	}

	@SuppressLint("HandlerLeak")
	private Handler hasCouponsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// Only a UserBounsMsgResp delivered with code 1000 changes the marker. Other codes
				// leave it as it was.
				if (msg.obj != null && msg.obj instanceof UserBounsMsgResp) {
					UserBounsMsgResp couponsResp = (UserBounsMsgResp) msg.obj;
					// Hidden first, so any value other than "1", including null, leaves the marker
					// hidden.
					vHasCanReceiveFlag.setVisibility(View.GONE);
					if ("1".equals(couponsResp.data.getCanReceive())) {
						vHasCanReceiveFlag.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	};

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "优惠券", 0, false, true);

		vSelect1 = findViewById(R.id.ll_coupons_select_title_1);
		vSelect2 = findViewById(R.id.ll_coupons_select_title_2);
		vSelect3 = findViewById(R.id.ll_coupons_select_title_3);
		// The third tab is switched on here because the same layout also serves the two-tab
		// red-envelope screen.
		vSelect3.setVisibility(View.VISIBLE);
		vHasCanReceiveFlag = findViewById(R.id.im_user_coupons_has_flag);

		viewpager = (ViewPager) findViewById(R.id.vp_good_pay_coupons);

		// requestData is called now only for the first page. The other pages get it from
		// onPageSelected.
		UserCouponsView view1 = new UserCouponsView(this, 2);
		view1.requestData();
		
		UserCouponsView view2 = new UserCouponsView(this, 3);

		UserCouponsView view3 = new UserCouponsView(this, 1);
		// 领取后刷新可领取标记
		view3.addReceiverlistener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				sendHasCouponsRequest();
			}
		});

		// List order sets positions 0, 1 and 2, matching the tab tags set in bindListener.
		views.add(view1);
		views.add(view2);
		views.add(view3);
	}

	@Override
	public void bindListener() {
		// Each tag holds the pager position that onClick reads back.
		vSelect1.setTag(0);
		vSelect1.setOnClickListener(this);
		vSelect2.setTag(1);
		vSelect2.setOnClickListener(this);
		vSelect3.setTag(2);
		vSelect3.setOnClickListener(this);
		findViewById(R.id.tv_user_coupns_overdut).setOnClickListener(this);
		findViewById(R.id.tv_user_coupns_use_help).setOnClickListener(this);

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Runs before lastSelectPosition is updated so the previous tab can be cleared.
				setSelectFlag(position);
				lastSelectPosition = position;
				((UserCouponsView) views.get(position)).requestData();
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_coupon_list_layout;
	}

	@Override
	public void initAdapter() {
		adapter = new UserCouponsAdapter(this);
		adapter.setList(views);
		viewpager.setAdapter(adapter);
	}

	@Override
	public void getBundle() {

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.tv_user_coupns_use_help) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, XweiBrowerActivity.class);
			intent.setData(Uri
					.parse("http://www.portal.example/help/yhq.html"));
			intent.putExtra("flag", "load");
			intent.putExtra("title", "红包使用帮助");
			mContext.startActivity(intent);
		} else if (v.getId() == R.id.tv_user_coupns_overdut) {
			// Opens the expired-coupons screen as a new activity with no extras.
			startActivity(new Intent(this, UserOverdueCouponsActivity.class));
		} else {
			// Only the three tab views reach this branch, each carrying its Integer position tag.
			int position = (Integer) v.getTag();
			viewpager.setCurrentItem(position);
		}
	}

	private void setSelectFlag(int position) {
		((TextView) findViewById(vSelectName[position])).setTextColor(Color.RED);
		findViewById(vSelectFlag[position]).setVisibility(View.VISIBLE);
		((TextView) findViewById(vSelectName[lastSelectPosition])).setTextColor(Color.BLACK);
		// INVISIBLE keeps the old marker's space in the layout. For example, moving from tab 2 to
		// tab 0 turns tab 0 red with its marker shown, then turns tab 2 black with its marker
		// hidden.
		findViewById(vSelectFlag[lastSelectPosition]).setVisibility(View.INVISIBLE);
	}
}
