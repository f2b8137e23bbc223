/*
 * Runs the checkout screen for one special-price good. It shows the name, unit price, quantity and
 * total that the launching Intent passes in, lets the buyer apply one coupon and any number of red
 * envelopes, and pays from the account balance. On each resume it asks the server for the balance
 * and whether a payment password exists, and it keeps the pay button disabled until the balance
 * reply arrives. Paying follows a fixed chain: an optional SMS code check, PayPasswordActivity for
 * the password, order creation with the password and discounts, then a balance payment request
 * when the created order still has an amount due. The running figures (totalPrice, mCouponMoney,
 * mBounsMoney, needbalance, balance) are shared fields that the click handlers, popup listeners
 * and network handlers all read and update.
 */
package com.syvafen.znj.ui.cheap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.OrderInfoResp;
import com.syvafen.znj.logic.model.response.UserBounsMsgResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.adapter.CheapGoodsPayAdapter;
import com.syvafen.znj.ui.discount.DiscountBuySuccessActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.userinfo.UserBindTelphoneActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderDetailActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.util.VerifyCodeCount;
import com.syvafen.znj.widget.MyListView;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: CheapGoodsPayActivity.java</p>
 * <p>Description: 特价商品支付</p>
 */
public class CheapGoodsPayActivity extends BaseActivity implements View.OnClickListener {

    public static final String ACTION_NAME = "com.znj.cheapgoodspay";

    private MyListView mListView;

    private CheapGoodsPayAdapter mAdapter;

    // 订单参数
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

    private String goodid; // 优惠商品id

    private String cateId;

    private String goodids = "";// 购物车数据

    private String recids = "";// 购物车数据

    private boolean isFromCheap = false;// 是否是从特价进入的

    private View vGoodPayDetailLayout; // 商品详情布局

    private TextView goods_price_name;

    private TextView goods_price;

    private TextView goods_totalPrice;// 商品总价

    private String mBalance = "";// 我的余额

    /**
     * Numeric copy of mBalance. It stays 0.00 until balanceHander parses a reply, and it keeps its
     * previous value when parsing fails.
     */
    private double balance = 0.00;// 我的余额

    private TextView goods_freight;

    private String name = "";
    private String aid = null;
    private String attrid = "";// 属性id
    private String goodsType = "1";

    private double price = 0.00;

    private TextView goods_count;

    /**
     * Quantity parsed from the Intent's "count" string. It falls back to 1 when the extra is
     * missing or is not an integer, and it is sent as goodnum and goodsnum.
     */
    private int count = 1;

    /**
     * Order total from the Intent before any discount. Every discount and balance calculation
     * starts from this value.
     */
    private double totalPrice = 0.00;

    private TextView payment_confirm;

    // 手机验证布局
    View mobileLayout;

    private EditText inputPhoneNumber;// 手机号码

    private EditText inputPhoneVerificationCode;// 验证码

    private Button getVerificationCode;// 获验证码

    private VerifyCodeCount verifyCodeCount;

    private PayPasswordErrorDialog mErrorDialog;// 密码错误弹出框

    private PayPasswordDialog mPasswordDialog;// 支付成功弹出框

    private TextView vBalance;// 显示我的余额

    private OrderInfoItem mOrderInfoItem;// 生成订单返回的结果

    private double mCouponMoney = 0.0;// 选中的现金券的钱数

    private double mBounsMoney = 0.0; // 选中红包的钱数

    /**
     * From the order list this starts as the Intent's orderid, which sendPayRequest sends as
     * order_id. After order creation, orderCreatHandler replaces it with the id of the new order.
     */
    private String orderId = "";// 购买优惠商品生成的订单id

    private boolean isFromOrder = false; // 是否是通过订单列表进入支付的

    private float usedsurplus = 0;

    private ArrayList<ShoppingCartItem> goodsData = new ArrayList<ShoppingCartItem>();

