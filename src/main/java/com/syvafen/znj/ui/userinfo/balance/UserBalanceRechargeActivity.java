/*
 * Drives a balance top-up screen: the user picks a preset or typed amount and one of the payment
 * methods the server lists, and submit first creates a recharge order through
 * "balanceRecharge/charge". A successful order then triggers a channel-specific
 * "orderApp/extrapay" request, whose reply is handed to the UnionPay, WeChat or Alipay SDK.
 * Payment outcomes arrive by three routes: a broadcast on ACTION_NAME, onActivityResult with
 * request code 10, and mHandler for the Alipay worker thread. Every success path ends in
 * setResult, which returns RESULT_OK and closes the screen. The state shared by these paths is
 * orderMoney, rechargeType, the order items and the text of the mRechargeMoney label.
 */
package com.syvafen.znj.ui.userinfo.balance;

import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.syvafen.znj.logic.model.OrderTypeItem;
import com.syvafen.znj.logic.model.UpopOrderInfoItem;
import com.syvafen.znj.logic.model.WXOrderInfoItem;
import com.syvafen.znj.logic.model.ZhiFuBaoOrderInfoItem;
import com.syvafen.znj.logic.model.response.OrderInfoResp;
import com.syvafen.znj.logic.model.response.OrderTypeResp;
import com.syvafen.znj.logic.model.response.UpopOrderInfoResp;
import com.syvafen.znj.logic.model.response.WXOrderInfoResp;
import com.syvafen.znj.logic.model.response.ZhiFuBaoOrderInfoResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * 余额充值
 */

