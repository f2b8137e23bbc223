/*
 * Runs a face-to-face payment to one merchant: the user pays an amount from the account balance,
 * from one of three outside payment channels, or from both. The balance arrives from the server
 * into balance. Edits to the amount keep rechargeMoney, isBalanceEnough and the "still to pay"
 * label in step. The confirm button checks the amount, may check an SMS code, then opens the
 * pay-password screen. The returned password sends the charge request, and orderCreatHandler
 * either finishes at once or hands the remaining order to sendPayRequest, which picks a channel
 * handler by payType. Each channel's success leads to UserFacePayActivity with the merchant bid.
 */
package com.syvafen.znj.ui.userinfo.scan;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.syvafen.pay.wx.WXUtil;
import com.syvafen.pay.zhifubao.PayUtil;
import com.syvafen.pay.zhifubao.Result;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.BidInfoItem;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.logic.model.UpopOrderInfoItem;
import com.syvafen.znj.logic.model.WXOrderInfoItem;
import com.syvafen.znj.logic.model.ZhiFuBaoOrderInfoItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.OrderInfoResp;
import com.syvafen.znj.logic.model.response.UpopOrderInfoResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.logic.model.response.WXOrderInfoResp;
import com.syvafen.znj.logic.model.response.ZhiFuBaoOrderInfoResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.ui.userinfo.balance.UserFacePayActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.util.VerifyCodeCount;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户便捷支付
 *
 */