    private boolean needVerifyCode = false;

    // 来源
    public static final int FROM_SHOPPINGCART = 1;

    public static final int FROM_DISCOUNT = 2;

    private TextView vBalancePrice;// 需要支付的金额

    private GoodCouponsPop goodCouponsPop;// 优惠券弹窗

    private TextView vBonusToast;// 红包信息

    private TextView vCouponsToast;// 现金券信息

    private TextView vBonusPrice;// 选中红包后显示的红包总钱数

    private TextView vCoupontPrice;// 选中优惠券后显示的优惠券总钱数

    /**
     * Red envelopes currently ticked in the popup. The bonus listener keeps mBounsMoney equal to
     * the sum of their amounts, and addCouponParas joins their ids.
     */
    private List<UserCouponItem> selectBouns = new ArrayList<UserCouponItem>();

    private boolean isSelectCoupon = false;// 判断是否使用优惠券

    private boolean isSelectBoun = false;// 判断是否使用红包

    /**
     * Only the value 1 changes behaviour: toastNeedReSelectBouns drops the red envelopes only when
     * the coupon was the latest pick.
     */
    private int mLastSelectType = 0;// 1:代表最近一次是选择的优惠券 2：代表最近一次选择的是红包

    private UserCouponItem selectCoupon;// 选择的优惠券信息

    /**
     * Starts equal to totalPrice, and changeTotalPrice rewrites it, never leaving it below 0.
     * onClick compares it with balance before paying, and sendPwdRequest sends it as surplus.
     */
    private double needbalance;// 需要支付的金额


