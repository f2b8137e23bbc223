/*
 * initViews uses the fields that getBundle fills from the launching Intent, so it must run after
 * getBundle. A tap on submit by a logged-in user posts those same values through
 * sendChargeRequest. chargeHandler closes the progress dialog that sendChargeRequest opened. It
 * then either shows a success toast and finishes, or shows the server's error message and keeps
 * the page open.
 */
package com.syvafen.znj.ui.life;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.HttpAddressProperties;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.Map;

/**
 * 水、电、燃气费缴纳：显示查询到的账户和应缴金额，确认后提交缴费。
 */
public class LifeWaterChargeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mNameTextView, mCompanyTextView, mCardNumberTextView, mMoneyTextView;
    private TextView mSubmit;

    /** 0 水费，1 电费，2 燃气费 **/
    private int chargeType = 0;
    /**
     * Each of these is overwritten by getStringExtra, which returns null for a missing extra, so
     * the empty defaults do not survive getBundle.
     */
    private String companyId = "";
    private String companyName = "";
    private String cardNumber = "";
    private String remainMoney = "";

    /**
     * handleMessage closes the progress dialog for every message before the base class routes it
     * to onSuccess or onFailed.
     */
    private NetHandler chargeHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // Success counts only when the parsed object is a CommonResp. Otherwise the page stays
            // open with no toast.
            if (msg.obj != null && msg.obj instanceof CommonResp) {
                showToast("缴费成功");
                finish();
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    @Override
    public int getActivityLayout() {
        return R.layout.life_water_charge_activity;
    }

    @Override
    public void getBundle() {
        Intent intent = getIntent();
        // Falls back to 0, the water charge, when the extra is absent.
        chargeType = intent.getIntExtra("chargeType", 0);
        companyId = intent.getStringExtra("companyId");
        companyName = intent.getStringExtra("companyName");
        cardNumber = intent.getStringExtra("cardNumber");
        remainMoney = intent.getStringExtra("remainMoney");
    }

    @Override
    public void initViews() {
        // Any chargeType other than 1 or 2 is titled and labelled as water.
        String name = "水费";
        if (chargeType == 1) {
            name = "电费";
        } else if (chargeType == 2) {
            name = "燃气费";
        }
        CommonTitleUtil.initCommonTitle(this, name + "缴纳", null, false, true);
        mNameTextView = (TextView) findViewById(R.id.life_water_charge_name_textview);
        mCompanyTextView = (TextView) findViewById(R.id.life_water_charge_company_textview);
        mCardNumberTextView = (TextView) findViewById(R.id.life_water_charge_cardnumber_textview);
        mMoneyTextView = (TextView) findViewById(R.id.life_water_charge_money_textview);
        mSubmit = (TextView) findViewById(R.id.life_water_charge_submit_textview);
        mNameTextView.setText(name);
        mCompanyTextView.setText(companyName);
        mCardNumberTextView.setText(cardNumber);
        // Prefixes the yen sign to the amount string exactly as it was received.
        mMoneyTextView.setText("\u00A5" + remainMoney);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindListener() {
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.life_water_charge_submit_textview) {
            // isLogin is called with true, and the request is sent only when it reports a
            // logged-in user.
            if (LoginUtil.isLogin(mContext, true)) {
                sendChargeRequest();
            }
        }
    }

    private void sendChargeRequest() {
        // This dialog is closed in chargeHandler.handleMessage when the response arrives.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        // Starts from the login-check parameters and adds the charge fields, so the server
        // receives both sets. type is sent as the integer chargeType, and money as the unchanged
        // remainMoney string.
        Map<String, Object> paramMap = LoginUtil.getCheckLoginParams();
        paramMap.put("company_id", companyId);
        paramMap.put("company_name", companyName);
        paramMap.put("account", cardNumber);
        paramMap.put("type", chargeType);
        paramMap.put("money", remainMoney);
        HttpRequestUtil.sendHttpPostRequest(mContext, HttpAddressProperties.LIFE_WATER_CHARGE,
                paramMap, CommonResp.class, chargeHandler);
    }
}
