/*
 * Lets the user look up a utility account (water, electricity or gas, picked by the "chargeType"
 * extra) and move on to paying it. getBundle sets chargeType, title and name, and onCreate then
 * asks the server for the billing companies of that type. companyHandler turns the reply into
 * popup items, and picking one sets companyId and companyName. On submit the account number is
 * padded to ten digits in some cases, sends are throttled to one per two seconds, and the query is
 * posted. queryChargeHandler opens LifeWaterChargeActivity with the account details only when the
 * account is valid and has a positive balance.
 */
package com.syvafen.znj.ui.life;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.BmarketItem;
import com.syvafen.znj.logic.model.ChargeItem;
import com.syvafen.znj.logic.model.CompanyItem;
import com.syvafen.znj.logic.model.response.ChargeResp;
import com.syvafen.znj.logic.model.response.CompanyListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.MyListPopWindow;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询缴费
 */
public class LifeQueryChargeActivity extends BaseActivity implements View.OnClickListener {
    private View mCompanyLayout;
    private EditText mCardNumberEdittext;
    private TextView mSubmit;
    private TextView mNameTextView, mCompanyTextView;
    private MyListPopWindow myPopupWindow;

    private String title = "";
    private String name = "";
    private String companyId = "";
    private String companyName = "";
    private String cardNumber = "";
    /**
     * Balance parsed from the latest query reply; 0 when the value is missing or not numeric.
     */
    private double balance = 0;

    /**
     * Popup items for the current chargeType, filled by companyHandler. selectPopWindowOnClick
     * reads it by row position, so rows and indexes must stay aligned.
     */
    private ArrayList<BmarketItem> companyItemList = new ArrayList<BmarketItem>();

    private int chargeType = 0;
    /**
     * Submit gate: true allows a query. It is cleared when a query is sent and set back by
     * delayPay two seconds later.
     */
    private boolean isDelay = true;

