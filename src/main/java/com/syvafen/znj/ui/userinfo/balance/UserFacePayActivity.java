/*
 * Shows one business's photo, name, phone and address, fetched from the server with the bid passed
 * in the intent. getBundle stores bid from the "bid" extra, and onCreate posts it via sendRequest.
 * infoHandler dismisses the progress dialog, then hands the message to its base handling. On
 * success, showInfo fills the views; on failure, the server's message is shown as a toast.
 */
package com.syvafen.znj.ui.userinfo.balance;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.ShopFaceItem;
import com.syvafen.znj.logic.model.response.ShopFaceDetailResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

public class UserFacePayActivity extends BaseActivity implements View.OnClickListener {
	private TextView businessAddress, businessPhone, businessName;
	private ImageView businessPhoto;
	private String bid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request posts the current bid, which stays null unless getBundle has stored it
		// first.
		sendRequest();
	}

	private NetHandler infoHandler = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof ShopFaceDetailResp) {
				ShopFaceDetailResp resp = (ShopFaceDetailResp) msg.obj;
				ShopFaceItem shopFaceItem = resp.shopFaceItem;
				if (shopFaceItem != null) {
					showInfo(shopFaceItem);
				}
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the base handling, so the dialog closes whatever the outcome.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// The server-supplied errMsg is shown as-is.
			showToast(errMsg);
		}
	};

	protected void showInfo(ShopFaceItem shopFaceItem) {
		// The cover image loads through the shared imageLoader using the application-wide display
		// options.
		imageLoader.displayImage(shopFaceItem.coverimg, businessPhoto, ZNJApplication.getInstance().options);
		businessName.setText(shopFaceItem.bname);
		businessPhone.setText(shopFaceItem.phone);
		businessAddress.setText(shopFaceItem.baddress);
	}

	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("bid", bid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "businessDataApp/getBusinessDataInfo", paramHashMap,
				ShopFaceDetailResp.class, infoHandler);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "商家详情", null, false, true);
		businessPhoto = (ImageView) findViewById(R.id.business_photo);
		businessName = (TextView) findViewById(R.id.business_name_show);
		businessPhone = (TextView) findViewById(R.id.business_phone_show);
		businessAddress = (TextView) findViewById(R.id.business_address_show);
	}

	@Override
	public void bindListener() {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_face_pay;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		// Null when the intent carries no "bid" extra.
		bid = getIntent().getStringExtra("bid");
	}

}
