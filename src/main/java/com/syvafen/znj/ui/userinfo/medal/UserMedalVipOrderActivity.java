/*
 * Runs the purchase screen for one VIP medal: it shows the medal, its price and the user's
 * balance, then runs a chain of server calls when the buy button is tapped. The chain is a goods
 * check, then a check that a payment password exists, then a local balance-versus-price test, then
 * the password screen, and finally order creation with the password that screen returns. Each step
 * is started only from the success callback of the step before, so the handlers fix the order. The
 * balance field is refilled on every resume and read later by the password-exists handler.
 */
package com.syvafen.znj.ui.userinfo.medal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.logic.model.UserInfoBalanceItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.OrderInfoResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

public class UserMedalVipOrderActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showMedal reads medalMsg, medalCode, medalName, medalPrice and the view fields, so all
		// of them must already be filled when super.onCreate returns.
		showMedal();
	}

	/** 显示勋章信息 */
	private void showMedal(){
		// Position of the first "+"; the red span below covers it and the character after it, e.g.
		// for "abc+5x" start is 3 and "+5" turns red. With no "+" start is -1, setSpan throws and
		// the catch leaves the text uncoloured.
		int start = medalMsg.indexOf("+");
		SpannableString scoreText = new SpannableString(medalMsg);
		try{
			// medalCode is set only for goods ids 2021, 2020 and 2019; for any other id it stays
			// null, parseInt throws, and the image, name and colour are all skipped while the
			// score and price below are still shown.
			int code = Integer.parseInt(medalCode);
			// Codes are 1-based, so code 11 reads medalBitmap[10]; the three codes 11 to 13 use
			// indices 10 to 12.
			vMedal.setImageResource(MedalInfo.medalBitmap[code-1]);
			vMedalName.setText("VIP"+ medalName + "勋章");
			scoreText.setSpan(new ForegroundColorSpan(Color.RED), start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}catch(Exception e){
			LogUtil.e("", "", e);
		}
		// Set outside the try so the score text appears even when a step above failed.
		vScore.setText(scoreText);
		vMedalPrice.setText("¥"+medalPrice);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate means the balance is read again after coming back
		// from the recharge screen.
		sendUserBalance();
	}

	/**
	 * 获取用户余额请求
	 */
	private void sendUserBalance() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"users/balance", paramHashMap,
				UserInfoBalanceResp.class, balanceHandler);
	}

	/**
	 * 发送是否存在支付密码的请求
	 */
	private void sendHasPayPwdRequest() {
		// The dialog opened here is closed by handler.handleMessage, whatever the reply.
		ProgressUtil.showProgressDialog(mContext, "加载中...", false);
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this,
				"paymentPasswordApp/isExist", reqMap,
				CommonResp.class, handler);
	}

	/**
	 * 发送创建订单的请求
	 *
	 * @param pwdStr 支付密码
	 */
	private void sendPwdRequest(String pwdStr) {
		ProgressUtil.showProgressDialog(this, "正在生成订单...");
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		// Quantity is fixed at 1 with no shipping fee and no balance deduction, so the total
		// tprice equals the unit price gprice, and both are sent as the medal price string.
		paramHashMap.put("goodnum", 1);
		// 商品单价
		paramHashMap.put("gprice", medalPrice);
		paramHashMap.put("paypwd", pwdStr);
		paramHashMap.put("shipfee", 0);
		paramHashMap.put("groupid", gooodId);// 商品id
		paramHashMap.put("surplus", 0);// 余额
		paramHashMap.put("tprice", medalPrice);
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"orderApp/createGroupOrder", paramHashMap,
				OrderInfoResp.class, orderCreatHandler);
	}

	Handler balanceHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only code 1000 with a UserInfoBalanceResp updates the balance; other replies leave
			// the previous balance and text in place.
			if (1000 == msg.what && msg.obj != null
					&& msg.obj instanceof UserInfoBalanceResp) {
				UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;
				if (resp != null && resp.getUserInfoBalanceItem() != null) {
					UserInfoBalanceItem userInfoBalanceItem = resp
							.getUserInfoBalanceItem();
					// Kept as the raw string and parsed later by the password-exists handler for
					// the balance test.
					balance = userInfoBalanceItem.getBalance();
					vBalance.setText("¥" + balance);
				}
			}
		};
	};

	/**
	 * 检测是否存在支付密码
	 */
	private Handler handler = new NetHandler(this) {
		public void handleMessage(Message msg) {
			// Dismissed before the base class handles the message, so the spinner closes on
			// success and failure alike.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		};

		public void onSuccess(Message msg) {
			try {
				// E.g. balance "50.00" and price "68": 68 > 50, so the user is told to recharge
				// and the flow stops. If either string is null or not a number, the exception is
				// swallowed and the flow goes on to the password screen without this test.
				double mbalance = Double.parseDouble(balance);
				double price = Double.parseDouble(medalPrice);
				if (price > mbalance) {
					showToast("您余额不足，请先充值后再购买。");
					return;
				}
			} catch (Exception e) {

			}
			startToPayPassword();
		};

		public void onFailed(String errCode, String errMsg, Message msg) {
			// Error code 7001 opens the dialog for setting a payment password; other failure codes
			// show nothing here.
			if ("7001".equals(errCode)) {
				PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(
						mContext);
				mSetDialog.setCanceledOnTouchOutside(false);
				mSetDialog.show();
			}
		};
	};

	/**
	 * 创建订单返回
	 */
	private Handler orderCreatHandler = new NetHandler(this) {
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		};

		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof OrderInfoResp) {
				OrderInfoResp resp = (OrderInfoResp) msg.obj;
				OrderInfoItem mOrderInfoItem = resp.getOrderInfoItem();
				float orderAmount = 0;
				try {
					// A missing item or an unparsable amount leaves orderAmount at 0.
					orderAmount = Float.parseFloat(mOrderInfoItem.getOrder_amount());
				} catch (Exception e) {

				}
				// True for zero, negative or NaN amounts, and only then is the payment shown as
				// complete; a positive amount shows nothing.
				if (!(orderAmount > 0)) {
					PayPasswordDialog mPasswordDialog = new PayPasswordDialog(
							mContext, "支付成功！");
					mPasswordDialog.show();
					// After 1500 ms this screen closes and the medal list opens with CLEAR_TOP, so
					// a medal list already in the task is reused and the screens above it are
					// removed; the medal code goes along as "isOrder".
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							UserMedalVipOrderActivity.this.finish();
							Intent intent = new Intent();
							intent.setClass(UserMedalVipOrderActivity.this, UserMedalListActivity.class);
							intent.putExtra("isOrder", medalCode);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}, 1500);

				}

			}
		};

		public void onFailed(String errCode, String errMsg, Message msg) {
			// 7007 offers a retry, which reopens the password screen and so leads back to
			// onActivityResult, or a forgotten-password path that opens PayPasswordPhoneActivity
			// with flag true; every other code just shows the server message.
			if ("7007".equals(errCode)) {
				PayPasswordErrorDialog mErrorDialog = new PayPasswordErrorDialog(
						mContext, new PayPasswordErrorDialog.OnViewClikListener() {

					@Override
					public void onRetry() {
						startToPayPassword();
					}

					@Override
					public void onForget() {
						Intent intent = new Intent(mContext,
								PayPasswordPhoneActivity.class);
						intent.putExtra("flag", true);
						startActivity(intent);
					}
				});
				mErrorDialog.show();
			} else {
				showToast(errMsg);
			}
		};

	};

	private String balance;


	/**
	 * Request code 10000 must match the check in onActivityResult, which sends the order once this
	 * screen returns RESULT_OK with a "pwd" extra.
	 */
	private void startToPayPassword() {
		Intent intent = new Intent(mContext, PayPasswordActivity.class);
		intent.putExtra("price", medalPrice);
		startActivityForResult(intent, 10000);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "我的勋章", 0, false, true);
		vMedal = (ImageView) findViewById(R.id.im_medal_vip_order);
		vMedalName = (TextView) findViewById(R.id.tv_medal_vip_order_name);
		vMedalPrice = (TextView) findViewById(R.id.tv_medal_order_price);
		vBalance = (TextView) findViewById(R.id.tv_medal_user_balance);
		vRecharge = findViewById(R.id.ll_user_medal_balance_charge);
		vConfirm = (Button) findViewById(R.id.btn_user_medal_order);
		vScore = (TextView) findViewById(R.id.tv_medal_charge_scroll);
	}

	@Override
	public void bindListener() {
		vConfirm.setOnClickListener(this);
		vRecharge.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_medal_vip_order;
	}

	@Override
	public void initAdapter() {

	}

	private String gooodId;
	private String medalName;
	private String medalMsg;
	@Override
	public void getBundle() {
		if (getIntent() != null) {
			medalPrice = getIntent().getStringExtra("price");
			gooodId = getIntent().getStringExtra("code");
			medalName = getIntent().getStringExtra("name");
			medalMsg = getIntent().getStringExtra("msg");
			// Maps the goods id to the medal code used for the image index and for the list
			// screen's "isOrder" extra; ids other than these three leave medalCode null.
			if("2021".equals(gooodId)){
				medalCode = "11";
			}else if("2020".equals(gooodId)){
				medalCode = "12";
			}else if("2019".equals(gooodId)){
				medalCode = "13";
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ll_user_medal_balance_charge:
			Intent intent = new Intent(mContext,
					UserBalanceRechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_user_medal_order:
			startToPay();
			break;
		}
	}

	/**
	 * 开始订单支付
	 */
	private void startToPay() {
		// 商品检测
		sendCheck();
	}

	/**
	 * 商品检测
	 */
	private void sendCheck() {
		// Checks one unit of the goods under action "groupon" before any payment step; only a
		// success reply moves on to the password-exists request.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodsid", gooodId);
		paramHashMap.put("goodsnum", 1);
		paramHashMap.put("action", "groupon");

		HttpRequestUtil.sendHttpPostRequest(mContext,
				"choicenessGoodApp/goodscheck", paramHashMap,
				CommonResp.class, goodsCheckHandler);
	}

	/**
	 * goods-check 检测信息回调
	 */
	private NetHandler goodsCheckHandler = new NetHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};

		@Override
		public void onSuccess(Message msg) {
			sendHasPayPwdRequest();
		}

		public void onFailed(java.lang.String errCode, String errMsg,
				Message msg) {
			// A failed goods check shows the server message and ends the flow.
			showToast(errMsg);
		};
	};

	ImageView vMedal;
	TextView vMedalName;
	TextView vBalance;
	View vRecharge;
	Button vConfirm;
	TextView vMedalPrice;
	TextView vScore;
	private String medalPrice;
	private String medalCode;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three conditions are needed: a cancelled result, a different request or a missing
		// result Intent starts no order.
		if (resultCode == Activity.RESULT_OK && requestCode == 10000 && data != null) {
			sendPwdRequest(data.getStringExtra("pwd"));
		}
	}
}
