/*
 * Return-request screen for one order. It shows the order's coupons from the launching Intent in a
 * checkable list, three toggleable return reasons, and a refund label that it hands to the list
 * adapter. The return button gathers the checked coupon numbers and reason codes into comma-joined
 * strings, requires both to be non-empty, and asks for confirmation in ApplicationRetumDialog.
 * Confirming posts them with the user and order ids; a CommonResp reply opens the success page,
 * and a failure shows the server message as a toast. initAdapter reads the price and list that
 * getBundle stores, so it depends on getBundle having run first.
 */
package com.syvafen.znj.ui.refund;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.refund.adapter.RefundCouponListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 申请退货页面
 *
 */
public class ApplicationRetumActivity extends BaseActivity implements View.OnClickListener {

    //退货按钮
    private TextView btn_retum = null;
    //消费券列表
    private ListView mListView = null;
    //消费券列表适配器
    private RefundCouponListAdapter adapter;
    //选择退货原因布局
    private LinearLayout llBuy = null;
    private LinearLayout llPlan = null;
    private LinearLayout llMerchant = null;
    private ImageView iv_buy = null;
    private ImageView iv_plan = null;
    private ImageView iv_merchant = null;

    //消费券列表数据
    private ArrayList<CouponChildItem> couponItemList;
    //退货原因选择 1：商品购买错误或不想要 2：商品计划有变 3：商家原因未按时交货
    private boolean isBuyCheck, isPlanCheck, isMerchantCheck;
    //退款金额
    private TextView tvMoney = null;
    //商品价格
    private String goodPrice;

    /**
     * From the Intent's "orderid" extra; sent unchanged as the request's orderid.
     */
    private String orderId;

    //选中的退货券号的拼接
    private String cardSnIdStr = "";

