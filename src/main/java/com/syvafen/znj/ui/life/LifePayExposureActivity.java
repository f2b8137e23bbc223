/*
 * Shows a form for reporting a proxy payment: name, phone, email, plate number, penalty ticket
 * number and total amount. On submit, onClick checks the fields in a fixed order and, only when
 * all pass, stores the amount in orderMoney and calls sendRequest. sendRequest opens a progress
 * dialog and posts uid, amount and payment_id to the recharge endpoint. rechargeHandler closes
 * that dialog on any reply, then either keeps the returned order and opens a second dialog or
 * shows the error text.
 */
package com.syvafen.znj.ui.life;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.logic.model.response.OrderInfoResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * 代缴曝光
 */
public class LifePayExposureActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText nameEt;
	private EditText phoneEt;
	private EditText emailEt;
	private EditText carNumberEt;
	private EditText punishTicketEt;
	private EditText chargeMoneyEt;
	private TextView mSubmit;
	/**
	 * Order from the most recent successful reply; stays null until then, or when a reply carries
	 * no order.
	 */
	private OrderInfoItem mOrderInfoItem;
	/**
	 * Never reassigned in this class, so every request sends payment_id -1.
	 */
	private int rechargeType = -1;
	/**
	 * Order amount, taken from the amount field when the form is submitted.
	 */
	private String orderMoney = "100";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "代缴曝光平台", null, false, true);

		nameEt = (EditText) findViewById(R.id.life_pay_exposure_name_edittext);
		phoneEt = (EditText) findViewById(R.id.life_pay_exposure_telephone_edittext);
		emailEt = (EditText) findViewById(R.id.life_pay_exposure_email_edittext);
		carNumberEt = (EditText) findViewById(R.id.life_pay_exposure_car_number_edittext);
		punishTicketEt = (EditText) findViewById(R.id.life_pay_exposure_punish_ticket_edittext);
		chargeMoneyEt = (EditText) findViewById(R.id.life_pay_exposure_money_edittext);
		mSubmit = (TextView) findViewById(R.id.life_pay_exposure_submit_textview);

	}

	@Override
	public void bindListener() {
		mSubmit.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.life_pay_exposure_activity;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.life_pay_exposure_submit_textview:
			String nameString = nameEt.getText().toString();
			String phoneString = phoneEt.getText().toString();
			String emailString = emailEt.getText().toString();
			String carNumberString = carNumberEt.getText().toString();
			String punishTicketString = punishTicketEt.getText().toString();
			String chargeMoneyString = chargeMoneyEt.getText().toString();

			// Only the first failing check is reported: with an empty name and a malformed phone,
			// only the name prompt appears. Name, email, plate and ticket are validated here but
			// are not put into the request.
			if (StringUtil.isEmpty(nameString)) {
				showToast("请输入姓名");
			} else if (StringUtil.isEmpty(phoneString)) {
				showToast("请输入联系电话");
			} else if (!Util.isPhone(phoneString)) {
				showToast("请输入正确的联系电话");
			} else if (StringUtil.isEmpty(emailString)) {
				showToast("请输入联系邮箱");
			} else if (!Util.isEmail(emailString)) {
				showToast("请输入正确的联系邮箱");
			} else if (StringUtil.isEmpty(carNumberString)) {
				showToast("请输入车牌号码");
			} else if (StringUtil.isEmpty(punishTicketString)) {
				showToast("请输入处罚单编号");
			} else if (StringUtil.isEmpty(chargeMoneyString)) {
				showToast("请输入代缴总金额");
			} else {
				// sendRequest is only reached from here, after this copy, so the default "100" is
				// never what gets sent.
				orderMoney = chargeMoneyString;
				sendRequest();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送网络请求
	 */
	private void sendRequest() {
		// Stays on screen until rechargeHandler receives a reply.
		ProgressUtil.showProgressDialog(this, "正在生成订单...");
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid",
				ZNJApplication.getInstance().uid);
		// Sent as the raw text typed into the amount field; it is only checked for being
		// non-empty, not for being a number.
		paramHashMap.put("amount", orderMoney);
		paramHashMap.put("payment_id", rechargeType);
		HttpRequestUtil
				.sendHttpPostRequest(mContext, "balanceRecharge/charge",
						paramHashMap, OrderInfoResp.class, rechargeHandler);
	}

	private NetHandler rechargeHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Runs first for every reply, success or failure, closing the dialog opened by
			// sendRequest.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof OrderInfoResp) {
				OrderInfoResp resp = (OrderInfoResp) msg.obj;
				mOrderInfoItem = resp.getOrderInfoItem();
				if (mOrderInfoItem != null) {
					// Opened only when the reply carries an order; a reply without one leaves no
					// dialog showing.
					ProgressUtil.showProgressDialog(LifePayExposureActivity.this, "正在提交支付...");
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// The server's message is shown unchanged.
			showToast(errMsg);
		}
	};
}
