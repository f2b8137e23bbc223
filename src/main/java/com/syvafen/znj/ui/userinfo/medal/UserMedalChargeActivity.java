/*
 * Shows three VIP medal offers and lets the user buy one or upgrade to one. onCreate asks for the
 * user's medal list through medalHandler, which records the code of any owned VIP medal. If
 * UserHomepageActivity holds a category id, medalHandler then requests the offer list, and handler
 * fills the three rows from it. Tapping a buy button reads the offer stored in its tag and runs a
 * goods check; on success the order screen opens with that offer's details. medalCode is shared
 * state: it can be seeded from the intent extra "code" and is replaced by any matching item in the
 * medal list.
 */
package com.syvafen.znj.ui.userinfo.medal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.UserMedalItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.DiscountRecommendListResp;
import com.syvafen.znj.logic.model.response.UserMedalListResp;
import com.syvafen.znj.logic.request.DiscountCateListRequest;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.UserHomepageActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * VIP勋章
 * 
 */
public class UserMedalChargeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Replaced as a whole by the response's list on success; before that it is an empty list.
	 */
	private List<DiscountRecommentItem> list = new ArrayList<DiscountRecommentItem>();
	private String medalCode;
	/** 购买按钮 */
	private Button vBtnBuy1, vBtnBuy2, vBtnBuy3;
	/** 勋章名称 */
	private TextView vMedalName1, vMedalName2, vMedalName3;
	/** 勋章分数 */
	private TextView vScore_1, vScore_2, vScore_3;
	/** 勋章价格 */
	private TextView vMedalPrice1, vMedalPrice2, vMedalPrice3;
	/**
	 * Receives the offer list. It dismisses the loading dialog on every message before NetHandler
	 * dispatches to onSuccess or onFailed.
	 */
	private NetHandler handler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		public void onSuccess(Message msg) {
			// A missing or wrongly typed payload returns early, so the offer layout stays hidden.
			if (msg.obj == null || !(msg.obj instanceof DiscountRecommendListResp)) {
				return;
			}
			DiscountRecommendListResp resp = (DiscountRecommendListResp) msg.obj;
			list = resp.getDiscountRecommentList();
			// initViews hides this layout; it is shown only once offers have arrived.
			findViewById(R.id.ll_user_medal_vip_layout).setVisibility(
					View.VISIBLE);
			// Each offer is routed to one of the three rows by its goodid. Offers with any other
			// id fill no row but still re-run setClickable.
			for (DiscountRecommentItem item : list) {
				showMedalVipinfo(item);
			}
		};

		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		};
	};
	/**
	 * Offer behind the most recently tapped button, read by goodsCheckHandler when the check
	 * succeeds. A second tap before the reply arrives replaces it.
	 */
	private DiscountRecommentItem item;
	@SuppressLint("HandlerLeak")
	private Handler medalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			// Only what 1000 is handled; any other message just closes the dialog.
			switch (msg.what) {
			case 1000:
				if (msg.obj == null || !(msg.obj instanceof UserMedalListResp)) {
					return;
				}
				UserMedalListResp resp = (UserMedalListResp) msg.obj;
				// Exceptions thrown while walking the list, such as when it is null, are
				// swallowed, and medalCode then keeps its earlier value.
				try {
					List<UserMedalItem> levels = resp.list;
					for (UserMedalItem userMedalItem : levels) {
						// Type "1" with status "1" or "2" marks an owned VIP medal. If several
						// items match, the last one wins.
						if ("1".equals(userMedalItem.type)
								&& ("1".equals(userMedalItem.status) || "2"
										.equals(userMedalItem.status))) {
							medalCode = userMedalItem.code;
						}
					}
				} catch (Exception e) {

				}

				// Without a category id no offer request is sent, and the offer layout stays
				// hidden.
				if (!StringUtil.isEmpty(UserHomepageActivity.user_medal_vip_cate_id)) {
					sendRequest();
				}

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendUserMedalRequest();
	}

	private void sendRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("catid", UserHomepageActivity.user_medal_vip_cate_id);
		// The request posts to "benefitGoodApp/list" and reports back to handler, whose onSuccess
		// fills the rows.
		DiscountCateListRequest discountCateListRequest = new DiscountCateListRequest(
				mContext, handler, paramHashMap, "benefitGoodApp/list");
		discountCateListRequest.sendHttpRequest();
	}

	/**
	 * vip购买权限设置
	 */
	private void setClickable() {
		// All three buttons are re-enabled first, so each call starts from the same state and then
		// disables according to medalCode. For example, with "12" button 1 is grayed out, button 2
		// reads "已购买" and is disabled, and button 3 stays enabled with the upgrade label. A null
		// or unmatched code leaves all three enabled.
		vBtnBuy1.setEnabled(true);
		vBtnBuy2.setEnabled(true);
		vBtnBuy3.setEnabled(true);
		if ("11".equals(medalCode)) {
			vBtnBuy1.setText("已购买");
			vBtnBuy1.setEnabled(false);
			vBtnBuy1.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
			vBtnBuy2.setText("升 级");
			vBtnBuy3.setText("升 级");
		}
		if ("12".equals(medalCode)) {
			vBtnBuy1.setEnabled(false);
			vBtnBuy1.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
			vBtnBuy2.setText("已购买");
			vBtnBuy2.setEnabled(false);
			vBtnBuy2.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
			vBtnBuy3.setText("升 级");
		}
		if ("13".equals(medalCode)) {
			vBtnBuy1.setEnabled(false);
			vBtnBuy1.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
			vBtnBuy2.setEnabled(false);
			vBtnBuy2.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
			vBtnBuy3.setText("已购买");
			vBtnBuy3.setEnabled(false);
			vBtnBuy3.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(UserMedalChargeActivity.this, "VIP勋章", 0, false, true);
		
		// Kept hidden until the offer list loads.
		findViewById(R.id.ll_user_medal_vip_layout).setVisibility(View.GONE);
		vBtnBuy1 = (Button) findViewById(R.id.btn_medal_vip_buy_1);
		vBtnBuy2 = (Button) findViewById(R.id.btn_medal_vip_buy_2);
		vBtnBuy3 = (Button) findViewById(R.id.btn_medal_vip_buy_3);
		vMedalName1 = (TextView) findViewById(R.id.tv_medal_vip_1);
		vMedalName2 = (TextView) findViewById(R.id.tv_medal_vip_2);
		vMedalName3 = (TextView) findViewById(R.id.tv_medal_vip_3);
		vScore_1 = (TextView) findViewById(R.id.tv_medal_vip_score_1);
		vScore_2 = (TextView) findViewById(R.id.tv_medal_vip_score_2);
		vScore_3 = (TextView) findViewById(R.id.tv_medal_vip_score_3);
		vMedalPrice1 = (TextView) findViewById(R.id.tv_medal_vip_msg_1);
		vMedalPrice2 = (TextView) findViewById(R.id.tv_medal_vip_msg_2);
		vMedalPrice3 = (TextView) findViewById(R.id.tv_medal_vip_msg_3);
	}

	@Override
	public void bindListener() {
		vBtnBuy1.setOnClickListener(this);
		vBtnBuy2.setOnClickListener(this);
		vBtnBuy3.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_medal_buy_vip_layout;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		if (getIntent() != null) {
			medalCode = getIntent().getStringExtra("code");
		}
	}

	@Override
	public void onClick(View v) {
		// The tag was set by showMedalVipinfo to the DiscountRecommentItem for this row.
		item = (DiscountRecommentItem) v.getTag();
		sendCheck();
	}

	/**
	 * 抢购购买验证
	 */
	private NetHandler goodsCheckHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		// Forwards the tapped offer's goodid, market price, name and short description to the
		// order screen under the keys code, price, name and msg.
		public void onSuccess(Message msg) {
			Intent intent = new Intent();
			intent.setClass(UserMedalChargeActivity.this,
					UserMedalVipOrderActivity.class);
			intent.putExtra("code", item.getGoodid());
			intent.putExtra("price", item.getMarketprice());
			intent.putExtra("name", item.getGoodname());
			intent.putExtra("msg", item.getSmalldesc());
			startActivity(intent);
		};

		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		};
	};

	/**
	 * 发送商品检查
	 */
	private void sendCheck() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodsid", item.getGoodid());
		// The quantity is fixed at 1 and the action at "groupon" for every VIP check.
		paramHashMap.put("goodsnum", 1);
		paramHashMap.put("action", "groupon");
		HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/goodscheck",
				paramHashMap, CommonResp.class, goodsCheckHandler);
	}

	/** 添加vip勋章信息 */
	private void showMedalVipinfo(DiscountRecommentItem item) {

		String id = item.getGoodid();
		String medalMsg = item.getGroupname();
		int start = -1;
		int length = -1;
		// The first matching pattern sets the price span: "0.99" is checked before "9.9" and "99",
		// and "99" comes last because it also occurs inside "0.99".
		if (medalMsg.indexOf("0.99") >= 0) {
			start = medalMsg.indexOf("0.99");
			length = 4;
		} else if (medalMsg.indexOf("9.9") >= 0) {
			start = medalMsg.indexOf("9.9");
			length = 3;
		} else if (medalMsg.indexOf("99") >= 0) {
			start = medalMsg.indexOf("99");
			length = 2;
		}
		// indexOf gives -1 when there is no '+'. The span covers the '+' and the one character
		// after it.
		int start1 = medalMsg.indexOf("+");
		int length1 = 2;

		SpannableString string = new SpannableString(medalMsg);
		try {
			// The span starts one character before the price so that a leading sign is coloured
			// too; for "¥0.99", start is 1 and the span covers 0 to 5. When no pattern matched,
			// start is -1, so setSpan gets -2, throws, and the catch leaves the text uncoloured.
			string.setSpan(new ForegroundColorSpan(Color.RED), start - 1,
					start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {

		}
		// A missing '+' (start1 -1), or a '+' in the last position (end past the length), makes
		// setSpan throw. The catch then skips this colouring.
		try {
			string.setSpan(new ForegroundColorSpan(Color.RED), start1, start1
					+ length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {

		}
		// goodid "2021" fills row 1, "2020" row 2 and "2019" row 3. The offer is stored in the
		// button's tag for onClick.
		if ("2021".equals(id)) {
			vMedalName1.setText(item.getGoodname());
			vMedalPrice1.setText(string);
			vBtnBuy1.setTag(item);
		}
		if ("2020".equals(id)) {
			vMedalName2.setText(item.getGoodname());
			vMedalPrice2.setText(string);
			vBtnBuy2.setTag(item);
		}
		if ("2019".equals(id)) {
			vMedalName3.setText(item.getGoodname());
			vMedalPrice3.setText(string);
			vBtnBuy3.setTag(item);
		}

		// Runs after each offer, so once the loop ends the buttons reflect the final medalCode.
		setClickable();
	}

	/**
	 * 初始化勋章信息
	 */
	private void sendUserMedalRequest() {
		// medalHandler dismisses this dialog on any reply.
		ProgressUtil.showProgressDialog(this, "正在加载数据...");
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this, "ecsMedal/list",
				paramHashMap, UserMedalListResp.class, medalHandler);
	}

}