    /**
     * Receives the reply to the SMS code request. On success it moves focus to the code field and
     * opens the keyboard so the buyer can type the code.
     */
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
            inputPhoneVerificationCode.requestFocus();
            showSoftInputFromWindow();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    /**
     * Receives the order-creation reply. An order amount above zero continues to sendPayRequest.
     * An amount of zero, or one that cannot be parsed, is treated as already paid and ends on the
     * success screen.
     */
    private NetHandler orderCreatHandler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {

            if (msg.obj != null && msg.obj instanceof OrderInfoResp) {
                OrderInfoResp resp = (OrderInfoResp) msg.obj;

                mOrderInfoItem = resp.getOrderInfoItem();
                orderId = mOrderInfoItem.getOrder_id();

                // isCall stays 0 when order_amount is null or not a number, which sends the flow
                // down the already-paid branch. For example, "0.00" or "" both skip
                // sendPayRequest, while "12.50" triggers it.
                float isCall = 0;
                try {
                    isCall = Float.parseFloat(mOrderInfoItem.getOrder_amount());
                } catch (Exception e) {
                }

                if (isCall > 0.0f) {
                    ProgressUtil.showProgressDialog(CheapGoodsPayActivity.this, "正在提交支付...");
                    sendPayRequest();
                } else {
                    // The success dialog is shown at once, and the success activity opens 2000 ms
                    // later, after which this screen finishes. onDestroy then dismisses the dialog
                    // if it is still showing.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mOrderInfoItem != null) {
                                Intent intent = new Intent(mContext,
                                        DiscountBuySuccessActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("mOrderInfoItem", mOrderInfoItem);
                                intent.putExtra("cateid", cateId);
                                intent.putExtra("goodsType", goodsType);
                                mContext.startActivity(intent);
                            }
                            finish();
                        }
                    }, 2000);
                    mPasswordDialog = new PayPasswordDialog(mContext, "支付成功！");
                    mPasswordDialog.show();
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // Error 7007 opens the password error dialog: retry goes back to PayPasswordActivity,
            // and forget opens PayPasswordPhoneActivity with flag true. Any other error is only
            // shown as a toast.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showPayDetail reads both the views and the Intent values, so initViews and getBundle
        // must have run before this point.
        showPayDetail();
        // The coupon count and red envelope total are fetched once per creation, unlike the
        // balance, which onResume refreshes.
        sendCouponCountRequest();
    }


    /**
     * Fills the summary views from the Intent values and decides whether the SMS check applies;
     * needVerifyCode set here is what onClick enforces. For example, a total of 999.99 keeps the
     * phone layout hidden, while 1000 or more shows it.
     */
    private void showPayDetail() {
        goods_price_name.setText(name);
        goods_price.setText("¥" + Util.keepTwo(price));
        goods_count.setText(count + "");
        // Built on the code button with 60000 and 1000. onClick starts it each time a code is
        // requested.
        verifyCodeCount = new VerifyCodeCount(60000, 1000, getVerificationCode);

        goods_totalPrice.setText("¥" + Util.keepTwo(totalPrice));
        // The amount due starts as the full total until a discount is chosen and changeTotalPrice
        // rewrites it.
        vBalancePrice.setText("¥" + Util.keepTwo(totalPrice));
        // 金额不低于1000时需要手机验证码
        mobileLayout.setVisibility(View.GONE);
        needVerifyCode = false;
        if (Util.compareTwoDouble(1000, totalPrice) <= 0) {
            needVerifyCode = true;
            mobileLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取余额
     */
    private void sendBalanceRequest() {
        // This local map shadows the paramHashMap field, so the order parameters are left
        // untouched.
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        // balanceHander takes the reply; that is where the pay button is enabled again.
        HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance", paramHashMap,
                UserInfoBalanceResp.class, balanceHander);
    }

    /**
     * 获取抵用券、红包数量
     */
    private void sendCouponCountRequest() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Counts the coupons usable for this good and quantity; the reply fills vCouponsToast as
        // "N张可用".
        params.put("goodsType", 2);
        params.put("goodsId", goodid);
        params.put("goodsnum", count);
        HttpRequestUtil.sendHttpPostRequest(this, "ecsCouponFlow/count", params,
                UserBounsMsgResp.class, couponCountHandler);

        HashMap<String, Object> params1 = new HashMap<String, Object>();
        // The red envelope total is requested with no parameters, and the reply lands in
        // vBonusToast.
        HttpRequestUtil.sendHttpPostRequest(this, "ecsRedEnvelope/total", params1,
                UserBounsMsgResp.class, bounTotalHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, for example after recharging, waits for a fresh balance
        // reply before the buyer can pay.
        payment_confirm.setEnabled(false);
        if (!TextUtils.isEmpty(ZNJApplication.getInstance().phone)) {
            String phone = ZNJApplication.getInstance().phone.trim(); // 获取已登录账户的绑定手机号
            inputPhoneNumber.setText(phone);
        }

        // Both checks repeat on every resume, so a payment password or recharge done on another
        // screen is picked up on return.
        sendHasPayPwdRequest();
        sendBalanceRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
            mPasswordDialog.dismiss();
            mPasswordDialog = null;
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "支付", 0, false, false);
        mListView = (MyListView) findViewById(R.id.goods_item_listview);

        vGoodPayDetailLayout = findViewById(R.id.ll_pay_good_detail);
        goods_price_name = (TextView) findViewById(R.id.goods_price_name);
        goods_price = (TextView) findViewById(R.id.goods_price);
        goods_count = (TextView) findViewById(R.id.goods_count);

        mobileLayout = findViewById(R.id.cheap_goods_pay_mobile_layout);

        inputPhoneNumber = (EditText) findViewById(R.id.input_phone_number);
        inputPhoneVerificationCode = (EditText) findViewById(R.id.input_phone_verification_code);
        getVerificationCode = (Button) findViewById(R.id.get_verification_code);

        goods_freight = (TextView) findViewById(R.id.goods_freight);
        goods_totalPrice = (TextView) findViewById(R.id.goods_totalPrice);

        vBalancePrice = (TextView) findViewById(R.id.tv_medal_order_price);
        vBalance = (TextView) findViewById(R.id.tv_medal_user_balance);

        payment_confirm = (TextView) findViewById(R.id.payment_confirm);

        vBonusToast = (TextView) findViewById(R.id.tv_bonus_select_toast);
        vCouponsToast = (TextView) findViewById(R.id.tv_coupons_select_toast);

        vBonusPrice = (TextView) findViewById(R.id.tv_bonus_select_price);
        vCoupontPrice = (TextView) findViewById(R.id.tv_coupons_select_price);
    }

    @Override
    public void bindListener() {
        payment_confirm.setOnClickListener(this);
        getVerificationCode.setOnClickListener(this);
        findViewById(R.id.rl_good_pay_coupons_select).setOnClickListener(this);
        findViewById(R.id.rl_good_pay_bonus_select).setOnClickListener(this);
        findViewById(R.id.ll_user_medal_balance_charge).setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.cheap_goods_pay;
    }

    @Override
    public void initAdapter() {
    }

    /**
     * Reads the launch extras. count and usedsurplus arrive as strings and are parsed; a missing
     * or malformed value falls back to 1 and 0 respectively. goodsData is read only when fromOrder
     * is true.
     */
    @Override
    public void getBundle() {
        Intent intent = getIntent();
        if (null != intent) {

            isFromOrder = intent.getBooleanExtra("fromOrder", false);
            goodid = intent.getStringExtra("goodid");
            cateId = intent.getStringExtra("cateid");
            name = intent.getStringExtra("name");
            price = intent.getDoubleExtra("price", 0.00);

            aid = intent.getStringExtra("aid");
            attrid = intent.getStringExtra("attrid");
            goodsType = intent.getStringExtra("goodsType");
            try {
                // A missing "count" extra makes getStringExtra return null, so trim throws and the
                // catch sets count to 1. A value of "3 " parses to 3.
                count = Integer.parseInt(intent.getStringExtra("count")
                    .trim());
            } catch (Exception e) {
                count = 1;
            }
            totalPrice = intent.getDoubleExtra("totalprice", 0.00);
            needbalance = totalPrice;
            orderId = intent.getStringExtra("orderid");
            try {
                usedsurplus = Float.parseFloat(intent.getExtras().getString(
                        "usedsurplus"));
            } catch (Exception e) {
            }
            if (isFromOrder) {
                goodsData = (ArrayList<ShoppingCartItem>) getIntent()
                    .getSerializableExtra("data");
            }

        }
    }

    /**
     * Fills paramHashMap with the order fields for createGroupOrder, using totalPrice for both
     * tprice and gprice and goodid for both goodid and groupid. onActivityResult calls it just
     * before sendPwdRequest adds the password, discounts and surplus. Because the map is a field,
     * keys put here remain in it for later attempts.
     */
    private void initParams() {

        paramHashMap.put("tprice", totalPrice);
        paramHashMap.put("gprice", totalPrice);
        paramHashMap.put("goodid", goodid);
        paramHashMap.put("groupid", goodid);
        paramHashMap.put("attrid", attrid);
        paramHashMap.put("goodnum", count);
        paramHashMap.put("shipfee", 0);
        paramHashMap.put("shipid", 0);
        paramHashMap.put("payment", 1);

        // The delivery address id is sent only when one came in the Intent.
        if (!StringUtil.isEmpty(aid))
            paramHashMap.put("shouhuoid", aid);

        String telphoneString = inputPhoneNumber.getText().toString().trim();
        String codeString = inputPhoneVerificationCode.getText().toString()
            .trim();
        paramHashMap.put("mobile", telphoneString);

        // sendPwdRequest puts vcode again from the same field right afterwards, so the key ends up
        // present either way.
        if (needVerifyCode) {
            paramHashMap.put("vcode", codeString);
        }

    }

    /**
     * Sends the order-creation request with the password returned by PayPasswordActivity. surplus
     * is needbalance, the amount left after discounts as changeTotalPrice last computed it.
     * orderCreatHandler takes the reply.
     */
    private void sendPwdRequest(String pwd) {
        paramHashMap.put("vcode", inputPhoneVerificationCode.getText().toString()
            .trim());
        paramHashMap.put("paypwd", pwd);
        // 添加优惠券，现金券参数
        addCouponParas();
        paramHashMap.put("surplus", needbalance);

        String url = "orderApp/createGroupOrder";

        ProgressUtil
            .showProgressDialog(CheapGoodsPayActivity.this, "正在生成订单...");

        HttpRequestUtil.sendHttpPostRequest(mContext, url, paramHashMap,
                OrderInfoResp.class, orderCreatHandler);
    }

    /**
     * 添加优惠券，现金券参数
     */
    private void addCouponParas() {
        if (selectCoupon != null) {
            paramHashMap.put("couponIds", selectCoupon.getCouponId());
        }
        if (!selectBouns.isEmpty()) {
            StringBuilder bouns = new StringBuilder();
            for (UserCouponItem item : selectBouns) {
                bouns.append(item.getRedEnvelopeId());
                bouns.append("_");
            }
            if (!StringUtil.isEmpty(bouns.toString())) {
                paramHashMap.put("redEnvelopeIds",
                        bouns.substring(0, bouns.length() - 1));
            }
        }
    }

    /**
     * 单独支付
     */
    private void sendPayRequest() {
        ProgressUtil.showProgressDialog(CheapGoodsPayActivity.this,
                getString(R.string.loading));
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("paymentid", 1);
        if (isFromOrder) {
            // 订单列表进来的
            paramMap.put("repay", 1);
            paramMap.put("order_id", orderId);
        }
        paramMap.put("ordertype", "0");
        // Picks the smaller of balance and totalPrice as surplus; for example, a balance of 80
        // against a total of 100 gives 80. paramHashMap also keeps this value.
        if (Util.compareTwoDouble(balance, totalPrice) >= 0) {
            paramHashMap.put("surplus", totalPrice);
            paramMap.put("surplus", totalPrice);
        } else {
            paramHashMap.put("surplus", balance);
            paramMap.put("surplus", balance);
        }

        String telphone = inputPhoneNumber.getText().toString().trim();
        String code = inputPhoneVerificationCode.getText().toString().trim();

        paramMap.put("mobile", telphone);
        paramMap.put("vcode", code);

        // These later puts replace the earlier entries, so the request as sent has no paymentid,
        // carries the whole balance as surplus, and has empty mobile and vcode.
        paramMap.remove("paymentid");
        paramMap.put("surplus", balance);
        paramMap.put("mobile", "");
        paramMap.put("vcode", "");

        HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/extrapay",
                paramMap, CommonResp.class, balancePayHandler);
    }


    /**
     * On success it shows a toast, opens UserOrderDetailActivity for orderId together with the
     * isFromCheap flag, and finishes this screen.
     */
    @SuppressLint("HandlerLeak")
    private NetHandler balancePayHandler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof CommonResp) {
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, UserOrderDetailActivity.class);

                intent.putExtra("orderid", orderId);
                intent.putExtra("isCheap", isFromCheap);
                mContext.startActivity(intent);
                finish();
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    /**
     * Every clicked view is made unclickable and re-enabled 1000 ms later, whichever case ran and
     * including the early breaks. This keeps a quick double tap from firing the same action twice.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        v.setClickable(false);
        switch (v.getId()) {
        case R.id.payment_confirm:
            // 判断余额是否够用
            if (Util.compareTwoDouble(needbalance, balance) > 0) {
                showToast("您的余额不足，请先充值。");
                break;
            }

            // When the SMS check applies, the phone and code are first checked locally and then on
            // the server by checkVerifyCode, whose success opens the password screen. Otherwise
            // the password screen opens directly.
            if (needVerifyCode) {
                String telphoneString = inputPhoneNumber.getText().toString()
                    .trim();
                String codeString = inputPhoneVerificationCode.getText()
                    .toString().trim();

                if (StringUtil.isEmpty(telphoneString)) {
                    showToast(getString(R.string.ysh_telphone_empty));
                    break;
                }

                if (!Util.isPhone(telphoneString)) {
                    showToast(getString(R.string.publish_info_phone_check_toast));
                    break;
                }

                if (StringUtil.isEmpty(codeString)) {
                    showToast("手机验证码不能为空！");
                    break;
                }
                checkVerifyCode();
            } else {
                startToPayPassword();
            }

            break;

        case R.id.ll_user_medal_balance_charge:
            Intent intent = new Intent(mContext,
                    UserBalanceRechargeActivity.class);
            // onActivityResult matches request code 100 to show the recharge notice. The new
            // balance itself arrives through onResume.
            startActivityForResult(intent, 100);
            break;
        case R.id.rl_good_pay_coupons_select:
            // Type 0 opens the popup on its coupon list, and type 1 opens it on its red envelope
            // list.
            showGoodCouponsSelectPop(v, 0);
            break;
        case R.id.rl_good_pay_bonus_select:
            showGoodCouponsSelectPop(v, 1);
            break;
        case R.id.get_verification_code:

            String telphone = inputPhoneNumber.getText().toString().trim();
            // onResume fills this field from the bound number, so an empty field is treated as no
            // bound phone and leads to the binding screen.
            if (StringUtil.isEmpty(telphone)) {
                NoticeDialogUtil.showNoticeDialog(this, "您还未绑定手机，请先绑定手机。",
                        "去绑定", true, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                startActivity(new Intent(CheapGoodsPayActivity.this,
                                                UserBindTelphoneActivity.class));
                            }
                        });
                break;
            }
            // The code is requested with type "sendpay"; checkVerifyCode later checks it with type
            // "paycode".
            Map<String, Object> reqMap = new HashMap<String, Object>();
            reqMap.put("mobile", telphone);
            reqMap.put("type", "sendpay");
            ForumHttpRequestUtil.sendHttpPostRequest(this, "http://api.service-host.example/siteapp/users/sendmobile", reqMap,
                                                     CommonResp.class, verifyCodeHandler);
            // The countdown starts as soon as the request is sent, not when the reply arrives.
            verifyCodeCount.start();
            break;
        default:
            break;
        }
        v.postDelayed(new Runnable() {

            @Override
            public void run() {
                v.setClickable(true);
            }
        }, 1000);

    }

    /**
     * The popup and its two listeners are built only on the first call, and init receives that
     * first call's type. Later calls reuse the popup and switch lists through setCouponsOrBouns.
     * changeTotalPrice runs on every opening so the popup gets the current amount due.
     */
    private void showGoodCouponsSelectPop(View v, final int type) {
        if (goodCouponsPop == null) {
            goodCouponsPop = new GoodCouponsPop(this,
                    R.layout.good_coupons_slect_layout);
            goodCouponsPop
                .setOnCouponSelectListener(new View.OnClickListener() {

                    // Each coupon click first clears the coupon state, then applies the tagged
                    // coupon only if it reports itself selected, so at most one coupon is active.
                    // A null view or a missing tag leaves no coupon.
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        vCouponsToast.setVisibility(View.VISIBLE);
                        vCoupontPrice.setVisibility(View.GONE);
                        selectCoupon = null;
                        mCouponMoney = 0.0;
                        isSelectCoupon = false;
                        if (v != null && v.getTag() != null) {
                            UserCouponItem coupon = (UserCouponItem) v.getTag();
                            if (coupon.isSelect()) {
                                mCouponMoney = Double.parseDouble(coupon
                                    .getMoney());
                                vCouponsToast.setVisibility(View.GONE);
                                vCoupontPrice.setVisibility(View.VISIBLE);
                                isSelectCoupon = true;
                                mLastSelectType = 1;
                                selectCoupon = coupon;
                            }
                        }
                        changeTotalPrice();

                    }
                });
            goodCouponsPop.setOnBounsSelectListener(new View.OnClickListener() {

                // Red envelopes toggle one at a time and their amounts add up: ticking 5 and then
                // 10 gives mBounsMoney 15, and unticking the 5 leaves 10. A null view means no red
                // envelope and clears them all.
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    vBonusToast.setVisibility(View.VISIBLE);
                    vBonusPrice.setVisibility(View.GONE);
                    isSelectBoun = false;
                    if (v == null) {
                        // 不使用红包
                        mBounsMoney = 0.0;
                        selectBouns.clear();
                    } else {
                        if (v.getTag() != null) {
                            UserCouponItem item = (UserCouponItem) v.getTag();
                            double money = Double.parseDouble(item.getMoney());
                            if (item.isSelect()) {
                                selectBouns.add(item);
                                mBounsMoney += money;
                                mLastSelectType = 2;
                            } else {
                                mBounsMoney -= money;
                                selectBouns.remove(item);
                            }

                            // isSelectBoun was reset above, so it becomes true again only while at
                            // least one red envelope stays selected.
                            if (!selectBouns.isEmpty()) {
                                vBonusToast.setVisibility(View.GONE);
                                vBonusPrice.setVisibility(View.VISIBLE);
                                isSelectBoun = true;
                            }
                        }
                    }
                    changeTotalPrice();
                }
            });
            goodCouponsPop.init(type, true, goodid, count);
        }
        goodCouponsPop.showWindowByXY(
                findViewById(R.id.root_cheap_pay),
                Gravity.CENTER, 0, 0);
        changeTotalPrice();
        goodCouponsPop.setCouponsOrBouns(type);
    }

    /**
     * 改变总金额
     */
    private void changeTotalPrice() {
        toastNeedReSelectBouns();
        needbalance = totalPrice - mBounsMoney - mCouponMoney;
        vCoupontPrice.setText("-¥" + mCouponMoney);
        vBonusPrice.setText("-¥" + mBounsMoney);
        // A coupon worth more than the total is displayed as the total; for example, a 60 coupon
        // on a total of 50 shows -¥50.
        if (mCouponMoney > totalPrice) {
            vCoupontPrice.setText("-¥" + totalPrice);
        }
        if (needbalance < 0) {
            needbalance = 0.0;
            vBonusPrice.setText("-¥" + (totalPrice - mCouponMoney));
        }
        if (goodCouponsPop != null) {
            goodCouponsPop.setData(needbalance);
        }
        vBalancePrice.setText("¥" + Util.keepTwo(needbalance));
    }

    /**
     * 红包金额超过商品金额，提示重新选择红包，并且清空
     */
    private void toastNeedReSelectBouns() {
        if (isSelectBoun && isSelectCoupon && mLastSelectType == 1
            && ((mBounsMoney + mCouponMoney) > totalPrice)) {
            mBounsMoney = 0.0;
            showToast("商品金额将优先使用优惠券抵扣，请重新选择要使用的红包。");
            isSelectBoun = false;
            selectBouns.clear();
            if (!selectBouns.isEmpty()) {
                vBonusToast.setVisibility(View.GONE);
                vBonusPrice.setVisibility(View.VISIBLE);
            } else {
                vBonusToast.setVisibility(View.VISIBLE);
                vBonusPrice.setVisibility(View.GONE);
            }
            // needRefrashBouns is called on the popup so its red envelope list can follow the
            // cleared selection.
            goodCouponsPop.needRefrashBouns();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            if (requestCode == 10000
                && data != null) {
                // 获取到密码后
                initParams();
                sendPwdRequest(data.getStringExtra("pwd"));
            } else if (100 == requestCode && data != null) {
                NoticeDialogUtil.showNoticeDialog(this, "充值成功，请根据页面提示继续完成支付。",
                        "确定", true, null);
            }
        }
    }

    /**
     * A plain Handler, so only a message with what 1000 carrying a UserInfoBalanceResp has any
     * effect. The pay button is enabled as soon as such a reply arrives, even when it holds no
     * balance item.
     */
    @SuppressLint("HandlerLeak")
    private Handler balanceHander = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1000: {
                if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp) {
                    payment_confirm.setEnabled(true);
                    UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;

                    if (resp.getUserInfoBalanceItem() != null) {
                        mBalance = resp.getUserInfoBalanceItem().getBalance();
                        vBalance.setText("¥" + mBalance);
                        try {
                            // A non-numeric balance string is still displayed as it is, but it
                            // leaves balance at its previous value.
                            balance = Double.parseDouble(mBalance);
                        } catch (Exception e) {
                        }
                    }
                }
            }
                break;

            default:
                break;
            }
        };
    };

    private Handler couponCountHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (1000 == msg.what && msg.obj != null
                && msg.obj instanceof UserBounsMsgResp) {
                UserBounsMsgResp resp = (UserBounsMsgResp) msg.obj;
                if (resp.data != null) {
                    vCouponsToast.setText(resp.data.getCount() + "张可用");
                }
            }
        };
    };

    private Handler bounTotalHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (1000 == msg.what && msg.obj != null
                && msg.obj instanceof UserBounsMsgResp) {
                UserBounsMsgResp resp = (UserBounsMsgResp) msg.obj;
                if (resp.data != null) {
                    vBonusToast.setText("¥" + resp.data.getTotal());
                }
            }
        };
    };

    /**
     * Checks whether the user has a payment password. Only the failure path acts;
     * hasPayPasshandler's onSuccess does nothing.
     */
    private void sendHasPayPwdRequest() {
        HashMap<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(this, "paymentPasswordApp/isExist",
                reqMap, CommonResp.class, hasPayPasshandler);
    }

    private Handler hasPayPasshandler = new NetHandler(this) {

        public void handleMessage(android.os.Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {

        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            if ("7001".equals(errCode)) {
                // 尚未设置支付密码 前往设置支付密码
                PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(
                    mContext);
                mSetDialog.setCanceledOnTouchOutside(false);
                mSetDialog.show();
            }
        }
    };

    /**
     * Passes the discounted amount, clamped at 0, as the "price" extra string; for example, 50 -
     * 20 - 10 gives "20.0". It recomputes the amount from the fields rather than reading
     * needbalance. The password comes back in onActivityResult under request code 10000.
     */
    private void startToPayPassword() {
        double money = totalPrice - mBounsMoney - mCouponMoney;
        if (money < 0) {
            money = 0;
        }
        Intent intent = new Intent(mContext, PayPasswordActivity.class);
        intent.putExtra("price", money + "");
        startActivityForResult(intent,
                10000);
    }

    /**
     * Sends the typed code, phone and uid with type "paycode". checkHandler moves on to
     * startToPayPassword only when the server accepts the code, and otherwise shows the error
     * message.
     */
    private void checkVerifyCode() {
        ProgressUtil.showProgressDialog(mContext, "校验中...");
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("uid", ZNJApplication.getInstance().uid);
        param.put("vcode", inputPhoneVerificationCode.getText().toString()
            .trim());
        param.put("mobile", inputPhoneNumber.getText().toString().trim());
        param.put("type", "paycode");
        ForumHttpRequestUtil.sendHttpPostRequest(mContext, "http://api.service-host.example/siteapp/users/checkVerify",
            param, CommonResp.class, checkHandler);
    }

    private Handler checkHandler = new NetHandler(this) {

        // Closes the "校验中..." dialog opened by checkVerifyCode before the reply is passed on.
        public void handleMessage(android.os.Message msg) {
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
