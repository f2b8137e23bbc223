/*
 * Lets the user add a bank card, showing their verified real name and identity number alongside
 * the entry fields. On creation it fetches the real-name record. The title's right button
 * validates five fields in order and posts them as a new card. The card type is chosen in a popup,
 * which sets both the shown text and the numeric `type` that is sent. A response carrying a usable
 * card id sets result 1000 and closes the page. Each request shows a progress dialog, and its
 * handler's handleMessage dismisses that dialog.
 */
package com.syvafen.znj.ui.refund;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.AuthRealNameResp;
import com.syvafen.znj.logic.model.response.RefundAddCardResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.RefundCardTypePopupWindow;

import java.util.HashMap;

public class RefundAddCardActivity extends BaseActivity implements View.OnClickListener{
	
	private View rightView;
	
	private EditText mBankNameEt;
	
	private EditText mCardNumberEt;
	
	private View mTypeLayout;
	
	private TextView mTypeEt;
	
	private EditText mNameEt;
	
	private EditText mAddressEt;
	
	private TextView vUserName;
	
	private TextView vUserNum;
	
	
	private RefundCardTypePopupWindow refundCardTypePopupWindow;
	
	/**
	 * Numeric card type sent as banktype: 0, 1 or 2, written only by the popup listener together
	 * with the shown text; it starts at 0.
	 */
	private int type;
	
	private String cardNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendRequest();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "添加银行卡", "保存",false,false);
		rightView = findViewById(R.id.common_title_right);
		
		mBankNameEt = (EditText) findViewById(R.id.refund_add_card_bank_name_edittext);
		
		mCardNumberEt = (EditText) findViewById(R.id.refund_add_card_number_edittext);
		
		mTypeLayout = findViewById(R.id.refund_add_card_type_layout);
		mTypeEt = (TextView) findViewById(R.id.refund_add_card_type_textview);
		
		mNameEt = (EditText) findViewById(R.id.refund_add_card_name_edittext);
		
		mAddressEt = (EditText) findViewById(R.id.refund_add_card_address_edittext);
		
		vUserName = (TextView) findViewById(R.id.tv_add_bank_user_name);
		vUserNum = (TextView) findViewById(R.id.tv_add_bank_user_num);
	}

	@Override
	public void initAdapter() {
		
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		mTypeLayout.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.refund_add_card_activity;
	}

	@Override
	public void getBundle() {
		
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId()) {
		case R.id.common_title_right:
			String bankName = mBankNameEt.getText().toString().trim();
			cardNumber = mCardNumberEt.getText().toString().trim();
			String typeStr = mTypeEt.getText().toString().trim();
			String name = mNameEt.getText().toString().trim();
			String address = mAddressEt.getText().toString().trim();
			
			// Each check shows a toast and breaks out of the switch, so no request is sent;
			// because the checks run in order, only the first problem is reported.
			if(StringUtil.isEmpty(bankName)) {
				showToast("请输入银行名称");
				break;
			}
			if(StringUtil.isEmpty(cardNumber)) {
				showToast("请输入卡号");
				break;
			}
			// Accepts 15 to 19 characters inclusive, so a 16-digit number passes while 14 or 20
			// are rejected; the characters themselves are not checked.
			if(cardNumber.length() < 15 || cardNumber.length() > 19) {
				showToast("请输入正确的卡号");
				break;
			}
			if(StringUtil.isEmpty(typeStr)) {
				showToast("请选择卡类型");
				break;
			}
			if(StringUtil.isEmpty(name)) {
				showToast("请输入开户人姓名");
				break;
			}
			if(StringUtil.isEmpty(address)) {
				showToast("请输入开户行");
				break;
			}
			HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
			paramHashMap.put("bankitem", bankName);//银行名称
			paramHashMap.put("banknum", cardNumber);//卡号
			// type comes from the field, not from parsing typeStr, so the popup is the only thing
			// that keeps the two in step.
			paramHashMap.put("banktype", type);//卡类型 0:借记卡1:信用卡2.其他
			paramHashMap.put("bankowner", name);//开户人
			paramHashMap.put("bankplace", address);//开户行
			// Closed by addCardNumberHandler.handleMessage once the response has been handled,
			// whether it succeeded or failed.
			ProgressUtil.showProgressDialog(mContext,getString(R.string.loading));
			HttpRequestUtil.sendHttpPostRequest(mContext,
					"memberMentionApp/addbank", paramHashMap,
					RefundAddCardResp.class, addCardNumberHandler);
			break;
		case R.id.refund_add_card_type_layout:
			// All four text fields are cleared of the soft keyboard so it does not cover the
			// popup.
			hideSoftInputFromWindow(mBankNameEt);
			hideSoftInputFromWindow(mCardNumberEt);
			hideSoftInputFromWindow(mNameEt);
			hideSoftInputFromWindow(mAddressEt);
			// A new popup is built on every tap; the field keeps the latest one so
			// popWindowOnClick can dismiss it.
			refundCardTypePopupWindow = new RefundCardTypePopupWindow(mContext,R.layout.refund_card_type_popwindow,
					popWindowOnClick);
			refundCardTypePopupWindow.showWindow(findViewById(R.id.refund_add_card_layout));
			break;
		default:
			break;
		}
	}
	
	private View.OnClickListener popWindowOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// The popup closes for any click; an unknown view id leaves type and the shown text
			// unchanged.
			refundCardTypePopupWindow.dismissWindow();
			switch(v.getId()) {
			case R.id.refund_card_type_jieji:
				type = 0;
				mTypeEt.setText("借记卡");
				break;
			case R.id.refund_card_type_xinyong:
				type = 1;
				mTypeEt.setText("信用卡");
				break;
			case R.id.refund_card_type_other:
				type = 2;
				mTypeEt.setText("其他");
				break;
			default:
				break;
			}
		}
	};
	
	private NetHandler addCardNumberHandler = new NetHandler(this) {
		
		@Override
		public void onSuccess(Message msg) {
			if(msg.obj != null  && msg.obj instanceof RefundAddCardResp) {
				RefundAddCardResp resp = (RefundAddCardResp) msg.obj;
				String bankId = resp.bankCardId;
				// An empty or "0" card id counts as not saved: it returns without a toast and the
				// page stays open.
				if(StringUtil.isEmpty(bankId) || "0".equals(bankId)) {
					return;
				}
				showToast("保存成功");
				// Result 1000 is the code RefundBankSelectActivity.onActivityResult checks before
				// reloading its card list.
				setResult(1000);
				finish();
				
			}
		}
		
		@Override
		public void onFailed(String errCode, String errMsg,Message msg){
			showToast(errMsg);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed after super.handleMessage, so it closes after the success or
			// failure callback has run.
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}
	};
	/**
	 * 发送请求
	 */
	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, "加载中...");
		// The response fills vUserName and vUserNum in handler.onSuccess.
		HttpRequestUtil.sendHttpGetRequest(this, "ecsAuthentication/findByUid",AuthRealNameResp.class, handler);
	}
	
	private NetHandler handler = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			if(msg.obj != null && msg.obj instanceof AuthRealNameResp) {
				AuthRealNameResp resp = (AuthRealNameResp) msg.obj;
				// A missing real-name record leaves both labels as the layout set them.
				if(resp.getRealName() != null) {
					vUserName.setText(resp.getRealName().getName());
					vUserNum.setText(resp.getRealName().getIdentityId());
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg){
			showToast(errMsg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}
	};
}