    @SuppressLint("HandlerLeak")
    private Handler delayPay = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isDelay = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request carries chargeType, so it only matches the screen if getBundle has already
        // set it; otherwise 0 (water) is sent.
        sendCompanyListRequest();
    }

    @Override
    public void initViews() {
        // title is "" unless getBundle matched type 0, 1 or 2; any other type leaves both title
        // and name empty.
        CommonTitleUtil.initCommonTitle(this, title, null, false, true);

        mNameTextView = (TextView) findViewById(R.id.life_query_charge_name_textview);
        mNameTextView.setText(name);
        mCompanyLayout = findViewById(R.id.life_query_charge_company_layout);
        mCompanyTextView = (TextView) findViewById(R.id.life_query_charge_company_textview);
        mCardNumberEdittext = (EditText) findViewById(R.id.life_query_charge_cardnumber_edittext);
        mSubmit = (TextView) findViewById(R.id.life_query_charge_submit_textview);

    }

    @Override
    public void bindListener() {
        mCompanyLayout.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.life_query_charge_activity;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
        // A missing extra defaults to 0, so the screen falls back to water.
        chargeType = getIntent().getIntExtra("chargeType", 0);
        if (chargeType == 0) {
            title = "水费缴费平台";
            name = "水费";
        } else if (chargeType == 1) {
            title = "电费缴费平台";
            name = "电费";
        } else if (chargeType == 2) {
            title = "燃气费缴费平台";
            name = "燃气费";
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.life_query_charge_company_layout:
                hideSoftInputFromWindow(mCardNumberEdittext);
                // A fresh popup is built on every tap from companyItemList as it is now, so before
                // the company reply arrives, or after it fails, the popup is empty.
                myPopupWindow = new MyListPopWindow(mContext, R.layout.my_popwindow, selectPopWindowOnClick, companyItemList);
                myPopupWindow.showAsDropDown(findViewById(R.id.life_query_charge_company_layout));
                break;
            case R.id.life_query_charge_submit_textview:
                // The company text is only set by picking a popup item, so this check also ensures
                // companyId has been filled.
                String mCompanyStr = mCompanyTextView.getText().toString().trim();
                cardNumber = mCardNumberEdittext.getText().toString().trim();

                if (StringUtil.isEmpty(mCompanyStr)) {
                    showToast("请选择收费单位");
                } else if (StringUtil.isEmpty(cardNumber)) {
                    showToast("请输入缴费账号");
                } else {
                    // 8位账号前补两位
                    if (cardNumber.length() == 8) {
                        // For example "12345678" becomes "0012345678" for company "v83479" and
                        // "1012345678" for any other company; either way the result is ten digits.
                        if ("v83479".equals(companyId)) {
                            cardNumber = "00" + cardNumber;
                        } else {
                            cardNumber = "10" + cardNumber;
                        }
                        // 9位账号前补一位0
                    } else if (cardNumber.length() == 9) {
                        // For example "123456789" becomes "0123456789". Lengths other than 8 or 9
                        // are sent unchanged.
                        cardNumber = "0" + cardNumber;
                    }

                    // A tap within two seconds of the last send is dropped with no message, though
                    // cardNumber has already been reread and padded.
                    if (isDelay) {
                        isDelay = false;
                        delayPay.sendEmptyMessageDelayed(0, 2000);
                        sendQueryChargeRequest();
                    }
                }
                break;

            case R.id.balance_charging_layout:// 余额充值
                startActivity(new Intent(mContext, UserBalanceRechargeActivity.class));
                break;

            default:
                break;
        }
    }

    private void sendQueryChargeRequest() {
        // Closed by queryChargeHandler when any reply arrives.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));

        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("company_id", companyId);
        paramHashMap.put("company_name", companyName);
        paramHashMap.put("account", cardNumber);
        paramHashMap.put("type", chargeType);

        HttpRequestUtil.sendHttpPostRequest(mContext, "tufangbianApp/payutility", paramHashMap, ChargeResp.class,
                queryChargeHandler);
    }

    /**
     * No progress dialog is shown, and failures are ignored, leaving the company list empty.
     */
    private void sendCompanyListRequest() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("type", chargeType);

        HttpRequestUtil.sendHttpPostRequest(mContext, "tufangbianApp/payunitlist", paramHashMap,
                CompanyListResp.class, companyHandler);
    }

    private AdapterView.OnItemClickListener selectPopWindowOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes companyItemList directly, which holds because the popup was built
            // from this same list.
            myPopupWindow.dismissWindow();
            companyId = companyItemList.get(position).getCircle_id();
            companyName = companyItemList.get(position).getCircle_name();
            mCompanyTextView.setText(companyName);
        }
    };

    private NetHandler companyHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof CompanyListResp) {
                CompanyListResp resp = (CompanyListResp) msg.obj;
                // 获取数据
                ArrayList<CompanyItem> list = resp.companyItemList;
                // An empty or missing list keeps the previous items rather than clearing them.
                if (!ListUtil.isEmpty(list)) {
                    companyItemList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        BmarketItem popuItem = new BmarketItem();
                        popuItem.setCircle_id(list.get(i).payunitid);
                        popuItem.setCircle_name(list.get(i).payunitname);
                        companyItemList.add(popuItem);
                    }
                }
            }
        }

        // Failures are silent; the user only sees an empty popup.
        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
        }
    };

    private NetHandler queryChargeHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every reply before the base handler, closing the dialog from
            // sendQueryChargeRequest.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof ChargeResp) {
                ChargeResp resp = (ChargeResp) msg.obj;

                ChargeItem chargeItem = resp.chargeItem;

                if (chargeItem != null) {
                    String contractNo = chargeItem.contractNo;
                    try {
                        // A null or non-numeric balance throws and is treated as 0, for example
                        // "abc" gives 0.
                        balance = Double.parseDouble(chargeItem.balance);
                    } catch (Exception e) {
                        balance = 0;
                    }
                    // 账户CONTRACTNO=0为无效账户,查询失败，提示用户并结束支付操作
                    if (StringUtil.isEmpty(contractNo) || "0".equals(contractNo)) {

                        showToast("账户查询失败");

                    } else {
                        // A zero or negative balance does nothing at all: no toast and no
                        // navigation.
                        if (balance > 0) {
                            // 跳转到缴费页面
                            Intent intent = new Intent(mContext, LifeWaterChargeActivity.class);
                            intent.putExtra("chargeType", chargeType);
                            intent.putExtra("companyId", companyId);
                            intent.putExtra("companyName", companyName);
                            intent.putExtra("cardNumber", cardNumber);
                            // Passed as the double's string form, for example 12.5 becomes "12.5".
                            intent.putExtra("remainMoney", balance + "");
                            startActivity(intent);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };
}