public class UserScanPayActivity extends BaseActivity implements View.OnClickListener
{
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Equals the literal 1 that the pay thread in sendZhiFuBaoRequest puts in msg.what, so
	 * mHandler treats that message as a pay result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private TitlePopupWindow popupWindow;
	private View titleRightView;
	/**
	 * Any message delivered here sets isdelay back to false; the message contents are ignored.
	 */
	private Handler delayPay = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isdelay = false;
		}
	};
	private boolean isdelay = false;
	/**
	 * Set from the amount in initViews and afterTextChanged. When true, confirming requires a
	 * non-empty SMS code and runs checkVerifyCode before the password screen.
	 */
	private boolean needVerifyCode = false;
	private ImageView bidImage;
	private TextView bidName;
	private EditText price;
	private String inputPrice;
	private View mobileLayout;
	private EditText inputPhoneNumber; //手机号
	private EditText inputPhoneVerificationCode; //验证码
	private Button   getVerificationCode;//得到验证码
	private VerifyCodeCount verifyCodeCount;
	private TextView confirmPay; //立即支付按钮
	private View default_pay_method, other_pay_method; //两个checkbox
	private ImageView checked_index, checked_other_index; //两个checkbox的选中图片
	private ImageView checked_union_index, checked_wechat_index, checked_zhiFuBao_index;
	private TextView balance_account; //账户余额
	private TextView pay_need; //还需支付
	private View union_pay, wechat_pay, zhiFuBao_pay; //选择支付方式
	private View balance_charging_view;

	/**
	 * The balance starts selected, which matches the checked image set in initViews. The click
	 * handlers keep at most one of the three channel flags true, and only while ifOtherPay is
	 * true.
	 */
	private boolean ifDefaultPay = true;
	private boolean ifOtherPay = false;
	private boolean ifUnionPay = false, ifWechatPay = false, ifZhiFuBaoPay = false;

	private BidInfoItem mBidInfoItem;
	private String bid, scanResult = "";
	/**
	 * Recomputed from rechargeMoney and balance in afterTextChanged; it decides whether toggling
	 * the balance clears the channel choice and how pay_need is filled.
	 */
	private boolean isBalanceEnough = true;

	/**
	 * -1 means no outside channel is chosen. sendPayRequest sends 3 to UpopPayHandler, 5 to
	 * WXPayHandler and 1 to zhiFuBaoPayHandler. The order requests turn -1 into 1 before sending
	 * it.
	 */
	private int payType = -1;
	/**
	 * Parsed from the balance response; it stays 0 until that reply arrives, and is set to 0 if
	 * the text does not parse.
	 */
	private double balance = 0;
	/**
	 * Comes from the money extra when one is given, otherwise from the amount field each time its
	 * text changes.
	 */
	private double rechargeMoney = 0; //充值金额

	/**
	 * money is the amount string from the launching intent; when it is present, initViews locks
	 * the amount field to it.
	 */
	private String type, money; //money  金额
	private PayPasswordDialog mPasswordDialog;
	private PayPasswordErrorDialog mErrorDialog;
	private PayPasswordSetDialog mSetDialog;
	private OrderInfoItem mOrderInfoItem;
	private UpopOrderInfoItem mUpopOrderInfoItem;
	private WXOrderInfoItem mWXOrderInfoItem;
	private ZhiFuBaoOrderInfoItem mZhiFuBaoOrderInfoItem;

	private String telphone = "";
	/**
	 * Filled from the created order and sent as order_id when the remaining part is paid through a
	 * channel.
	 */
	private String orderId = "";


	/**
	 * Handles the charge response that sendPwdRequest triggers, so a created order always goes
	 * through here before any channel call.
	 */
	private NetHandler orderCreatHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// The dismiss runs before super.handleMessage, so the progress dialog that onSuccess
			// may open for the pay request stays on screen.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof OrderInfoResp) {
				OrderInfoResp resp = (OrderInfoResp) msg.obj;
				mOrderInfoItem = resp.getOrderInfoItem();
				orderId = mOrderInfoItem.getOrder_id();
				// If order_amount is missing or does not parse, isCall stays 0 and the order is
				// treated as fully paid.
				float isCall = 0F;
				try {
					isCall = Float.parseFloat(mOrderInfoItem.getOrder_amount());
				} catch (Exception e) {
				}
				// A positive amount means part of the price is left for the chosen channel.
				// Otherwise the balance covered everything: a success dialog shows, and after 2000
				// ms the merchant's result screen opens and this one closes.
				if (isCall > 0) {
					ProgressUtil.showProgressDialog(UserScanPayActivity.this, "正在提交支付...");
					sendPayRequest(); //发送支付请求
				} else {
					mPasswordDialog = new PayPasswordDialog(mContext, "支付成功！");
					mPasswordDialog.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(mContext, UserFacePayActivity.class);
							intent.putExtra("bid", bid);
							mContext.startActivity(intent);
							finish();
						}
					}, 2000);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// For error code 7007 a dialog offers retry, which reopens the password screen, or
			// forget, which opens PayPasswordPhoneActivity with flag set to true. Any other code
			// only shows the server message.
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

	private NetHandler zhiFuBaoPayHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof ZhiFuBaoOrderInfoResp) {
				ZhiFuBaoOrderInfoResp resp = (ZhiFuBaoOrderInfoResp) msg.obj;
				// The item is stored in a field because sendZhiFuBaoRequest reads it from there
				// and does nothing when it is null.
				mZhiFuBaoOrderInfoItem = resp.getZhiFuBaoOrderInfoItem();
				sendZhiFuBaoRequest();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {

			showToast(errMsg);
		}
	};

	private NetHandler UpopPayHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof UpopOrderInfoResp) {
				UpopOrderInfoResp resp = (UpopOrderInfoResp) msg.obj;
				mUpopOrderInfoItem = resp.getUpopOrderInfoItem();

				// An empty tn skips the plugin call, and the user gets no message. The mode
				// argument is passed exactly as written.
				if (!TextUtils.isEmpty(mUpopOrderInfoItem.getTn())) {
					UPPayAssistEx.startPayByJAR(UserScanPayActivity.this, PayActivity.class, null, null, mUpopOrderInfoItem.getTn(), "00");
				}

			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	private NetHandler WXPayHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof WXOrderInfoResp) {
				WXOrderInfoResp resp = (WXOrderInfoResp) msg.obj;
				mWXOrderInfoItem = resp.getwXOrderInfoItem();
				// WXUtil receives the order item and starts the app-to-app payment itself.
				WXUtil wxUtil = new WXUtil(mContext, mWXOrderInfoItem);
				wxUtil.startWeChatPay();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	/**
	 * Serves the get-code button. Every failure path, including timeout, network and other errors,
	 * calls verifyCodeCount.onFinish to end the countdown that onClick started.
	 */
	@SuppressLint("HandlerLeak")
	private NetHandler verifyCodeHandler = new  NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			showToast(getString(R.string.ysh_codetophone));
			inputPhoneVerificationCode.requestFocus();
			// Focus moves to the code field and the keyboard opens, so the user can type the code
			// from the SMS right away.
			showSoftInputFromWindow();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{
			verifyCodeCount.onFinish();
			showToast(errMsg);
		}

		@Override
		public void netTimeout()
		{
			verifyCodeCount.onFinish();
		}

		@Override
		public void networkErr()
		{
			verifyCodeCount.onFinish();
		}

		@Override
		public void otherErr()
		{
			verifyCodeCount.onFinish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.znj.cheapgoodspay");
		// Must stay paired with unregisterReceiver in onDestroy. It lets resultReceiver report
		// payment outcomes sent with this action.
		registerReceiver(resultReceiver, myIntentFilter);
		sendBalanceRequest(); //得到用户余额
		// showInfo uses bidImage and bidName, so those views must already be found by initViews
		// when this line runs.
		showInfo();
	}

	private void showInfo()
	{
		// Without merchant info the header is left as the layout defines it; the confirm button
		// refuses to pay in that case.
		if (mBidInfoItem != null)
		{
			imageLoader.displayImage(mBidInfoItem.getCoverimg(), bidImage, ZNJApplication.getInstance().optionsCircle);
			bidName.setText(mBidInfoItem.getBname()); // 获得了商家的头像和商家的名字
		}
	}

	/**
	 * The reply is handled by balanceHander, which fills balance_account and balance.
	 */
	private void sendBalanceRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		//用户id
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance", paramHashMap,
				UserInfoBalanceResp.class, balanceHander);
	}



	@Override
	protected void onDestroy() {
		unregisterReceiver(resultReceiver);
		// The dialog is dismissed here so a password dialog still showing when the activity is
		// destroyed does not outlive its window.
		if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
			mPasswordDialog.dismiss();
			mPasswordDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		NBSEventTrace.onClickEvent(v);
		switch (v.getId())
		{
			case R.id.common_title_right:
			{
				popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			}
			break;
			// Checks the phone number before sending anything. The countdown starts right after
			// the request is sent, without waiting for the reply, and verifyCodeHandler ends it
			// early if the request fails.
			case R.id.get_verification_code:
			{
				String telphone = inputPhoneNumber.getText().toString().trim();
				if (StringUtil.isEmpty(telphone))
				{
					showToast(getString(R.string.ysh_telphone_empty));
					return;
				}
				if(!Util.isPhone(telphone))
				{
					showToast(getString(R.string.publish_info_phone_check_toast));
					return;
				}
				Map<String, Object> reqMap = new HashMap<String, Object>();
				reqMap.put("mobile", telphone);
				reqMap.put("type", "sendpay");
				ForumHttpRequestUtil.sendHttpPostRequest(this, "http://api.example/siteapp/users/sendmobile", reqMap, CommonResp.class, verifyCodeHandler);
				verifyCodeCount.start();
			}
			break;
			// Toggles the balance. For example, with rechargeMoney 150 and balance 100, turning it
			// on shows 50.00元 still to pay and turning it off shows 150.00元. pay_need matters
			// beyond display, because sendPayRequest parses this text back to work out how much
			// the balance pays.
			case R.id.default_pay_method_checkbox: //选择余额支付
			{
				if (ifDefaultPay) {
					checked_index.setImageResource(R.drawable.pay_method_index);
					ifDefaultPay = false;
					pay_need.setText(Util.keepTwo(rechargeMoney) + "元");
				} else {
					checked_index.setImageResource(R.drawable.pay_method_index_checked);
					ifDefaultPay = true;
					if (isBalanceEnough) { //余额够的话优先选择余额
						pay_need.setText(Util.keepTwo(rechargeMoney) + "元");
					} else {
						pay_need.setText(Util.keepTwo((rechargeMoney - balance)) + "元");
					}
				}

				// When the balance alone can cover the amount, any balance toggle also drops the
				// outside channel and resets payType to -1, so the two sources are never both
				// picked for one payment.
				if (isBalanceEnough) {
					payType = -1;
					checked_other_index.setImageResource(R.drawable.pay_method_index);
					ifOtherPay = false;
					checked_wechat_index.setImageResource(R.drawable.pay_method_other);
					ifWechatPay = false;
					checked_union_index.setImageResource(R.drawable.pay_method_other);
					ifUnionPay = false;
					checked_zhiFuBao_index.setImageResource(R.drawable.pay_method_other);
					ifZhiFuBaoPay = false;
					mobileLayout.setVisibility(View.VISIBLE);
				} else { //余额不够就隐藏手机验证面板
					mobileLayout.setVisibility(View.GONE);
				}
			}
			break;
			case R.id.balance_charging_layout: //跳转到余额充值
			{
				startActivity(new Intent(mContext, UserBalanceRechargeActivity.class));
			}
			break;
			// Turning outside payment on defaults to the payType 3 channel and hides the phone
			// panel. If the balance suffices, the balance is deselected so the whole amount goes
			// through the channel.
			case R.id.other_pay_method_checkbox: //选择第三方支付
			{
				if (TextUtils.isEmpty(price.getText().toString())) {
					Toast.makeText(mContext, "请输入充值金额!", Toast.LENGTH_SHORT).show();
				} else if (rechargeMoney < 0.01) {
					Toast.makeText(mContext, "请输入正确的充值金额!", Toast.LENGTH_SHORT).show();
				} else {
					if (ifOtherPay) {
						payType = -1;
						checked_other_index.setImageResource(R.drawable.pay_method_index);
						ifOtherPay = false;
						checked_wechat_index.setImageResource(R.drawable.pay_method_other);
						ifWechatPay = false;
						checked_union_index.setImageResource(R.drawable.pay_method_other);
						ifUnionPay = false;
						checked_zhiFuBao_index.setImageResource(R.drawable.pay_method_other);
						ifZhiFuBaoPay = false;
					} else {
						payType = 3;
						checked_other_index.setImageResource(R.drawable.pay_method_index_checked);
						ifOtherPay = true;
						checked_union_index.setImageResource(R.drawable.pay_method_other_checked);
						ifUnionPay = true;
						mobileLayout.setVisibility(View.GONE);
						if (isBalanceEnough) {
							checked_index.setImageResource(R.drawable.pay_method_index);
							ifDefaultPay = false;
							pay_need.setText(Util.keepTwo(rechargeMoney) + "元");
						}
					}
				}
			}
			break;
			case R.id.union_pay_layout: //选择银联支付
			{
				if (TextUtils.isEmpty(price.getText().toString())) {
					Toast.makeText(mContext, "请输入充值金额!", Toast.LENGTH_SHORT).show();
				} else if (rechargeMoney < 0.01) {
					Toast.makeText(mContext, "请输入正确的充值金额!", Toast.LENGTH_SHORT).show();
				} else {
					// With a channel already active, tapping the active one turns outside payment
					// off; tapping this one while another is active moves the selection here. If
					// no channel was active, this one is selected the same way the outside-payment
					// checkbox does it.
					if (ifOtherPay) { //不是从余额支付跳转过来的
						if (ifUnionPay) {
							payType = -1;
							checked_union_index.setImageResource(R.drawable.pay_method_other);
							ifUnionPay = false;
							checked_other_index.setImageResource(R.drawable.pay_method_index);
							ifOtherPay = false;
						} else if (ifWechatPay) {
							payType = 3;
							checked_wechat_index.setImageResource(R.drawable.pay_method_other);
							ifWechatPay = false;
							checked_union_index.setImageResource(R.drawable.pay_method_other_checked);
							ifUnionPay = true;
						} else if (ifZhiFuBaoPay) {
							payType = 3;
							checked_zhiFuBao_index.setImageResource(R.drawable.pay_method_other);
							ifZhiFuBaoPay = false;
							checked_union_index.setImageResource(R.drawable.pay_method_other_checked);
							ifUnionPay = true;
						}
					} else {
						payType = 3;
						checked_union_index.setImageResource(R.drawable.pay_method_other_checked);
						ifUnionPay = true;
						checked_other_index.setImageResource(R.drawable.pay_method_index_checked);
						ifOtherPay = true;
						mobileLayout.setVisibility(View.GONE);
						if (isBalanceEnough) {
							checked_index.setImageResource(R.drawable.pay_method_index);
							ifDefaultPay = false;
							pay_need.setText(Util.keepTwo(rechargeMoney) + "元");
						}
					}
				}
			}
			break;
			case R.id.wechat_pay_layout: //选择微信支付
			{
				if (TextUtils.isEmpty(price.getText().toString())) {
					Toast.makeText(mContext, "请输入充值金额!", Toast.LENGTH_SHORT).show();
				} else if (rechargeMoney < 0.01) {
					Toast.makeText(mContext, "请输入正确的充值金额!", Toast.LENGTH_SHORT).show();
				} else {
					// Same three-way switch as the union case, with payType 5 for this channel.
					if (ifOtherPay) { //不是从余额支付跳转过来的
						if (ifUnionPay) {
							payType = 5;
							checked_union_index.setImageResource(R.drawable.pay_method_other);
							ifUnionPay = false;
							checked_wechat_index.setImageResource(R.drawable.pay_method_other_checked);
							ifWechatPay = true;
						} else if (ifWechatPay) {
							payType = -1;
							checked_wechat_index.setImageResource(R.drawable.pay_method_other);
							ifWechatPay = false;
							checked_other_index.setImageResource(R.drawable.pay_method_index);
							ifOtherPay = false;
						} else if (ifZhiFuBaoPay) {
							payType = 5;
							checked_zhiFuBao_index.setImageResource(R.drawable.pay_method_other);
							ifZhiFuBaoPay = false;
							checked_wechat_index.setImageResource(R.drawable.pay_method_other_checked);
							ifWechatPay = true;
						}
					} else {
						payType = 5;
						checked_wechat_index.setImageResource(R.drawable.pay_method_other_checked);
						ifWechatPay = true;
						checked_other_index.setImageResource(R.drawable.pay_method_index_checked);
						ifOtherPay = true;
						mobileLayout.setVisibility(View.GONE);
						if (isBalanceEnough) {
							checked_index.setImageResource(R.drawable.pay_method_index);
							ifDefaultPay = false;
							pay_need.setText(Util.keepTwo(rechargeMoney) + "元");
						}
					}
				}
			}
			break;
			case R.id.zhifubao_pay_layout: //选择支付宝支付
			{
				if (TextUtils.isEmpty(price.getText().toString())) {
					Toast.makeText(mContext, "请输入充值金额!", Toast.LENGTH_SHORT).show();
				} else if (rechargeMoney < 0.01) {
					Toast.makeText(mContext, "请输入正确的充值金额!", Toast.LENGTH_SHORT).show();
				} else {
					// Same three-way switch again, with payType 1 for this channel.
					if (ifOtherPay) { //不是从余额支付跳转过来的
						if (ifUnionPay) {
							payType = 1;
							checked_union_index.setImageResource(R.drawable.pay_method_other);
							ifUnionPay = false;
							checked_zhiFuBao_index.setImageResource(R.drawable.pay_method_other_checked);
							ifZhiFuBaoPay = true;
						} else if (ifWechatPay) {
							payType = 1;
							checked_wechat_index.setImageResource(R.drawable.pay_method_other);
							ifWechatPay = false;
							checked_zhiFuBao_index.setImageResource(R.drawable.pay_method_other_checked);
							ifZhiFuBaoPay = true;
						} else if (ifZhiFuBaoPay) {
							payType = -1;
							checked_zhiFuBao_index.setImageResource(R.drawable.pay_method_other);
							ifZhiFuBaoPay = false;
							checked_other_index.setImageResource(R.drawable.pay_method_index);
							ifOtherPay = false;
						}
					} else {
						payType = 1;
						checked_zhiFuBao_index.setImageResource(R.drawable.pay_method_other_checked);
						ifZhiFuBaoPay = true;
						checked_other_index.setImageResource(R.drawable.pay_method_index_checked);
						ifOtherPay = true;
						mobileLayout.setVisibility(View.GONE);
						if (isBalanceEnough) {
							checked_index.setImageResource(R.drawable.pay_method_index);
							ifDefaultPay = false;
							pay_need.setText(Util.keepTwo(rechargeMoney) + "元");
						}
					}
				}
			}
			break;

			// Checks run in order: merchant, amount, then enough balance. Only after all of them
			// pass does the SMS code or password step start.
			case R.id.rl_scan_pay_confirm: //立即支付
			{
				if (mBidInfoItem == null) {
					Toast.makeText(mContext, "无此商家信息,无法充值", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(price.getText().toString())) {
					Toast.makeText(mContext, "请输入正确的金额!", Toast.LENGTH_SHORT).show();
					return;
				} else if (rechargeMoney < 0.01) {
					Toast.makeText(mContext, "请输入正确的金额!", Toast.LENGTH_SHORT).show();
					return;
				}

				// A payment with no channel chosen must be covered by the balance. For example,
				// 120 against a balance of 100 with payType -1 is refused here.
				if (Util.compareTwoDouble(rechargeMoney, balance) > 0 && payType == -1) {
					Toast.makeText(mContext, "您的余额不足，请充值", Toast.LENGTH_SHORT).show();
					return;
				}

				// Only a non-empty code is required at this point; checkVerifyCode asks the server
				// to check it, and its handler opens the password screen.
				if(needVerifyCode) {
					String codeStr = inputPhoneVerificationCode.getText().toString().trim();
					if (StringUtil.isEmpty(codeStr)) {
						showToast("请输入短信验证码");
						return;
					}
					checkVerifyCode();
				} else {
					startToPayPassword();
				}
			}
			break;
			default:
				break;
		}
	}

	private void sendRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("amount", rechargeMoney);
		if (payType == -1) payType = 1;
		paramHashMap.put("payment_id", payType);
		paramHashMap.put("ftf", 1);
		paramHashMap.put("bid", bid);

		if (ifDefaultPay) { //使用余额充值，要用到手机号码
			String telphoneString = inputPhoneNumber.getText().toString().trim();
			String codeString = inputPhoneVerificationCode.getText().toString().trim();
			paramHashMap.put("mobile", telphoneString);
			paramHashMap.put("vcode", codeString);
			if (Util.compareTwoDouble(balance, rechargeMoney) > 0) {
				paramHashMap.put("surplus", rechargeMoney);
			} else {
				paramHashMap.put("surplus", balance);
			}
		} else { //不使用余额充值不要使用参数
			paramHashMap.remove("surplus");
		}

		HttpRequestUtil.sendHttpPostRequest(mContext, "balanceRecharge/charge", paramHashMap,
				OrderInfoResp.class, orderCreatHandler);
	}

	/**
	 * Called from onActivityResult with the password from PayPasswordActivity, and it builds the
	 * charge request that orderCreatHandler handles.
	 */
	private void sendPwdRequest(String pwd)
	{
		ProgressUtil.showProgressDialog(this, "正在生成订单...");
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("amount", rechargeMoney);
		// payType is changed in place, so a later sendPayRequest for this order takes the payType
		// 1 branch.
		if (payType == -1) payType = 1;
		paramHashMap.put("payment_id", payType);
		paramHashMap.put("ftf", 1);
		paramHashMap.put("bid", bid);

		String telphoneString = inputPhoneNumber.getText().toString().trim();
		String codeString = inputPhoneVerificationCode.getText().toString().trim();
		paramHashMap.put("paypwd", pwd);
		// surplus is the smaller of balance and amount. A balance of 100 against an amount of 150
		// sends 100; a balance of 200 against 150 sends 150. When they are equal, both branches
		// send the same value.
		if (ifDefaultPay) {
			paramHashMap.put("mobile", telphoneString);
			paramHashMap.put("vcode", codeString);
			if (Util.compareTwoDouble(balance, rechargeMoney) > 0) {
				paramHashMap.put("surplus", rechargeMoney);
			} else {
				paramHashMap.put("surplus", balance);
			}
		}

		HttpRequestUtil.sendHttpPostRequest(mContext, "balanceRecharge/charge", paramHashMap,
				OrderInfoResp.class, orderCreatHandler);
	}


	/**
	 * Builds the signed order string and runs the payment on a new thread, because PayTask.pay
	 * blocks until the payment screen returns.
	 */
	protected void sendZhiFuBaoRequest() {

		if (mZhiFuBaoOrderInfoItem != null) {

			// 订单
			String orderInfo = PayUtil.getOrderInfo(mZhiFuBaoOrderInfoItem);

			// 对订单做签名
			String sign = PayUtil.sign(orderInfo);
			// Only the signature is URL-encoded, as the existing note says. Every Java platform
			// must support UTF-8, so the catch branch does not run in practice.
			try {
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 完整的符合支付宝参数规范的订单信息
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + PayUtil.getSignType();

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(UserScanPayActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);

					// The result goes back through mHandler, because this runs on the worker
					// thread and the toasts and activity start must happen on the main thread.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 在子线程中调用支付
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}

	}

	/**
	 * Receives the result string from the pay thread and parses it with Result. A success opens
	 * the merchant result screen with bid and closes this one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG:
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.resultStatus;

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(UserScanPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mContext, UserFacePayActivity.class);
						intent.putExtra("bid", bid);
						mContext.startActivity(intent);
						finish();
					} else {
						//判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(UserScanPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(UserScanPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

						}
					}
					break;
				case SDK_CHECK_FLAG: {
					Toast.makeText(UserScanPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		}

		;
	};

	/**
	 * Pays the part of a created order that the balance did not cover, and sends it to the channel
	 * that payType picks.
	 */
	private void sendPayRequest()
	{
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("paymentid", payType);
		paramMap.put("order_id", orderId);
		paramMap.put("ordertype", "1");

		// The label ends in one character, 元, which the substring drops before parsing. For
		// example, with rechargeMoney 150 and "50.00元" shown, money is 50 and surplus is
		// keepTwo(100.0). If parsing fails, surplus is left out.
		String needMoney = pay_need.getText().toString().trim();
		try {
			double money = Double.parseDouble(needMoney.substring(0, (needMoney.length() - 1))); //剩余的金额还需支付,即减去余额
			paramMap.put("surplus", Util.keepTwo((rechargeMoney - money)));
		}catch (Exception e){
		}

		if (payType == 3)
		{
			HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/extrapay", paramMap, UpopOrderInfoResp.class, UpopPayHandler);
		} else if (payType == 5)
		{
			// 判断是否支持微信
			if(Util.isWXAppInstalledAndSupported(mContext, ZNJApplication.getInstance().mWXapi))
				HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/extrapay", paramMap, WXOrderInfoResp.class, WXPayHandler);
			else
			{
				// This closes the progress dialog that orderCreatHandler opened, because no
				// request goes out on this path.
				ProgressUtil.dismissProgressDialog();
				Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
			}
		} else if (payType == 1)
		{
			HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/extrapay", paramMap, ZhiFuBaoOrderInfoResp.class, zhiFuBaoPayHandler);
		}
	}

	/**
	 * Result codes map to toasts: -1 shows system_error, 500 network_error, 2000 network_timeout.
	 * Only 1000 carries the balance body.
	 */
	@SuppressLint("HandlerLeak")
	private Handler balanceHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
				case -1:
					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
					break;
				case 500:
					Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
					break;
				case 1000:
					if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp) {
						UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;
						if (resp != null && resp.getUserInfoBalanceItem() != null) {
							// The label shows the server text unchanged. isBalanceEnough is not
							// recomputed here; that happens the next time the amount text changes.
							balance_account.setText("¥ " + resp.getUserInfoBalanceItem().getBalance());
							try {
								balance = Double.parseDouble(resp.getUserInfoBalanceItem().getBalance());
							} catch (Exception e) {
								balance = 0;
							}
						}
					}
					break;
				case 2000:
					Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Receives the outcome broadcast registered in onCreate. "yes" counts as success and leads to
	 * the merchant result screen; any other value shows a failure toast. A duration of 0 is
	 * Toast.LENGTH_SHORT.
	 */
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent data) {
			String result = data.getExtras().getString("result");
			if ("yes".equals(result)) {
				Toast.makeText(UserScanPayActivity.this, "支付成功", 0).show();
				Intent intent = new Intent(mContext, UserFacePayActivity.class);
				intent.putExtra("bid", bid);
				mContext.startActivity(intent);

				finish();
			} else {
				Toast.makeText(UserScanPayActivity.this, "支付失败", 0).show();
			}

		}
	};


	@Override
	protected void onResume() {
		super.onResume();
		// Prefills the bound phone number, or shows a hint when there is none.
		if (TextUtils.isEmpty(ZNJApplication.getInstance().phone)) {
			inputPhoneNumber.setHint("您还未绑定手机号码");
		} else {
			String phone = ZNJApplication.getInstance().phone.trim();
			inputPhoneNumber.setText(phone);
		}

		// Runs on every resume, so returning from setting a pay password checks again whether one
		// exists.
		sendHasPayPwdRequest();
	}

	@Override
	public void initViews()
	{
		CommonTitleUtil.initCommonTitle(this, "面对面支付", R.drawable.news_share_icon, false, false);
		titleRightView = findViewById(R.id.common_title_right);
		popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener()
		{
			@Override
			public void onSearchViewClick()
			{
				Intent intent = new Intent(mContext, SearchMenuActivity.class);
				intent.putExtra("position", 0);
				startActivity(intent);
			}

			@Override
			public void onMineViewClick() {

			}

			@Override
			public void onHomeViewClick() {

			}
		});

		bidImage = (ImageView) findViewById(R.id.user_scan_icon);
		bidName = (TextView) findViewById(R.id.bid_name);
		price = (EditText) findViewById(R.id.scan_pay_price);
		mobileLayout = findViewById(R.id.cheap_goods_pay_mobile_layout);
		inputPhoneNumber = (EditText) findViewById(R.id.input_phone_number);
		inputPhoneVerificationCode = (EditText) findViewById(R.id.input_phone_verification_code);
		getVerificationCode = (Button)findViewById(R.id.get_verification_code);
		// Ties the countdown to the get-code button that onClick starts and verifyCodeHandler
		// ends.
		verifyCodeCount = new VerifyCodeCount(60000, 1000, getVerificationCode);
		confirmPay = (TextView) findViewById(R.id.scan_payment_confirm);
		default_pay_method = findViewById(R.id.default_pay_method_checkbox);
		other_pay_method = findViewById(R.id.other_pay_method_checkbox);
		balance_account = (TextView) findViewById(R.id.balance_account);
		balance_charging_view = findViewById(R.id.balance_charging_layout);
		pay_need = (TextView) findViewById(R.id.pay_need);
		union_pay = findViewById(R.id.union_pay_layout);
		wechat_pay = findViewById(R.id.wechat_pay_layout);
		zhiFuBao_pay = findViewById(R.id.zhifubao_pay_layout);

		checked_index = (ImageView) findViewById(R.id.checked_index);
		checked_index.setImageResource(R.drawable.pay_method_index_checked);
		checked_other_index = (ImageView) findViewById(R.id.checked_other_index);
		checked_union_index = (ImageView) findViewById(R.id.checked_union_index);
		checked_wechat_index = (ImageView) findViewById(R.id.checked_wechat_index);
		checked_zhiFuBao_index = (ImageView) findViewById(R.id.checked_zhifubao_index);

		// A preset amount is shown with a ￥ prefix and the field is locked. Double.parseDouble
		// then fails on that text in afterTextChanged, so rechargeMoney keeps the value parsed
		// here.
		if (!TextUtils.isEmpty(money)) {
			try {
				rechargeMoney = Double.parseDouble(money);
				price.setText("￥" + Util.keepTwo(rechargeMoney));
				price.setEnabled(false);
				price.setFocusable(false);
				// Amounts that compareTwoDouble(1000, amount) does not rank below 1000 need the
				// SMS code and show the phone panel.
				if (Util.compareTwoDouble(1000, rechargeMoney) > 0) {
					needVerifyCode = false;
					mobileLayout.setVisibility(View.GONE);

				} else {
					needVerifyCode = true;
					mobileLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		} else {
			price.setEnabled(true);
			price.setFocusable(true);
		}

	}

	@Override
	public void bindListener()
	{
		titleRightView.setOnClickListener(this);
		balance_charging_view.setOnClickListener(this);
		findViewById(R.id.rl_scan_pay_confirm).setOnClickListener(this);
		default_pay_method.setOnClickListener(this);
		other_pay_method.setOnClickListener(this);
		union_pay.setOnClickListener(this);
		wechat_pay.setOnClickListener(this);
		zhiFuBao_pay.setOnClickListener(this);
		getVerificationCode.setOnClickListener(this);

		// Keeps the amount text a valid number with at most two decimals. The setText calls inside
		// re-enter this watcher, and the second pass changes nothing.
		price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// A leading dot gets a 0: ".5" becomes "0.5", and the cursor is put at index 2.
				if (s.toString().trim().startsWith(".")) {
					s = "0" + s;
					price.setText(s);
					price.setSelection(s.length() - 1);
				}
				if (s.toString().trim().contains(".")) {
					// Counts the digits after the dot and cuts any beyond two. For example,
					// "12.345" has 3 digits after the dot at index 2, so it becomes substring(0,
					// 5), which is "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString()
								.subSequence(0,
										s.toString().indexOf(".") + 3);
						price.setText(s);
						price.setSelection(s.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
				inputPrice = arg0.toString();
			}

			@Override
			public void afterTextChanged(Editable money) {
				// Empty or unparsable text, for example "" after deleting everything, leaves
				// rechargeMoney at its last value.
				try {
					String price = money.toString();
					if (price.contains(".")) //最多保留两位小数
					{
						int p = price.indexOf(".");
						if (price.length() - (p + 1) > 2) {
							price = price.substring(0, p + 3);
						}
					}
					LogUtil.e("UserScanPayActivity", "afterTextChanged", "price = " + price);
					rechargeMoney = Double.parseDouble(price);
				} catch (Exception e) {

				}
				// For example, with a balance of 100, typing 120 marks the balance as short and
				// shows 20.00元 still to pay. Typing 80 shows 0.00元.
				if (Util.compareTwoDouble(rechargeMoney, balance) > 0) {
					isBalanceEnough = false;
					pay_need.setText(Util.keepTwo((rechargeMoney - balance)) + "元");
					mobileLayout.setVisibility(View.GONE);
				} else {
					isBalanceEnough = true;
					pay_need.setText("0.00元");
					mobileLayout.setVisibility(View.VISIBLE);
				}

				// This runs after the balance check, so its choice of phone panel visibility is
				// the one that stays. For example, 120 hides the panel even when the balance
				// covers it.
				if (Util.compareTwoDouble(1000, rechargeMoney) > 0) {//如果金额是大于1000需要使用验证码输入面板
					needVerifyCode = false;
					mobileLayout.setVisibility(View.GONE);
				} else {
					needVerifyCode = true;
					mobileLayout.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.user_scan_pay_activity;
	}

	@Override
	public void initAdapter()
	{
	}

	@Override
	public void getBundle()
	{
		// Reads the merchant item and the optional preset amount. Without a merchant, bid stays
		// null and confirm is refused.
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null)
		{
			mBidInfoItem = (BidInfoItem) intent.getExtras().getSerializable("bidinfoitem");
			if (mBidInfoItem != null) {
				bid = mBidInfoItem.getBid();
			}
			money = intent.getStringExtra("money");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 carries pay_result, which is compared without regard to case. Success
		// opens the merchant result screen; any other value shows a failure toast.
		if (requestCode == 10) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("pay_result");
			if ("success".equalsIgnoreCase(result)) {
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext, UserFacePayActivity.class);
				intent.putExtra("bid", bid);
				mContext.startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
			case -1: //-1就是RESULT_OK
				// 10000 is the request code that startToPayPassword uses, so only a confirmed
				// password sends the charge request.
				if (requestCode == 10000 && data != null) {
					sendPwdRequest(data.getStringExtra("pwd"));
				}
		}
	}

	private void sendHasPayPwdRequest()
	{
		// Asks whether the user has a pay password; the reply goes to handler.
		ProgressUtil.showProgressDialog(mContext, "加载中...", false);
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this, "paymentPasswordApp/isExist", reqMap, CommonResp.class, handler);
	}

	private NetHandler handler = new NetHandler(this) {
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
			// Error code 7001 opens the set-password dialog, which a touch outside cannot dismiss.
			// Success and other errors do nothing further.
			if ("7001".equals(errCode)) {
				PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(mContext);
				mSetDialog.setCanceledOnTouchOutside(false);
				mSetDialog.show();
			}
		}
	};

	private void startToPayPassword()
	{
		Intent intent = new Intent(mContext, PayPasswordActivity.class);
		// The amount goes as a string such as "150.0". The result comes back in onActivityResult
		// under request code 10000.
		intent.putExtra("price", rechargeMoney + "");
		startActivityForResult(intent, 10000);
	}

	/**
	 * Sends the typed code and phone with type "paycode", unlike the "sendpay" type used when the
	 * code was requested. Only a successful check reaches the password screen; a failure shows the
	 * server message and stops there.
	 */
	private void checkVerifyCode()
	{
		ProgressUtil.showProgressDialog(mContext, "校验中...");
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", ZNJApplication.getInstance().uid);
		param.put("vcode", inputPhoneVerificationCode.getText().toString().trim());
		param.put("mobile", inputPhoneNumber.getText().toString().trim());
		param.put("type", "paycode");

		ForumHttpRequestUtil.sendHttpPostRequest(mContext, "http://api.example/siteapp/users/checkVerify", param, CommonResp.class, checkHandler);
	}

	private NetHandler checkHandler = new NetHandler(this) {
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
}
