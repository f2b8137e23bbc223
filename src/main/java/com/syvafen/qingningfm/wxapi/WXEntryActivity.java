/*
 * Handles two kinds of launch with one IWXAPI. Callbacks from the WeChat app are routed by the API
 * to onReq or onResp. Share requests carrying a shareContent extra are sent as a text message to a
 * chat. onReq, onResp and the share path each finish the activity, and a share's outcome is shown
 * when its callback comes back through the first path.
 */
package com.syvafen.qingningfm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 电台的微信分享界面：把 extras 中的 shareContent 以文字分享给微信好友，提示结果后关闭。
 * 微信回调的 Intent 交给 IWXAPI 处理，在 onResp 中提示结果后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mWXapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_entry_activity);
		// Reuses the application's API instance when it has one; otherwise creates one for this
		// activity.
		mWXapi = ZNJApplication.getInstance().mWXapi;
		if (mWXapi == null) {
			mWXapi = WXAPIFactory.createWXAPI(getApplicationContext(), "WX_APP_ID_PLACEHOLDER", true);
		}
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest launch.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// True when the intent is a WeChat callback; onReq or onResp then handle it and close the
		// activity.
		if (mWXapi.handleIntent(intent, this)) {
			return;
		}
		String shareContent = intent.getStringExtra("shareContent");
		if (TextUtils.isEmpty(shareContent)) {
			showToast(getString(R.string.share_not_null));
		} else if (!mWXapi.isWXAppInstalled()) {
			showToast("请安装微信客户端");
		} else {
			WXMediaMessage msg = new WXMediaMessage(new WXTextObject(shareContent));
			msg.description = shareContent;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Uses the current time so each request gets its own transaction id.
			req.transaction = "text" + System.currentTimeMillis();
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			// 发送成功时结果由微信回调
			if (!mWXapi.sendReq(req)) {
				showToast(getString(R.string.share_failure));
			}
		}
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			showToast(getString(R.string.share_success));
		} else {
			showToast(getString(R.string.share_failure));
		}
		finish();
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
