/*
 * Pays a cut-price order from the account balance. Every resume refetches the balance and checks
 * whether a pay password exists. The confirm button first checks that the balance covers the
 * price. When needed it then verifies an SMS code, and it finally opens the password screen for a
 * result. The password that comes back is posted with the order fields to the pay endpoint. On
 * success a dialog is shown, and after two seconds the app's closedFinishActivity is called and
 * this screen finishes. The shared fields price, balance and needVerifyCode tie the view setup,
 * the click handling and the network handlers together.
 */
package com.syvafen.znj.ui.cutprice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.util.VerifyCodeCount;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

public class CutPricePaymentActivity extends BaseActivity implements View.OnClickListener {
	private View mBanlanceRechargeView;
	private TextView mTotalTextView;
	private TextView mConfrimText;
	private TextView mBanlanceLeftTextView;
	private PayPasswordErrorDialog mErrorDialog;
	private TextView mBanlanceTextView;
	private CutPriceItem mItem;
	private EditText mPhoneEditText;
	private EditText mVerificationEditText;
	private Button mGetVerificationButton;
	private VerifyCodeCount verifyCodeCount;
	private View mMobileView;

	private PayPasswordDialog mPasswordDialog; // 支付完成之后的弹框

	/**
	 * Order total taken from the float extra "price", defaulting to 0. It drives the shown total,
	 * the SMS-code threshold, the balance check, the "tprice" parameter and the amount passed to
	 * the password screen.
	 */
	private float price;
	private String orderId;
	/**
	 * Stays 0 until the balance response arrives, so confirming earlier gives the
	 * insufficient-balance toast for any positive price.
	 */
	private double balance = 0;
	private String preorderid;
	private String preprice;
	private float goodPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume, so returning from the recharge screen refreshes the
		// shown and compared balance.
		sendRequest();
		sendHasPayPwdRequest();
	}

	private void sendRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance", paramHashMap,
				UserInfoBalanceResp.class, balanceHander);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "支付", null, false, true);
		mTotalTextView = (TextView) findViewById(R.id.cut_price_pay_total_price);
		mBanlanceLeftTextView = (TextView) findViewById(R.id.cut_price_pay_balance_left_price);
		mBanlanceRechargeView = findViewById(R.id.cut_price_pay_banlance_recharge);
		mBanlanceTextView = (TextView) findViewById(R.id.cut_price_pay_balance_money);
		mPhoneEditText = (EditText) findViewById(R.id.cut_price_pay_phone_input);
		mPhoneEditText.setText(ZNJApplication.getInstance().phone);
		mVerificationEditText = (EditText) findViewById(R.id.cut_price_pay_verification_input);
		mGetVerificationButton = (Button) findViewById(R.id.cut_price_pay_get_verification_code);
		mConfrimText = (TextView) findViewById(R.id.cut_price_pay_confirm);
		mMobileView = findViewById(R.id.cut_price_payment_mobile_layout);
		// Countdown of 60000 ms ticking every 1000 ms, bound to the get-code button.
		verifyCodeCount = new VerifyCodeCount(60000, 1000, mGetVerificationButton);
		updateView();

		// This reads price, so getBundle must already have run. When 1000 compares greater than
		// price (e.g. 999.5), the phone/code section is hidden and no code is asked for; otherwise
		// (e.g. 1500) it is shown and required.
		if (Util.compareTwoDouble(1000, price) > 0) {
			mMobileView.setVisibility(View.GONE);
			needVerifyCode = false;
		} else {
			needVerifyCode = true;
			mMobileView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void bindListener() {
		mBanlanceRechargeView.setOnClickListener(this);
		mGetVerificationButton.setOnClickListener(this);
		mConfrimText.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.cut_price_payment_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		// A missing item only shows a toast; the screen stays open and the other extras are still
		// read.
		mItem = (CutPriceItem) getIntent().getSerializableExtra("item");
		orderId = getIntent().getStringExtra("orderId");
		price = getIntent().getFloatExtra("price", 0);

		preorderid = getIntent().getStringExtra("preorderid");
		preprice = getIntent().getStringExtra("preprice");
		goodPrice = getIntent().getFloatExtra("goodPrice", 0);

		if (mItem == null) {
			showToast("订单提交失败");
		}
	}

	private void updateView() {
		mTotalTextView.setText("￥" + Util.keepTwo(price));
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.cut_price_pay_banlance_recharge: // 余额充值
			startActivity(new Intent(mContext, UserBalanceRechargeActivity.class));
			break;
		case R.id.cut_price_pay_get_verification_code: // 获取验证码
			// The code is sent only for a non-empty number that passes Util.isPhone. The countdown
			// starts at once without waiting for the reply, and the failure callbacks end it
			// early.
			if (TextUtils.isEmpty(mPhoneEditText.getText().toString().trim())) {
				showToast(getString(R.string.ysh_telphone_empty));
			} else {
				String telphone = mPhoneEditText.getText().toString().trim();
				if (!Util.isPhone(telphone)) {
					showToast(getString(R.string.publish_info_phone_check_toast));
				} else {
					Map<String, Object> reqMap = new HashMap<String, Object>();
					reqMap.put("mobile", telphone);
					reqMap.put("type", "sendpay");
					ForumHttpRequestUtil.sendHttpPostRequest(this, "http://app.example/siteapp/users/sendmobile",
							reqMap, CommonResp.class, verifyCodeHandler);
					verifyCodeCount.start();
				}
			}
			break;
		case R.id.cut_price_pay_confirm:
			// A price above the balance (which includes preprice) stops here. Otherwise the flow
			// goes either through the code check (checkVerifyCode, then checkHandler, then the
			// password screen) or straight to the password screen.
			if (Util.compareTwoDouble(price, balance) > 0) {
				Toast.makeText(mContext, "您的余额不足,请充值", Toast.LENGTH_SHORT).show();
			} else {
				if (needVerifyCode) {
					String codeStr = mVerificationEditText.getText().toString().trim();
					if (StringUtil.isEmpty(codeStr)) {
						showToast("请输入短信验证码");
					} else {
						// 校验验证码
						checkVerifyCode();
					}
				} else {
					startToPayPassword();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Set only in initViews from the price threshold.
	 */
	private boolean needVerifyCode = false;

	@SuppressLint("HandlerLeak")
	private NetHandler verifyCodeHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			showToast(getString(R.string.ysh_codetophone));
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
			verifyCodeCount.onFinish();
		}

		@Override
		public void netTimeout() {
			verifyCodeCount.onFinish();
		}

		@Override
		public void networkErr() {
			verifyCodeCount.onFinish();
		}

		@Override
		public void otherErr() {
			verifyCodeCount.onFinish();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler balanceHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000: // 返回成功
				// 1000 is the success code handled here; every other what value is ignored and
				// leaves the balance unchanged.
				if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp) {
					UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;
					if (resp != null && resp.getUserInfoBalanceItem() != null) {
						// This local shadows the price field and holds the parsed preprice. The
						// stored balance becomes server balance plus preprice: e.g. "12.5" and "3"
						// give 15.5. If either parse fails, balance is reset to 0, and any
						// preprice value that did parse is still added.
						double price = 0.0;
						try {
							balance = Double.parseDouble(resp.getUserInfoBalanceItem().getBalance());
							if (!StringUtil.isEmpty(preprice)) {
								price = Double.parseDouble(preprice);
							}
						} catch (Exception e) {
							balance = 0.0;
						}
						balance = balance + price;
						mBanlanceTextView.setText("¥" + Util.keepTwo(balance));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10000 matches the request code used by startToPayPassword, and the password comes back
		// in the "pwd" extra.
		if (resultCode == RESULT_OK && requestCode == 10000
				&& data != null) {
			sendPwdRequest(data.getStringExtra("pwd"));
		}
	}

	private void sendPwdRequest(String pwd) {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("order_id", orderId);
		params.put("preorderid", preorderid);
		params.put("goodprice", goodPrice);
		params.put("tprice", price);
		// Mobile and vcode are sent even when no code was required, in which case they are
		// whatever the fields hold.
		params.put("mobile", mPhoneEditText.getText().toString().trim());
		params.put("vcode", mVerificationEditText.getText().toString().trim());
		params.put("paypwd", pwd);
		HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/onlypay", params,
				CommonResp.class, payHandler);
	}

	private Handler payHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mConfrimText.setEnabled(true);
		}

		@Override
		public void onSuccess(Message msg) {
			mPasswordDialog = new PayPasswordDialog(mContext, "支付成功！");
			mPasswordDialog.show();
			// The 2000 ms delay keeps the success dialog visible before closedFinishActivity runs
			// and this activity finishes.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ZNJApplication.getInstance().closedFinishActivity();
					finish();
				}
			}, 2000);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Error code 7007 opens a dialog. Its retry reopens password entry, and its forget
			// option opens the phone verification screen with flag true; every other error just
			// shows its message.
			if ("7007".equals(errCode)) {
				mErrorDialog = new PayPasswordErrorDialog(mContext, new PayPasswordErrorDialog.OnViewClikListener() {
					@Override
					public void onRetry() {
						startToPayPassword();
					}

					@Override
					public void onForget() {
						Intent intent = new Intent(mContext, PayPasswordPhoneActivity.class);
						intent.putExtra("flag", true);
						startActivity(intent);
					}
				});
				mErrorDialog.show();
			} else {
				showToast(errMsg);
			}
		}
	};
	/**
	 * Handles the pay-password existence check. A successful reply does nothing, while error code
	 * 7001 shows the set-password dialog, which touching outside it cannot dismiss.
	 */
	private Handler handler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			if ("7001".equals(errCode)) {
				PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(mContext);
				mSetDialog.setCanceledOnTouchOutside(false); // 点击不关闭
				mSetDialog.show();
			}
		}
	};
	/**
	 * Handles the SMS-code check; only a successful check goes on to password entry.
	 */
	private Handler checkHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			startToPayPassword();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The success dialog may still be showing if the activity is destroyed during the
		// two-second delay, so it is dismissed here rather than left on a destroyed window.
		if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
			mPasswordDialog.dismiss();
			mPasswordDialog = null;
		}
	}

	private void sendHasPayPwdRequest() {
		ProgressUtil.showProgressDialog(mContext, "加载中...", false);
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this, "paymentPasswordApp/isExist", reqMap,
				CommonResp.class, handler);
	}

	private void startToPayPassword() {
		Intent intent = new Intent(mContext, PayPasswordActivity.class);
		// The float is sent as text, e.g. 12.5f becomes "12.5".
		intent.putExtra("price", price + "");
		startActivityForResult(intent, 10000);
	}

	private void checkVerifyCode() {
		ProgressUtil.showProgressDialog(mContext, "校验中...");
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", ZNJApplication.getInstance().uid);
		param.put("vcode", mVerificationEditText.getText().toString().trim());
		param.put("mobile", mPhoneEditText.getText().toString().trim());
		// The check uses type "paycode", while the send request uses "sendpay".
		param.put("type", "paycode");
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, "http://app.example/siteapp/users/checkVerify", param,
				CommonResp.class, checkHandler);
	}
}