public class UserBalanceRechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Title-bar right area; a click on it opens UserBalanceAccountActivity.
     */
    private View rightLayout;
    /**
     * 充值按钮
     */
    private TextView mRechargeMoney02;
    /**
     * Together with mRechargeMoney02, these are the five preset amount buttons. onClick selects
     * exactly one of them and sets orderMoney to 200, 500, 1000, 2000 or 5000 in that order.
     */
    private TextView mRechargeMoney03;
    private TextView mRechargeMoney04;
    private TextView mRechargeMoney05;
    private TextView mRechargeMoney06;

    /**
     * 自定义金额
     */
    private View mRechargeDiy; // 选中按钮
    private View mRechargeMoneyZone; // 自定义区域，包括提示文字 输入框
    private EditText mRechargeEdit; // 输入框

    /**
     * Submit validates this label's text after dropping its leading "¥", but sendRequest sends
     * orderMoney. The preset clicks and the text watcher update both together.
     */
    private TextView mRechargeMoney;// 充值金额

    /**
     * Submit button; its click runs the amount and method checks, then sendRequest.
     */
    private TextView mSubmit;

    //支付类型
    private View zhiFuBao_pay, union_pay, wechat_pay, union_credit_pay;
    //支付方式名称
    private TextView zhiFuBao_pay_name, union_pay_name, wechat_pay_name, union_credit_pay_name;
    /**
     * Holds -1 until a payment row is clicked, and submit refuses while it is -1. The values match
     * the pay_id strings "1", "3", "4" and "5" that orderTypeHandler uses to reveal rows.
     */
    private int rechargeType = -1; //充值类型：1支付宝 3.银联; 4.银联信用卡; 5.微信支付
    private ImageView checked_zhiFuBao_index, checked_union_index, checked_wechat_index, checked_union_credit_index;
    //订单信息
    private OrderInfoItem mOrderInfoItem;
    /**
     * Channel-specific payment data, one field per SDK, each filled by its own handler from the
     * extrapay reply.
     */
    private UpopOrderInfoItem mUpopOrderInfoItem;
    private ZhiFuBaoOrderInfoItem mZhiFuBaoOrderInfoItem;
    private WXOrderInfoItem mWXOrderInfoItem;
    /**
     * Broadcast action listened for by resultReceiver; a "result" extra equal to "yes" counts as a
     * successful payment.
     */
    public static final String ACTION_NAME = "com.znj.cheapgoodspay";
    /**
     * 订单金额
     */
    private String orderMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        super.onCreate(savedInstanceState);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        registerReceiver(resultReceiver, myIntentFilter);
        //获取支付方式请求
        sendOrderTypeRequest();
        //首次进入时显示充值提示
        String isHit = SharedPreferencesUtil.getSharedPreferences(this, "sp_hit_in_balance_charge", "0");
        // The flag defaults to "0" and becomes "1" only when the dialog's button is pressed, so
        // the hint keeps showing on each visit until then.
        if ("0".equals(isHit)) {
            showHitDialog();
        }
    }

    /**
     * Reports a payment outcome delivered by broadcast; any value other than "yes" is shown as a
     * failure and leaves the screen open.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent data) {
            String result = data.getExtras().getString("result");
            if ("yes".equals(result)) {
                showToast("支付成功");
                UserBalanceRechargeActivity.this.setResult();
            } else {
                showToast("支付失败");
            }
        }
    };

    /**
     * Asks the server which payment methods to offer. The four payment rows stay hidden until
     * orderTypeHandler reveals the ones returned.
     */
    private void sendOrderTypeRequest() {
        HttpRequestUtil.sendHttpGetRequest(mContext, "orderApp/category", OrderTypeResp.class, orderTypeHandler);
    }

    /**
     * Only reached from rechargeHandler after mOrderInfoItem was checked non-null. All channels
     * post to the same endpoint with a different response class and handler; for example,
     * rechargeType 4 parses UpopOrderInfoResp and goes to UpopPayHandler. Any rechargeType other
     * than 1, 3, 4 or 5 sends nothing.
     */
    private void sendPayRequest() {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("paymentid", rechargeType);
        // The order type is fixed at "1" for every top-up made from this screen.
        paramMap.put("ordertype", "1");
        paramMap.put("order_id", mOrderInfoItem.getOrder_id());
        if (rechargeType == 3 || rechargeType == 4) { // 4 银联信用卡支付
            HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/extrapay",
                    paramMap, UpopOrderInfoResp.class, UpopPayHandler);
        } else if (rechargeType == 5) {
            HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/extrapay",
                    paramMap, WXOrderInfoResp.class, WXPayHandler);
        } else if (rechargeType == 1) {
            HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/extrapay",
                    paramMap, ZhiFuBaoOrderInfoResp.class, zhiFuBaoPayHandler);
        }
    }

    @Override
    public int getActivityLayout() {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.userinfo_balance_recharge_activity;
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_balance_recharge),
                getString(R.string.ysh_balance_account), false, false);
        CommonTitleUtil.initAdView(this, "7");
        // Found as a RelativeLayout but kept as a plain View, because only its click listener is
        // used.
        rightLayout = (RelativeLayout) findViewById(R.id.common_title_right);
        mRechargeMoney02 = (TextView) findViewById(R.id.userinfo_balance_recharge_02);
        mRechargeMoney03 = (TextView) findViewById(R.id.userinfo_balance_recharge_03);
        mRechargeMoney04 = (TextView) findViewById(R.id.userinfo_balance_recharge_04);
        mRechargeMoney05 = (TextView) findViewById(R.id.userinfo_balance_recharge_05);
        mRechargeMoney06 = (TextView) findViewById(R.id.userinfo_balance_recharge_06);
        mRechargeDiy = findViewById(R.id.userinfo_balance_recharge_diy_icon);
        mRechargeMoneyZone = findViewById(R.id.userinfo_balance_recharge_diy_money_zone);
        mRechargeEdit = (EditText) findViewById(R.id.userinfo_balance_recharge_edit);
        mRechargeMoney = (TextView) findViewById(R.id.userinfo_balance_recharge_diy_money);
        union_pay = findViewById(R.id.union_pay_layout);
        wechat_pay = findViewById(R.id.wechat_pay_layout);
        zhiFuBao_pay = findViewById(R.id.zhifubao_pay_layout);
        union_credit_pay = findViewById(R.id.union_pay_credit_layout);
        union_pay_name = (TextView) findViewById(R.id.union_pay_layout_name);
        wechat_pay_name = (TextView) findViewById(R.id.wechat_pay_layout_name);
        zhiFuBao_pay_name = (TextView) findViewById(R.id.zhifubao_pay_layout_name);
        union_credit_pay_name = (TextView) findViewById(R.id.union_pay_credit_layout_name);

        // Hidden by default, so if the method-list request fails no row can be picked and submit
        // keeps showing "请选择支付方式".
        union_pay.setVisibility(View.GONE);
        wechat_pay.setVisibility(View.GONE);
        zhiFuBao_pay.setVisibility(View.GONE);
        union_credit_pay.setVisibility(View.GONE);

        // Check-mark images; each payment-row click gives one of them the checked drawable and
        // resets the other three.
        checked_union_index = (ImageView) findViewById(R.id.checked_union_index);
        checked_wechat_index = (ImageView) findViewById(R.id.checked_wechat_index);
        checked_zhiFuBao_index = (ImageView) findViewById(R.id.checked_zhifubao_index);
        checked_union_credit_index = (ImageView) findViewById(R.id.checked_union_credit_index);
        mSubmit = (TextView) findViewById(R.id.userinfo_balance_recharge_submit);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindListener() {
        // Every click on this screen, including the payment rows bound further down, is routed to
        // onClick.
        rightLayout.setOnClickListener(this);
        mRechargeMoney02.setOnClickListener(this);
        mRechargeMoney03.setOnClickListener(this);
        mRechargeMoney04.setOnClickListener(this);
        mRechargeMoney05.setOnClickListener(this);
        mRechargeMoney06.setOnClickListener(this);
        mRechargeDiy.setOnClickListener(this);
        mSubmit.setOnClickListener(this);

        // Normalises the custom amount as the user types and mirrors it into the label and
        // orderMoney.
        mRechargeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {

                // A leading "." gets a "0" in front, so ".5" becomes "0.5" with the caret at index
                // 2, just after the dot. The setText call re-enters this watcher with the repaired
                // text.
                if (s.toString().trim().startsWith(".")) {
                    s = "0" + s;
                    mRechargeEdit.setText(s);
                    mRechargeEdit.setSelection(2);
                }
                if (s.toString().trim().contains(".")) {
                    // Counts the digits after the dot. For "12.345" that is 6 - 1 - 2 = 3, which
                    // is more than 2, so the text is cut to subSequence(0, 5) = "12.34" and the
                    // caret moves to the end.
                    if ((s.length() - 1 - s.toString().indexOf(".")) > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mRechargeEdit.setText(s);
                        mRechargeEdit.setSelection(s.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs after every edit, including the clearing done by the preset buttons. An
                // empty field leaves the label as "¥" and orderMoney as "".
                String money = arg0.toString().trim();
                try {
                    if (money.contains(".")) {

                        int p = money.indexOf(".");
                        // Same two-decimal cut as above, applied to the copy that is displayed and
                        // sent; for example, "8.999" becomes "8.99".
                        if (money.length() - (p + 1) > 2) {
                            money = money.substring(0, p + 3);
                        }
                    }
                } catch (Exception e) {
                }
                // The "¥" prefix is what submit strips with substring(1).
                mRechargeMoney.setText("¥" + money);

                orderMoney = money;
            }
        });
        union_pay.setOnClickListener(this);
        wechat_pay.setOnClickListener(this);
        zhiFuBao_pay.setOnClickListener(this);
        union_credit_pay.setOnClickListener(this);
        // Tapping the hint row shows the recharge hint dialog again on demand.
        findViewById(R.id.rl_hit_for_balance_charge).setOnClickListener(this);
    }

    @Override
    public void getBundle() {
        getIntent();
    }

    @Override
    public void onClick(View view) {
        // Records the click with the NBS tracing agent before dispatching it.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {

            case R.id.common_title_right: // 消费明细
                Intent toUserBalanceAccountActivity = new Intent(this,
                        UserBalanceAccountActivity.class);
                startActivity(toUserBalanceAccountActivity);
                break;
            // Each payment-row case checks its own image, resets the other three and stores that
            // channel's pay_id in rechargeType.
            case R.id.union_pay_layout: // 银联
                checked_union_index.setImageResource(R.drawable.pay_method_other_checked);
                checked_wechat_index.setImageResource(R.drawable.pay_method_other);
                checked_zhiFuBao_index.setImageResource(R.drawable.pay_method_other);
                checked_union_credit_index.setImageResource(R.drawable.pay_method_other);
                rechargeType = 3;
                break;
            case R.id.wechat_pay_layout: // 微信支付
                checked_union_index.setImageResource(R.drawable.pay_method_other);
                checked_wechat_index.setImageResource(R.drawable.pay_method_other_checked);
                checked_zhiFuBao_index.setImageResource(R.drawable.pay_method_other);
                checked_union_credit_index.setImageResource(R.drawable.pay_method_other);
                rechargeType = 5;
                break;
            case R.id.zhifubao_pay_layout: // 支付宝
                checked_union_index.setImageResource(R.drawable.pay_method_other);
                checked_wechat_index.setImageResource(R.drawable.pay_method_other);
                checked_zhiFuBao_index.setImageResource(R.drawable.pay_method_other_checked);
                checked_union_credit_index.setImageResource(R.drawable.pay_method_other);
                rechargeType = 1;
                break;
            // Preset cases hide the keyboard, select only their own button, collapse the custom
            // zone and clear the input.
            case R.id.userinfo_balance_recharge_02: // 充值200
                hideSoftInputFromWindow(mRechargeEdit);
                mRechargeMoney02.setSelected(true);
                mRechargeMoney03.setSelected(false);
                mRechargeMoney04.setSelected(false);
                mRechargeMoney05.setSelected(false);
                mRechargeMoney06.setSelected(false);
                mRechargeDiy.setSelected(false);
                mRechargeMoneyZone.setVisibility(View.GONE);

                mRechargeMoneyZone.setVisibility(View.GONE);
                // Clearing the input fires afterTextChanged, which writes "¥" and "" into the
                // label and orderMoney. The preset values are assigned after this step so they
                // overwrite those blanks; they must stay after it.
                if (!TextUtils.isEmpty(mRechargeEdit.getText())) {
                    mRechargeEdit.setText("");
                }
                mRechargeEdit.clearFocus();

                // Label and orderMoney carry the same amount, so submit validates exactly what is
                // sent.
                mRechargeMoney.setText("¥200");

                orderMoney = "200";
                break;
            // Same steps as the 200 case, with 500.
            case R.id.userinfo_balance_recharge_03: // 充值500
                hideSoftInputFromWindow(mRechargeEdit);
                mRechargeMoney02.setSelected(false);
                mRechargeMoney03.setSelected(true);
                mRechargeMoney04.setSelected(false);
                mRechargeMoney05.setSelected(false);
                mRechargeMoney06.setSelected(false);
                mRechargeDiy.setSelected(false);
                mRechargeMoneyZone.setVisibility(View.GONE);

                mRechargeMoneyZone.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mRechargeEdit.getText())) {
                    mRechargeEdit.setText("");
                }
                mRechargeEdit.clearFocus();

                mRechargeMoney.setText("¥500");

                orderMoney = "500";
                break;
            // Same steps as the 200 case, with 1000.
            case R.id.userinfo_balance_recharge_04: // 充值1000
                hideSoftInputFromWindow(mRechargeEdit);
                mRechargeMoney02.setSelected(false);
                mRechargeMoney03.setSelected(false);
                mRechargeMoney04.setSelected(true);
                mRechargeMoney05.setSelected(false);
                mRechargeMoney06.setSelected(false);
                mRechargeDiy.setSelected(false);
                mRechargeMoneyZone.setVisibility(View.GONE);

                mRechargeMoneyZone.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mRechargeEdit.getText())) {
                    mRechargeEdit.setText("");
                }
                mRechargeEdit.clearFocus();

                mRechargeMoney.setText("¥1000");

                orderMoney = "1000";
                break;
            // Same steps as the 200 case, with 2000.
            case R.id.userinfo_balance_recharge_05: // 充值2000
                hideSoftInputFromWindow(mRechargeEdit);
                mRechargeMoney02.setSelected(false);
                mRechargeMoney03.setSelected(false);
                mRechargeMoney04.setSelected(false);
                mRechargeMoney05.setSelected(true);
                mRechargeMoney06.setSelected(false);
                mRechargeDiy.setSelected(false);
                mRechargeMoneyZone.setVisibility(View.GONE);

                mRechargeMoneyZone.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mRechargeEdit.getText())) {
                    mRechargeEdit.setText("");
                }
                mRechargeEdit.clearFocus();

                mRechargeMoney.setText("¥2000");

                orderMoney = "2000";
                break;
            // Same steps as the 200 case, with 5000.
            case R.id.userinfo_balance_recharge_06: // 充值5000
                hideSoftInputFromWindow(mRechargeEdit);
                mRechargeMoney02.setSelected(false);
                mRechargeMoney03.setSelected(false);
                mRechargeMoney04.setSelected(false);
                mRechargeMoney05.setSelected(false);
                mRechargeMoney06.setSelected(true);
                mRechargeDiy.setSelected(false);
                mRechargeMoneyZone.setVisibility(View.GONE);

                mRechargeMoneyZone.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mRechargeEdit.getText())) {
                    mRechargeEdit.setText("");
                }
                mRechargeEdit.clearFocus();

                mRechargeMoney.setText("¥5000");

                orderMoney = "5000";
                break;
            // Re-shows the typed amount formatted by Util.keepTwo; empty or non-numeric input
            // makes parseDouble throw and the label becomes "¥". orderMoney is left as the text
            // watcher last set it.
            case R.id.userinfo_balance_recharge_diy_icon: // 自定义
                String money = "";
                try {
                    money = Util
                            .keepTwo(Double.parseDouble(mRechargeEdit.getText()
                                    .toString().trim()));
                } catch (Exception e) {
                    money = "";
                }
                mRechargeMoney.setText("¥" + money);
                mRechargeMoney02.setSelected(false);
                mRechargeMoney03.setSelected(false);
                mRechargeMoney04.setSelected(false);
                mRechargeMoney05.setSelected(false);
                mRechargeMoney06.setSelected(false);
                mRechargeDiy.setSelected(true);
                // Opens the input zone, focuses the field and raises the keyboard so the user can
                // type at once.
                mRechargeMoneyZone.setVisibility(View.VISIBLE);
                mRechargeEdit.requestFocus();
                showSoftInputFromWindow();
                break;
            // UnionPay credit card: checks its own image and stores pay_id 4.
            case R.id.union_pay_credit_layout: // 银联信用卡
                checked_union_credit_index.setImageResource(R.drawable.pay_method_other_checked);
                checked_union_index.setImageResource(R.drawable.pay_method_other);
                checked_wechat_index.setImageResource(R.drawable.pay_method_other);
                checked_zhiFuBao_index.setImageResource(R.drawable.pay_method_other);
                rechargeType = 4;
                break;
            // Hint row: opens the same dialog that is shown on first entry.
            case R.id.rl_hit_for_balance_charge:
                showHitDialog();
                break;
            case R.id.userinfo_balance_recharge_submit: //提交支付请求
                //验证金额、验证支付方式、生成订单
                String str = mRechargeMoney.getText().toString().trim();
                // Removes the "¥" prefix, so "¥200" becomes "200" and a bare "¥" becomes "".
                str = str.substring(1, str.length());
                if (StringUtil.isEmpty(str)) {
                    Toast.makeText(mContext, "请选择充值金额", Toast.LENGTH_SHORT).show();
                } else if(Util.compareTwoDouble(1, Double.parseDouble(str)) > 0){
                    showToast("充值最低1元起");
                }else {
                    // This is a lexicographic string comparison, not a numeric one. For "200"
                    // against "0.01" the first characters give '2' - '0' = 2, which is not
                    // negative, so the amount passes.
                    int dis = str.compareTo("0.01");
                    if (dis < 0) {
                        Toast.makeText(mContext, "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
                    } else if (rechargeType == -1) {
                        Toast.makeText(mContext, "请选择支付方式", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reached only with a non-empty amount and a chosen method; this starts
                        // the order-then-pay chain.
                        sendRequest();
                    }
                }
                break;
        }
    }

    /**
     * Creates the recharge order with the user id from ZNJApplication, orderMoney and the chosen
     * payment id. The progress dialog shown here is dismissed in rechargeHandler.handleMessage.
     */
    private void sendRequest() {
        ProgressUtil.showProgressDialog(this, "正在生成订单...");
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("amount", orderMoney);
        paramHashMap.put("payment_id", rechargeType);
        HttpRequestUtil.sendHttpPostRequest(mContext, "balanceRecharge/charge", paramHashMap,
                OrderInfoResp.class, rechargeHandler);
    }

    /**
     * Handles the order-creation reply; on success it chains into sendPayRequest.
     */
    private NetHandler rechargeHandler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the progress dialog after the base NetHandler has processed the message.
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            // Ignores a missing payload or one of another type, so no payment starts in that case.
            if (msg.obj == null || !(msg.obj instanceof OrderInfoResp)) {
                return;
            }
            OrderInfoResp resp = (OrderInfoResp) msg.obj;
            mOrderInfoItem = resp.getOrderInfoItem();
            // The payment step needs the order id, so it runs only when the reply contains an
            // order item.
            if (mOrderInfoItem != null) {
                ProgressUtil.showProgressDialog(UserBalanceRechargeActivity.this, "正在提交支付...");
                sendPayRequest();
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // Server error text is shown as it arrives.
            showToast(errMsg);
        }
    };

    /**
     * Handles the method list; no progress dialog was opened for this request, so none is
     * dismissed here.
     */
    private NetHandler orderTypeHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj == null || !(msg.obj instanceof OrderTypeResp)) {
                return;
            }
            OrderTypeResp resp = (OrderTypeResp) msg.obj;
            List<OrderTypeItem> list = resp.getOrderTypes();
            // For each listed method, ids "1", "3", "4" and "5" reveal the matching row and show
            // the server's name for it. Other ids are ignored, and a repeated id just sets the
            // same row again.
            for (OrderTypeItem orderTypeItem : list) {
                //支付宝
                if ("1".equals(orderTypeItem.getPay_id())) {
                    zhiFuBao_pay.setVisibility(View.VISIBLE);
                    zhiFuBao_pay_name.setText(orderTypeItem.getPay_name());
                }

                //银联在线
                if ("3".equals(orderTypeItem.getPay_id())) {
                    union_pay.setVisibility(View.VISIBLE);
                    union_pay_name.setText(orderTypeItem.getPay_name());
                }
                //银联信用卡
                if ("4".equals(orderTypeItem.getPay_id())) {
                    union_credit_pay.setVisibility(View.VISIBLE);
                    union_credit_pay_name.setText(orderTypeItem.getPay_name());
                }
                //微信
                if ("5".equals(orderTypeItem.getPay_id())) {
                    wechat_pay.setVisibility(View.VISIBLE);
                    wechat_pay_name.setText(orderTypeItem.getPay_name());
                }
            }


        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    /**
     * Message codes read by mHandler's switch.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * 银联支付请求 并且发起支付
     */
    private NetHandler UpopPayHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Closes the "正在提交支付..." dialog once the extrapay reply has been processed.
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj == null || !(msg.obj instanceof UpopOrderInfoResp)) {
                return;
            }
            UpopOrderInfoResp resp = (UpopOrderInfoResp) msg.obj;
            mUpopOrderInfoItem = resp.getUpopOrderInfoItem();
            // A UnionPay payment starts only with a non-empty tn, which is passed to
            // UPPayAssistEx.startPayByJAR with the "00" mode argument.
            if (mUpopOrderInfoItem != null && !TextUtils.isEmpty(mUpopOrderInfoItem.getTn())) {
                UPPayAssistEx.startPayByJAR(UserBalanceRechargeActivity.this, PayActivity.class, null, null,
                        mUpopOrderInfoItem.getTn(), "00");
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // Server error text for the UnionPay request.
            showToast(errMsg);
        }
    };

    private NetHandler zhiFuBaoPayHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the progress dialog for the Alipay extrapay reply.
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj == null || !(msg.obj instanceof ZhiFuBaoOrderInfoResp)) {
                return;
            }
            ZhiFuBaoOrderInfoResp resp = (ZhiFuBaoOrderInfoResp) msg.obj;
            // The item may be null here; sendZhiFuBaoRequest then does nothing.
            mZhiFuBaoOrderInfoItem = resp.getZhiFuBaoOrderInfoItem();
            sendZhiFuBaoRequest();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    /**
     * Created while the activity is being constructed, so it is bound to the main thread and the
     * Alipay result posted from the worker thread is handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG: {
                // Result parses the raw string returned by PayTask.pay; only its resultStatus is
                // used.
                Result resultObj = new Result((String) msg.obj);
                String resultStatus = resultObj.resultStatus;

                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(UserBalanceRechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    // Success closes the screen with RESULT_OK; "8000" and all other statuses only
                    // show a toast.
                    setResult();
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(UserBalanceRechargeActivity.this, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(UserBalanceRechargeActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            }
            // Shows whatever object came with the message as text.
            case SDK_CHECK_FLAG: {
                Toast.makeText(UserBalanceRechargeActivity.this, "检查结果为：" + msg.obj,
                        Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * 微信支付请求 并且发起支付
     */
    private NetHandler WXPayHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the progress dialog for the WeChat extrapay reply.
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj == null || !(msg.obj instanceof WXOrderInfoResp)) {
                return;
            }
            WXOrderInfoResp resp = (WXOrderInfoResp) msg.obj;
            mWXOrderInfoItem = resp.getwXOrderInfoItem();

            // WXUtil builds and starts the WeChat payment from the returned order item; nothing
            // here waits for its outcome.
            if (mWXOrderInfoItem != null) {
                WXUtil weChat = new WXUtil(mContext, mWXOrderInfoItem);
                weChat.startWeChatPay();
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // Server error text for the WeChat request.
            showToast(errMsg);
        }
    };

    /**
     * Builds the Alipay payment string as orderInfo + &sign="<URL-encoded signature>"& + sign
     * type. It then runs PayTask.pay on a new thread, because that call blocks until the payment
     * finishes.
     */
    protected void sendZhiFuBaoRequest() {
        if (mZhiFuBaoOrderInfoItem != null) {
            final String orderInfo = PayUtil.getOrderInfo(mZhiFuBaoOrderInfoItem);
            String miWen = PayUtil.sign(orderInfo);
            try {
                // UTF-8 is always supported on Java, so the catch branch only logs; if it ever
                // ran, the signature would be sent unencoded.
                miWen = URLEncoder.encode(miWen, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final String payInfo = orderInfo + "&sign=\"" + miWen + "\"&" + PayUtil.getSignType();
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(UserBalanceRechargeActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo);

                    // The worker thread may not touch views, so the result string travels to
                    // mHandler as an SDK_PAY_FLAG message.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 is handled; "pay_result" is compared case-insensitively, so "fail",
        // "cancel" and any other value are reported as failure.
        if (requestCode == 10) {
            /*
             * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
            String result = data.getExtras().getString("pay_result");
            if ("success".equalsIgnoreCase(result)) {
                showToast("支付成功");
                setResult();
            } else {
                showToast("支付失败");
            }
        }
        // The superclass still sees every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(resultReceiver);
    }

    /**
     * Every success path funnels here: it returns RESULT_OK with a "show" extra to the caller and
     * finishes. It is a private no-argument method, separate from Activity.setResult(int, Intent),
     * which it calls.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("show", "show");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the recharge hint in a custom-styled dialog; its text comes from
     * R.string.hit_for_balance.
     */
    private void showHitDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        View dialogLayout = LayoutInflater.from(this).inflate(
                R.layout.layout_dialog_phone_hit, null);

        ((TextView) dialogLayout.findViewById(R.id.tv_hit_commont_title)).setText("余额充值");
        ((TextView) dialogLayout.findViewById(R.id.tv_hit_dialog_msg)).setText(R.string.hit_for_balance);

        // The title and message are filled in before the inflated layout becomes the dialog
        // content.
        dialog.setContentView(dialogLayout);

        // Only this button stores "1", so dismissing the dialog any other way leaves the flag at
        // "0" and the hint appears again on the next visit.
        dialogLayout.findViewById(R.id.btn_hit_dialog_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                dialog.dismiss();
                SharedPreferencesUtil.saveSharedPreferences(UserBalanceRechargeActivity.this,
                        "sp_hit_in_balance_charge", "1");
            }
        });

        dialog.show();
        // Touches outside the dialog don't close it; the back key still can, because the dialog
        // remains cancelable.
        dialog.setCanceledOnTouchOutside(false);
    }

}
