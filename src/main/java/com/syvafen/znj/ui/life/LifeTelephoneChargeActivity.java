/*
 * Runs the phone top-up screen. The user picks a face value of 100, 200, 300 or 500, then pays
 * either from the account balance or through UnionPay, WeChat or Alipay, and confirms with a
 * payment password. onResume refreshes the balance and the bound phone, and checks whether a
 * payment password exists. Submit opens the password screen, and its result posts the order; when
 * the order reply still shows an amount owed, sendPayRequest fetches channel-specific pay data and
 * hands it to the matching SDK. The fields chargeMoney, payMoney, balance, payType and orderId
 * carry the user's choice into every request, and each server reply arrives on its own handler.
 */
package com.syvafen.znj.ui.life;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.syvafen.znj.ui.userinfo.UserBindTelphoneActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.util.VerifyCodeCount;
import com.syvafen.znj.widget.NetHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 话费充值
 *
 */
public class LifeTelephoneChargeActivity extends BaseActivity implements
        View.OnClickListener {

    /* 支付宝相关 */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message what codes read by zhifubaoResultHandler; SDK_PAY_FLAG tags the result string posted
     * back by the Alipay payment thread.
     */
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Shows the bound phone number; submit is refused while its text is empty.
     */
    private TextView mPhoneTextView;
    private Button bindPhoneBt;

    /**
     * Shows the price to be charged; showBalanceMoney and setSelectedState rewrite it whenever the
     * amount or the payment mode changes.
     */
    private TextView mRechargeMoney;

    /**
     * The four amount buttons; onClick keeps exactly one of them selected and maps them in order
     * to the face values 100, 200, 300 and 500.
     */
    private TextView mRechargeMoney01;
    private TextView mRechargeMoney02;
    private TextView mRechargeMoney03;
    private TextView mRechargeMoney04;

    private TextView mSubmit;

    /**
     * Holds the phone and verification-code inputs; initViews hides it, selecting a third-party
     * channel hides it again, and only switching balance payment back on shows it.
     */
    private View mobileLayout;

    private EditText inputPhoneNumber;//输入手机号码
    private EditText inputPhoneVerificationCode;//输入验证码
    private Button getVerificationCode;//获取验证码

    /**
     * Countdown that drives the verification-code button; verifyCodeHandler ends it early on any
     * failure so the user can ask for a new code.
     */
    private VerifyCodeCount verifyCodeCount;

    private View balanceChargeView;
    private TextView balance_account;
    private View default_pay_method;
    private View other_pay_method;

    /**
     * Row views for the three third-party channels; clicking one sets payType and marks its
     * indicator through setSelectedState.
     */
    private View union_pay, wechat_pay, zhiFuBao_pay;

    /**
     * Check-mark images: checked_index marks balance payment, checked_other_index marks
     * third-party mode, and the other three mark the chosen channel.
     */
    private ImageView checked_index, checked_other_index,
            checked_union_index, checked_wechat_index, checked_zhiFuBao_index;

    /**
     * Face value sent as tprice. It starts at "100", matching the first button, which initViews
     * preselects.
     */
    private String chargeMoney = "100";
    /**
     * Order id from the last order reply; a non-empty value makes sendPayRequest send repay as 1.
     */
    private String orderId = "";
    /**
     * Price actually charged. It starts at 97, the balance-payment price for the default 100;
     * setSelectedState replaces it with the full face value.
     */
    private double payMoney = 97;
    /**
     * Account balance parsed from the users/balance reply; it stays 0 until the reply arrives or
     * when parsing fails.
     */
    private double balance = 0;
    /**
     * Mode flags for the two payment checkboxes; setSelectedState turns third-party mode on and
     * balance mode off together.
     */
    private boolean ifDefaultPay = true;
    private boolean ifOtherPay = false;
    /**
     * Payment channel: -1 means balance, 3 UnionPay, 5 WeChat and 1 Alipay, matching the row
     * clicks in onClick. It is sent as payment_id when the order is placed and as paymentid to
     * extrapay.
     */
    private int payType = -1;

    private OrderInfoItem mOrderInfoItem;

    private PayPasswordDialog mPasswordDialog;

    private PayPasswordErrorDialog mErrorDialog;

    private boolean isDelay = true;

    @SuppressLint("HandlerLeak")
    private Handler delayPay = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isDelay = true;
        }
    };

    /**
     * Receives the order reply posted by sendPwdRequest and decides whether a further payment step
     * is needed.
     */
    private NetHandler createOrderHandler = new NetHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Dismissing before super runs means the loading dialog closes on success and on
            // failure alike.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg != null && msg.obj != null
                    && msg.obj instanceof OrderInfoResp) {
                OrderInfoResp resp = (OrderInfoResp) msg.obj;

                mOrderInfoItem = resp.getOrderInfoItem();

                if (mOrderInfoItem != null) {
                    orderId = mOrderInfoItem.getOrder_id();
                    // The amount still owed comes from order_amount; an unparsable value leaves it
                    // at 0, so the order is treated as fully paid.
                    float isNeedOtherPay = 0.0f;
                    try {
                        isNeedOtherPay = Float.parseFloat(mOrderInfoItem
                                .getOrder_amount());
                    } catch (Exception e) {
                    }
                    // For example, order_amount "3.00" parses to 3.0 and continues to
                    // sendPayRequest, while "0.00" shows the success dialog.
                    if (isNeedOtherPay > 0) {
                        // 跳转到其他支付
                        sendPayRequest();
                    } else {
                        mPasswordDialog = new PayPasswordDialog(mContext, "充值成功！");
                        mPasswordDialog.show();
                        // The 2000 ms delay keeps the success dialog visible before the screen
                        // closes.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    }
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // Error code 7007 opens the error dialog. Retry reopens the password screen; forget
            // opens PayPasswordPhoneActivity with flag set to true. Every other code just shows
            // the message.
            if ("7007".equals(errCode)) {
                mErrorDialog = new PayPasswordErrorDialog(mContext,
                        new PayPasswordErrorDialog.OnViewClikListener() {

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
        }
    };

    /**
     * Handles the extrapay reply for balance payment (payType -1); a CommonResp counts as success
     * and closes the screen.
     */
    private NetHandler balancePayHandler = new NetHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {

            if (msg != null && msg.obj != null
                    && msg.obj instanceof CommonResp) {
                Toast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show();
                finish();
            }

        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    /**
     * Handles the extrapay reply for UnionPay (payType 3); the plugin is started only when the
     * reply carries a non-empty tn.
     */
    private NetHandler UpopPayHandler = new NetHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {

            if (msg != null && msg.obj != null
                    && msg.obj instanceof UpopOrderInfoResp) {
                UpopOrderInfoResp resp = (UpopOrderInfoResp) msg.obj;

                UpopOrderInfoItem mUpopOrderInfoItem = resp
                        .getUpopOrderInfoItem();

                if (mUpopOrderInfoItem != null
                        && !StringUtil
                        .isEmpty(mUpopOrderInfoItem.getTn())) {
                    UPPayAssistEx.startPayByJAR(LifeTelephoneChargeActivity.this,
                            PayActivity.class, null, null,
                            mUpopOrderInfoItem.getTn(), "00");
                }

            }

        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    /**
     * Handles the extrapay reply for WeChat (payType 5); the final outcome comes back later as a
     * broadcast to weixinResultReceiver.
     */
    private NetHandler WXPayHandler = new NetHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {

            if (msg != null && msg.obj != null
                    && msg.obj instanceof WXOrderInfoResp) {
                WXOrderInfoResp resp = (WXOrderInfoResp) msg.obj;

                WXOrderInfoItem mWXOrderInfoItem = resp.getwXOrderInfoItem();

                if (mWXOrderInfoItem != null) {
                    new WXUtil(mContext, mWXOrderInfoItem).startWeChatPay();
                }
            }

        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    /**
     * Handles the extrapay reply for Alipay (payType 1); a null item is passed on as is, and
     * sendZhiFuBaoSdkRequest then does nothing.
     */
    private NetHandler zhiFuBaoPayHandler = new NetHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {

            if (msg != null && msg.obj != null
                    && msg.obj instanceof ZhiFuBaoOrderInfoResp) {
                ZhiFuBaoOrderInfoResp resp = (ZhiFuBaoOrderInfoResp) msg.obj;

                ZhiFuBaoOrderInfoItem mZhiFuBaoOrderInfoItem = resp
                        .getZhiFuBaoOrderInfoItem();
                sendZhiFuBaoSdkRequest(mZhiFuBaoOrderInfoItem);
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    /**
     * 支付
     */
    @SuppressLint("HandlerLeak")
    private Handler zhifubaoResultHandler = new Handler() {

        // This Handler is created with the activity on the main thread, so the toasts and finish
        // below run on the UI thread even though the pay call itself runs on a worker thread.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 余额
     */
    @SuppressLint("HandlerLeak")
    private Handler balanceHander = new Handler() {
        // Stores the users/balance reply; only message code 1000 is handled, and its text and
        // parsed value both come from getBalance.
        public void handleMessage(android.os.Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);

            switch (msg.what) {
                case 1000:
                    if (msg != null && msg.obj != null
                            && msg.obj instanceof UserInfoBalanceResp) {
                        UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;

                        if (resp != null && resp.getUserInfoBalanceItem() != null) {
                            balance_account.setText(resp.getUserInfoBalanceItem()
                                    .getBalance() + "元");
                            // A balance that fails to parse becomes 0, so a balance-payment submit
                            // is then refused for any positive payMoney.
                            try {
                                balance = Double.parseDouble(resp
                                        .getUserInfoBalanceItem().getBalance());
                            } catch (Exception e) {
                                balance = 0;
                            }
                        }

                    }
                    break;

                default:
                    break;
            }

        }

        ;
    };
    /**
     * 获取验证码
     */
    @SuppressLint("HandlerLeak")
    private NetHandler verifyCodeHandler = new NetHandler(this) {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Unlike the other NetHandlers here, this one calls super before dismissing the
            // progress dialog.
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            showToast(getString(R.string.ysh_codetophone));
            inputPhoneVerificationCode.requestFocus();
            showSoftInputFromWindow();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            verifyCodeCount.onFinish();
            showToast(errMsg);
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

    /**
     * 微信支付
     */
    private BroadcastReceiver weixinResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent data) {
            String result = data.getExtras().getString("result");
            if ("yes".equals(result)) {
                finish();
            } else {
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver registered here is unregistered in onDestroy. The two calls must stay
        // paired, or the receiver leaks past the activity.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.znj.cheapgoodspay");
        registerReceiver(weixinResultReceiver, myIntentFilter);

        // The hint dialog shows on every visit until its button saves "1" under this key; "0" is
        // the default when nothing is stored.
        String isHit = SharedPreferencesUtil.getSharedPreferences(this,
                "sp_hit_in_phone_charge", "0");
        if ("0".equals(isHit)) {
            showHitDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also dismisses a success dialog that may still be showing while the activity goes away,
        // for example during the 2-second delay before finish.
        unregisterReceiver(weixinResultReceiver);

        if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
            mPasswordDialog.dismiss();
            mPasswordDialog = null;
        }
    }

    /**
     * Posts the user's uid to users/balance; the reply goes to balanceHander, which updates
     * balance_account and balance.
     */
    private void sendBalanceRequest() {
        ProgressUtil.showProgressDialog(mContext,
                mContext.getString(R.string.loading));

        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance",
                paramHashMap, UserInfoBalanceResp.class, balanceHander);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the balance and phone are current after the user comes back
        // from the recharge or bind-phone screens.
        sendBalanceRequest();

        // The bound phone fills both the label and inputPhoneNumber, and the order requests read
        // their mobile value from inputPhoneNumber.
        if (!StringUtil.isEmpty(ZNJApplication.getInstance().phone)) {
            mPhoneTextView.setText(ZNJApplication.getInstance().phone);
            inputPhoneNumber.setText(ZNJApplication.getInstance().phone);
        } else {
            bindPhoneBt.setVisibility(View.VISIBLE);
        }

        // Checks whether a payment password exists; handler shows the set-password dialog on error
        // code 7001.
        sendHasPayPwdRequest();
    }

    /**
     * Looks up every view and starts in the default state: the first amount and balance payment
     * selected, and the phone and code inputs hidden.
     */
    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "话费充值", null, false,
                true);

        CommonTitleUtil.initAdView(this, "6");

        mPhoneTextView = (TextView) findViewById(R.id.life_telephone_charge_phone_textview);
        bindPhoneBt = (Button) findViewById(R.id.life_telephone_charge_bindphone_bt);

        mRechargeMoney01 = (TextView) findViewById(R.id.life_telephone_charge_01);
        mRechargeMoney02 = (TextView) findViewById(R.id.life_telephone_charge_02);
        mRechargeMoney03 = (TextView) findViewById(R.id.life_telephone_charge_03);
        mRechargeMoney04 = (TextView) findViewById(R.id.life_telephone_charge_04);
        // Preselected to match the starting chargeMoney "100" and payMoney 97.
        mRechargeMoney01.setSelected(true);

        mRechargeMoney = (TextView) findViewById(R.id.life_telephone_charge_pay_money_textview);

        mobileLayout = findViewById(R.id.cheap_goods_pay_mobile_layout);
        inputPhoneNumber = (EditText) findViewById(R.id.input_phone_number);
        inputPhoneVerificationCode = (EditText) findViewById(R.id.input_phone_verification_code);
        getVerificationCode = (Button) findViewById(R.id.get_verification_code);

        // 60000 ms in total, ticking every 1000 ms, so the code button stays counting for 60
        // seconds.
        verifyCodeCount = new VerifyCodeCount(60000, 1000, getVerificationCode);

        balanceChargeView = findViewById(R.id.balance_charging_layout);
        balance_account = (TextView) findViewById(R.id.balance_account);
        default_pay_method = findViewById(R.id.default_pay_method_checkbox);
        other_pay_method = findViewById(R.id.other_pay_method_checkbox);

        union_pay = findViewById(R.id.union_pay_layout);
        wechat_pay = findViewById(R.id.wechat_pay_layout);
        zhiFuBao_pay = findViewById(R.id.zhifubao_pay_layout);

        checked_index = (ImageView) findViewById(R.id.checked_index);
        checked_other_index = (ImageView) findViewById(R.id.checked_other_index);
        checked_union_index = (ImageView) findViewById(R.id.checked_union_index);
        checked_wechat_index = (ImageView) findViewById(R.id.checked_wechat_index);
        checked_zhiFuBao_index = (ImageView) findViewById(R.id.checked_zhifubao_index);
        mSubmit = (TextView) findViewById(R.id.life_telephone_charge_submit_textview);

        checked_index.setImageResource(R.drawable.pay_method_index_checked);
        ifDefaultPay = true;
        mobileLayout.setVisibility(View.GONE);
    }

    /**
     * Routes every click, including the hint row, to onClick.
     */
    @Override
    public void bindListener() {
        mRechargeMoney01.setOnClickListener(this);
        mRechargeMoney02.setOnClickListener(this);
        mRechargeMoney03.setOnClickListener(this);
        mRechargeMoney04.setOnClickListener(this);

        bindPhoneBt.setOnClickListener(this);
        balanceChargeView.setOnClickListener(this);
        default_pay_method.setOnClickListener(this);
        other_pay_method.setOnClickListener(this);
        union_pay.setOnClickListener(this);
        wechat_pay.setOnClickListener(this);
        zhiFuBao_pay.setOnClickListener(this);

        getVerificationCode.setOnClickListener(this);

        mSubmit.setOnClickListener(this);

        findViewById(R.id.rl_hit_for_phone_charge).setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.life_telephone_charge_activity;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {

    }

    /**
     * Builds the top-up hint dialog from layout_dialog_phone_hit; onCreate calls it on first
     * visits and the hint row calls it on demand.
     */
    private void showHitDialog() {
        final Dialog dialog = new Dialog(LifeTelephoneChargeActivity.this,
                R.style.Dialog);
        LayoutInflater mLayoutInflater = LayoutInflater
                .from(LifeTelephoneChargeActivity.this);
        View layout = mLayoutInflater.inflate(R.layout.layout_dialog_phone_hit,
                null);
        TextView commonTitle = (TextView) layout
                .findViewById(R.id.tv_hit_commont_title);
        commonTitle.setText("话费充值");
        TextView hitMsg = (TextView) layout.findViewById(R.id.tv_hit_dialog_msg);
        hitMsg.setText(R.string.hit_for_phone);
        dialog.setContentView(layout);
        layout.findViewById(R.id.btn_hit_dialog_phone).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        dialog.dismiss();
                        // Saving "1" stops onCreate from showing the hint again; the hint row can
                        // still reopen it.
                        SharedPreferencesUtil.saveSharedPreferences(
                                LifeTelephoneChargeActivity.this,
                                "sp_hit_in_phone_charge", "1");
                    }
                });
        dialog.show();
        // Applied after show but still takes effect: touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.get_verification_code://发送验证码
                // The phone must be non-empty and pass Util.isPhone; otherwise a toast explains
                // the problem and nothing is sent.
                String telphone = inputPhoneNumber.getText().toString().trim();
                if (StringUtil.isEmpty(telphone)) {
                    showToast(getString(R.string.ysh_telphone_empty));
                    return;
                } else if (!Util.isPhone(telphone)) {
                    showToast(getString(R.string.publish_info_phone_check_toast));
                    return;
                }

                Map<String, Object> reqMap = new HashMap<String, Object>();
                reqMap.put("mobile", telphone);
                reqMap.put("type", "sendpay");
                ForumHttpRequestUtil.sendHttpPostRequest(this,
                        "http://api.example/siteapp/users/sendmobile", reqMap,
                        CommonResp.class, verifyCodeHandler);
                // The countdown starts as soon as the request is sent, without waiting for the
                // reply; verifyCodeHandler stops it if the send fails.
                verifyCodeCount.start();
                break;
            case R.id.life_telephone_charge_bindphone_bt:
                startActivity(new Intent(mContext, UserBindTelphoneActivity.class));
                break;

            // Each amount case selects only its own view, sets chargeMoney and reprices through
            // showBalanceMoney.
            case R.id.life_telephone_charge_01:
                mRechargeMoney01.setSelected(true);
                mRechargeMoney02.setSelected(false);
                mRechargeMoney03.setSelected(false);
                mRechargeMoney04.setSelected(false);

                chargeMoney = "100";

                showBalanceMoney();
                break;

            case R.id.life_telephone_charge_02:
                mRechargeMoney01.setSelected(false);
                mRechargeMoney02.setSelected(true);
                mRechargeMoney03.setSelected(false);
                mRechargeMoney04.setSelected(false);

                chargeMoney = "200";

                showBalanceMoney();
                break;

            case R.id.life_telephone_charge_03:
                mRechargeMoney01.setSelected(false);
                mRechargeMoney02.setSelected(false);
                mRechargeMoney03.setSelected(true);
                mRechargeMoney04.setSelected(false);

                chargeMoney = "300";

                showBalanceMoney();
                break;

            case R.id.life_telephone_charge_04:
                mRechargeMoney01.setSelected(false);
                mRechargeMoney02.setSelected(false);
                mRechargeMoney03.setSelected(false);
                mRechargeMoney04.setSelected(true);

                chargeMoney = "500";

                showBalanceMoney();
                break;

            // Toggles balance payment. Turning it off clears only ifDefaultPay and leaves payType
            // as it was. Turning it on resets payType to -1, clears third-party mode and shows the
            // inputs. In both cases the channel indicators are cleared and the price is
            // recalculated.
            case R.id.default_pay_method_checkbox:
                if (ifDefaultPay) {
                    checked_index
                            .setImageResource(R.drawable.pay_method_index);
                    ifDefaultPay = false;
                    mobileLayout.setVisibility(View.GONE);
                } else {
                    payType = -1;

                    checked_index
                            .setImageResource(R.drawable.pay_method_index_checked);
                    ifDefaultPay = true;
                    ifOtherPay = false;
                    mobileLayout.setVisibility(View.VISIBLE);
                }

                showBalanceMoney();

                checked_other_index
                        .setImageResource(R.drawable.pay_method_index);
                checked_wechat_index
                        .setImageResource(R.drawable.pay_method_other);
                checked_union_index
                        .setImageResource(R.drawable.pay_method_other);
                checked_zhiFuBao_index
                        .setImageResource(R.drawable.pay_method_other);
                break;

            case R.id.balance_charging_layout:
                startActivity(new Intent(mContext, UserBalanceRechargeActivity.class));
                break;

            // Toggles third-party mode. Turning it off returns payType to -1 and clears every
            // channel mark; turning it on defaults to UnionPay (payType 3).
            case R.id.other_pay_method_checkbox:
                if (ifOtherPay) {
                    payType = -1;

                    ifOtherPay = false;

                    checked_other_index
                            .setImageResource(R.drawable.pay_method_index);

                    checked_wechat_index
                            .setImageResource(R.drawable.pay_method_other);
                    checked_union_index
                            .setImageResource(R.drawable.pay_method_other);
                    checked_zhiFuBao_index
                            .setImageResource(R.drawable.pay_method_other);
                } else {
                    payType = 3;
                    setSelectedState(checked_union_index);

                }

                break;

            case R.id.union_pay_layout:
                payType = 3;
                setSelectedState(checked_union_index);
                break;

            case R.id.wechat_pay_layout:
                payType = 5;
                setSelectedState(checked_wechat_index);
                break;

            case R.id.zhifubao_pay_layout:
                payType = 1;
                setSelectedState(checked_zhiFuBao_index);
                break;
            case R.id.rl_hit_for_phone_charge:
                showHitDialog();
                break;
            // Only balance payment checks funds. For example, with 200 picked, payMoney is 194, so
            // a balance of 150 is refused. The order is placed later, once the password screen
            // returns a password.
            case R.id.life_telephone_charge_submit_textview:
                //信息提交
                if (payType == -1 && Util.compareTwoDouble(payMoney, balance) > 0) {
                    Toast.makeText(mContext, "您的余额不足,请充值", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if(StringUtil.isEmpty(mPhoneTextView.getText().toString().trim())){
                    showToast("您还未绑定手机号");
                    return;
                }
                startToPayPassword();
                break;

            default:
                break;
        }

    }

    /**
     * Switches to third-party mode and charges the full face value. For example, chargeMoney "300"
     * sets payMoney to 300.0 and shows ¥300 instead of ¥291; a failed parse keeps the previous
     * payMoney.
     */
    private void setSelectedState(ImageView imageView) {
        ifOtherPay = true;
        ifDefaultPay = false;
        checked_index.setImageResource(R.drawable.pay_method_index);
        checked_other_index
                .setImageResource(R.drawable.pay_method_index_checked);
        checked_union_index.setImageResource(R.drawable.pay_method_other);
        checked_wechat_index.setImageResource(R.drawable.pay_method_other);
        checked_zhiFuBao_index.setImageResource(R.drawable.pay_method_other);
        mobileLayout.setVisibility(View.GONE);

        try {
            payMoney = Double.parseDouble(chargeMoney);
        } catch (Exception e) {
        }

        mRechargeMoney.setText("支付价格：\u00a5" + chargeMoney);
        imageView
                .setImageResource(R.drawable.pay_method_other_checked);
    }

    /**
     * Balance-payment prices are 97 percent of face value: 100 to 97, 200 to 194, 300 to 291 and
     * 500 to 485. Any other chargeMoney leaves payMoney and the label unchanged.
     */
    private void showBalanceMoney() {
        if ("100".equals(chargeMoney)) {
            payMoney = 97;
            mRechargeMoney.setText("支付价格：\u00a597");
        } else if ("200".equals(chargeMoney)) {
            payMoney = 194;
            mRechargeMoney.setText("支付价格：\u00a5194");
        } else if ("300".equals(chargeMoney)) {
            payMoney = 291;
            mRechargeMoney.setText("支付价格：\u00a5291");
        } else if ("500".equals(chargeMoney)) {
            payMoney = 485;
            mRechargeMoney.setText("支付价格：\u00a5485");
        }
    }

    /**
     * 支付宝支付RSA加密
     */
    protected void sendZhiFuBaoSdkRequest(ZhiFuBaoOrderInfoItem mZhiFuBaoOrderInfoItem) {
        // Builds the order string with PayUtil, signs it and URL-encodes only the signature,
        // giving orderInfo&sign="…"&signType. It then runs PayTask.pay on a new thread; a null
        // item does nothing.
        if (mZhiFuBaoOrderInfoItem != null) {
            String orderInfo = PayUtil.getOrderInfo(mZhiFuBaoOrderInfoItem);

            String sign = PayUtil.sign(orderInfo);
            try {
                /**
                 * 仅需对sign 做URL编码
                 */
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the unencoded signature is used as is.
                e.printStackTrace();
            }

            /**
             * 完整的符合支付宝参数规范的订单信息
             */
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                    + PayUtil.getSignType();

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(LifeTelephoneChargeActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo);

                    // The result string goes back through zhifubaoResultHandler because this code
                    // runs on the worker thread; the handler parses it with Result.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    zhifubaoResultHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    private void sendOrderRequest() {
        ProgressUtil.showProgressDialog(mContext,
                mContext.getString(R.string.loading));
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("tprice", chargeMoney);
        paramHashMap.put("payment_id", payType);
        paramHashMap.put("mobile", inputPhoneNumber.getText().toString().trim());
        if (ifDefaultPay) {
            if (Util.compareTwoDouble(
                    Double.parseDouble(chargeMoney),
                    balance) >= 0) {
                paramHashMap.put("surplus", payMoney);
            } else {
                paramHashMap.put("surplus", chargeMoney);
            }
            paramHashMap.put("vcode", inputPhoneVerificationCode.getText()
                    .toString().trim());
        } else {
            paramHashMap.put("surplus", "0.00");
        }

        HttpRequestUtil.sendHttpPostRequest(mContext,
                "payphone.php", paramHashMap,
                OrderInfoResp.class, createOrderHandler);
    }

    /**
     * Called from createOrderHandler when the order reply shows an amount owed. It posts to
     * extrapay with the order id; repay is 1 when orderId is set and 0 otherwise, and ordertype is
     * always "0".
     */
    private void sendPayRequest() {
        ProgressUtil.showProgressDialog(mContext, "正在提交支付...");

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("paymentid", payType);
        if (!StringUtil.isEmpty(orderId)) {
            paramMap.put("repay", 1);
        } else {
            paramMap.put("repay", 0);
        }
        paramMap.put("order_id", orderId);
        paramMap.put("ordertype", "0");
        // Balance payment sends chargeMoney as surplus along with the phone and code, and drops
        // paymentid. Third-party payment sends surplus "0.00" and empty phone and code.
        if (payType == -1) {
            paramMap.put("surplus", chargeMoney);
            String telphoneString = inputPhoneNumber.getText().toString().trim();
            String codeString = inputPhoneVerificationCode.getText().toString().trim();

            paramMap.put("mobile", telphoneString);
            paramMap.put("vcode", codeString);

            paramMap.remove("paymentid");
        } else {
            paramMap.put("surplus", "0.00");
            paramMap.put("mobile", "");
            paramMap.put("vcode", "");
        }

        // Every channel posts to the same endpoint; only the expected response class and the
        // handler that receives it differ by payType.
        if (payType == -1) {
            HttpRequestUtil.sendHttpPostRequest(mContext,
                    "orderApp/extrapay", paramMap, CommonResp.class,
                    balancePayHandler);

        } else if (payType == 3) {
            HttpRequestUtil.sendHttpPostRequest(mContext,
                    "orderApp/extrapay", paramMap,
                    UpopOrderInfoResp.class, UpopPayHandler);
        } else if (payType == 5) {
            // WeChat is checked before any request is sent; if it is missing, the progress dialog
            // opened at the top is closed here because no reply will arrive to close it.
            if (Util.isWXAppInstalledAndSupported(mContext,
                    ZNJApplication.getInstance().mWXapi)) {
                HttpRequestUtil.sendHttpPostRequest(mContext,
                        "orderApp/extrapay", paramMap,
                        WXOrderInfoResp.class, WXPayHandler);
            } else {
                ProgressUtil.dismissProgressDialog();
                Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            }
        } else if (payType == 1) {
            HttpRequestUtil.sendHttpPostRequest(mContext,
                    "orderApp/extrapay", paramMap,
                    ZhiFuBaoOrderInfoResp.class, zhiFuBaoPayHandler);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 10, a pay_result of "success" (in any case) closes the screen; any
        // other value shows a failure toast.
        if (requestCode == 10 && data != null) {
            String result = data.getExtras().getString("pay_result");
            if ("success".equalsIgnoreCase(result)) {
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code used by startToPayPassword; only an OK result with data posts
        // the order, so cancelling the password screen sends nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
            if (data != null) {
                sendPwdRequest(data.getStringExtra("pwd"));
            }
        }
    }

    /**
     * Places the top-up order with the entered password; the reply goes to createOrderHandler.
     */
    private void sendPwdRequest(String pwd) {
        ProgressUtil.showProgressDialog(mContext,
                mContext.getString(R.string.loading));
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("tprice", chargeMoney);
        paramHashMap.put("payment_id", payType);
        paramHashMap.put("mobile", inputPhoneNumber.getText().toString().trim());
        // surplus is payMoney when compareTwoDouble(face value, balance) is zero or more, and the
        // face value otherwise. For example, face 100 against balance 50 sends 97.0, while against
        // balance 150 it sends "100".
        if (Util.compareTwoDouble(
                Double.parseDouble(chargeMoney),
                balance) >= 0) {
            paramHashMap.put("surplus", payMoney);
        } else {
            paramHashMap.put("surplus", chargeMoney);
        }
        paramHashMap.put("paypwd", pwd);
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "tufangbianApp/payphone", paramHashMap,
                OrderInfoResp.class, createOrderHandler);
    }

    /**
     * Asks paymentPasswordApp/isExist whether this uid has a payment password; the progress dialog
     * here is shown with false as its third argument.
     */
    private void sendHasPayPwdRequest() {
        ProgressUtil.showProgressDialog(mContext, "加载中...", false);
        HashMap<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(this, "paymentPasswordApp/isExist", reqMap,
                CommonResp.class, handler);
    }

    /**
     * Opens the password screen with payMoney as its price. A double turns into text like "97.0".
     * The request code 10000 ties the result back to onActivityResult.
     */
    private void startToPayPassword() {
        Intent intent = new Intent(mContext, PayPasswordActivity.class);
        intent.putExtra("price", payMoney + "");
        startActivityForResult(intent, 10000);
    }

    /**
     * Reply handler for the payment-password check: success does nothing, and error code 7001
     * opens a set-password dialog that touches outside cannot close.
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
                PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(
                        mContext);
                mSetDialog.setCanceledOnTouchOutside(false);
                mSetDialog.show();
            }
        }
    };
}