    //退货原因列表拼接
    private String reasonIdStr = "";
    /**
     * Created anew on each valid return tap.
     */
    private ApplicationRetumDialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application object; the success page calls
        // closedFinishActivity on that same object when it is left.
        ZNJApplication.getInstance().addFinishActivity(this);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "申请退货", "", false, true);
        btn_retum = (TextView) findViewById(R.id.btn_retum);
        mListView = (ListView) findViewById(R.id.retum_lv);
        llBuy = (LinearLayout) findViewById(R.id.ll_buy);
        llPlan = (LinearLayout) findViewById(R.id.ll_plan);
        llMerchant = (LinearLayout) findViewById(R.id.ll_merchant);
        iv_buy = (ImageView) findViewById(R.id.iv_buy);
        iv_plan = (ImageView) findViewById(R.id.iv_plan);
        iv_merchant = (ImageView) findViewById(R.id.iv_merchant);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        // Label shown before any coupon is selected.
        String defaultMoney = "￥0.0";
        tvMoney.setText(defaultMoney);
    }

    @Override
    public void bindListener() {
        btn_retum.setOnClickListener(this);
        llBuy.setOnClickListener(this);
        llPlan.setOnClickListener(this);
        llMerchant.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.application_retum_activity;
    }

    @Override
    public void initAdapter() {
        // The adapter receives the money label and the price stored by getBundle.
        adapter = new RefundCouponListAdapter(this, tvMoney);
        adapter.setGoodPrice(goodPrice);
        mListView.setAdapter(adapter);
        adapter.setList(couponItemList);
    }

    @Override
    public void getBundle() {
        orderId = getIntent().getStringExtra("orderid");
        goodPrice = getIntent().getStringExtra("goodPrice");
        // Unchecked cast: the caller must put an ArrayList of CouponChildItem under this key.
        couponItemList = (ArrayList<CouponChildItem>) getIntent().getSerializableExtra("couponItemList");
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Each reason row flips its flag and swaps the checkbox image; the flags are read only in
        // getAllIdStr.
        switch (v.getId()) {
            //购买错误不想要
            case R.id.ll_buy:
                if (!isBuyCheck) {
                    iv_buy.setImageResource(R.drawable.coupon_checkbox_checked);
                    isBuyCheck = true;
                } else {
                    iv_buy.setImageResource(R.drawable.coupon_checkbox_uncheck);
                    isBuyCheck = false;
                }

                break;
            //计划有变
            case R.id.ll_plan:
                if (!isPlanCheck) {
                    iv_plan.setImageResource(R.drawable.coupon_checkbox_checked);
                    isPlanCheck = true;
                } else {
                    iv_plan.setImageResource(R.drawable.coupon_checkbox_uncheck);
                    isPlanCheck = false;
                }

                break;

            //商家原因未按时交货
            case R.id.ll_merchant:
                if (!isMerchantCheck) {
                    iv_merchant.setImageResource(R.drawable.coupon_checkbox_checked);
                    isMerchantCheck = true;
                } else {
                    iv_merchant.setImageResource(R.drawable.coupon_checkbox_uncheck);
                    isMerchantCheck = false;
                }

                break;

            //退货
            case R.id.btn_retum:

                // Both strings are rebuilt from the current state before checking, so earlier taps
                // leave no stale values. Coupons are checked before reasons, so at most one toast
                // shows.
                getAllIdStr();
                if (StringUtil.isEmpty(cardSnIdStr)) {
                    showToast("请选择消费券号");
                } else if (StringUtil.isEmpty(reasonIdStr)) {
                    showToast("请选择退货原因");
                } else {
                    showRefundDialog();
                }
                break;

        }
    }

    /**
     * Cancel does nothing beyond the dialog's own dismiss; only confirm sends the request. Outside
     * touches are disabled, so one of the two buttons must be pressed.
     */
    private void showRefundDialog(){
        mDialog = new ApplicationRetumDialog(mContext, new ApplicationRetumDialog.OnViewClikListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                sendRefundRequest();
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }
    private void sendRefundRequest(){
        // The progress dialog is closed in refundHandler.handleMessage, so every reply that
        // reaches the handler removes it.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("orderid", orderId);
        paramHashMap.put("cardsn", cardSnIdStr);
        paramHashMap.put("reason", reasonIdStr);
        // The reply is parsed into CommonResp and delivered to refundHandler.
        HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/consumToBack",
                paramHashMap, CommonResp.class, refundHandler);
    }

    private Handler refundHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the progress dialog before the base class handles the message.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // A null or non-CommonResp payload is ignored and this screen stays open.
            if (msg.obj == null || !(msg.obj instanceof CommonResp)) {
            } else {
                Intent intent = new Intent(mContext, ApplicationRetumSucessActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    /**
     * Each item is prefixed with a comma, and the first character is dropped at the end. Example:
     * checked coupons A and B give "A,B"; the buy and merchant reasons give "1,3". Checked coupons
     * with an empty card number are skipped. If nothing is checked, the string stays empty, which
     * onClick rejects.
     */
    private void getAllIdStr() {
        StringBuffer cardStr = new StringBuffer("");
        StringBuffer reasonStr = new StringBuffer("");
        boolean isCheck;
        if (!ListUtil.isEmpty(couponItemList)) {
            for (int i = 0; i < couponItemList.size(); i++) {
                isCheck = couponItemList.get(i).isChecked();
                if (isCheck) {
                    String cardSn = couponItemList.get(i).getCardSn();
                    if (!StringUtil.isEmpty(cardSn)) {
                        cardStr.append(",");
                        cardStr.append(cardSn);
                    }
                }
            }
            if (cardStr != null && cardStr.length() > 0) {
                cardStr.deleteCharAt(0);
            }
        }
        cardSnIdStr = cardStr.toString();

        if (isBuyCheck) {
            reasonStr.append(",");
            reasonStr.append("1");
        }
        if (isPlanCheck) {
            reasonStr.append(",");
            reasonStr.append("2");
        }
        if (isMerchantCheck) {
            reasonStr.append(",");
            reasonStr.append("3");
        }
        if (reasonStr != null && reasonStr.length() > 0) {
            reasonStr.deleteCharAt(0);
        }
        reasonIdStr = reasonStr.toString();
    }
}
