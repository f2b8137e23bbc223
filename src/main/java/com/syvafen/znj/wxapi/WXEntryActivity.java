/*
 * Serves both as the WeChat callback screen and as a base for detail screens that share. When
 * launched directly, it reads shareType and shareContent from the intent and hands WeChat's own
 * callback intents to IWXAPI. Any other intent posts the text to Tencent Weibo on a worker thread
 * or sends it to a WeChat friend, then shows the result and finishes. Subclasses skip that path:
 * they call shareToWeixin with their url, shareTitle and shareContent, and use the push helpers so
 * that a screen opened from a notification returns to the home screen.
 */
package com.syvafen.znj.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.service.baidupush.BaiduPushMessageProcessManager;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.home.HomeActivity;
import com.syvafen.znj.util.AccessTokenKeeper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * 微信回调界面，同时是各详情页（新闻、论坛、便宜货、团购、广播）的分享基类：
 * <ul>
 * <li>直接启动时（extras：shareType、shareContent）发送分享，显示结果后关闭；
 * shareType 为 1 时发到腾讯微博，否则以文字分享给微信好友。
 * 微信回调的 Intent 交给 IWXAPI 处理，在 onResp 中显示结果后关闭。</li>
 * <li>子类使用 shareToWeixin 把 url/shareTitle/shareContent 以网页分享到微信，
 * 以及由推送消息打开时的返回处理（getIntentPushFlagValue、initPushBackView、lauchApp）。</li>
 * </ul>
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/** 分享到微信 */
	public static final int SHARE_TYPE_WEIXIN = 0;
	/** 分享到腾讯微博 */
	public static final int SHARE_TYPE_TENCENT = 1;

	/** 分享给微信好友 */
	public static final int WEIXIN_FRIEND = 0;
	/** 分享到微信朋友圈 */
	public static final int WEIXIN_TIMELINE = 1;

	/**
	 * Message codes that the worker thread in shareToTencent posts to shareHandler.
	 */
	private static final int MSG_SHARE_SUCCESS = 0;
	private static final int MSG_SHARE_FAILURE = 1;

	/**
	 * Thumbnail edge in pixels: the launcher icon is scaled to 100 x 100 and then JPEG-encoded for
	 * the share card.
	 */
	private static final int THUMB_SIZE = 100;

	/**
	 * Taken from the application when it already holds one, otherwise created in onCreate; every
	 * WeChat send and callback goes through it.
	 */
	protected IWXAPI mWXapi;

	/** 腾讯微博授权信息 */
	protected OAuthV2 mTencentOauth;

	/** 分享标题 */
	protected String shareTitle = "";

	/** 分享内容 */
	protected String shareContent = "";

	/** 分享的网页地址 */
	protected String url = "";

	/** 推送消息打开时的标识，其它方式打开为 null */
	private String pushFlag;

	/**
	 * Defaults to WeChat, so an intent without the shareType extra sends its text to a WeChat
	 * friend.
	 */
	private int shareType = SHARE_TYPE_WEIXIN;

	@SuppressLint("HandlerLeak")
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread, where the Weibo worker's result becomes a toast; any code
			// other than success counts as failure, and the screen closes in both cases.
			if (msg.what == MSG_SHARE_SUCCESS) {
				showToast(getString(R.string.share_success));
			} else {
				showToast(getString(R.string.share_failure));
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mWXapi = ZNJApplication.getInstance().mWXapi;
		if (mWXapi == null) {
			mWXapi = WXAPIFactory.createWXAPI(getApplicationContext(), "WX_APP_ID_PLACEHOLDER", true);
		}
		super.onCreate(savedInstanceState);
		// 子类是普通界面，只有本界面处理分享请求和微信回调
		if (getClass() == WXEntryActivity.class) {
			handleEntryIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (getClass() == WXEntryActivity.class) {
			// setIntent must come first because getBundle reads getIntent(); without it, the new
			// shareType and shareContent would be ignored and the previous share would run again.
			setIntent(intent);
			getBundle();
			handleEntryIntent(intent);
		}
	}

	@Override
	public int getActivityLayout() {
		return R.layout.wx_entry_activity;
	}

	@Override
	public void getBundle() {
		shareType = getIntent().getIntExtra("shareType", SHARE_TYPE_WEIXIN);
		// A missing shareContent extra becomes an empty string, which handleEntryIntent rejects
		// with the share_not_null toast.
		String content = getIntent().getStringExtra("shareContent");
		shareContent = content != null ? content : "";
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
	}

	/**
	 * 微信回调交给 IWXAPI；否则是分享请求
	 */
	private void handleEntryIntent(Intent intent) {
		// handleIntent returns true for WeChat's own callback intents and dispatches them to onReq
		// or onResp, both of which finish the screen; only other intents are treated as share
		// requests.
		if (mWXapi.handleIntent(intent, this)) {
			return;
		}
		// Empty text is never sent: the screen closes after the toast.
		if (TextUtils.isEmpty(shareContent)) {
			showToast(getString(R.string.share_not_null));
			finish();
		} else if (shareType == SHARE_TYPE_TENCENT) {
			shareToTencent();
		} else {
			shareTextToWeixin();
		}
	}

	/**
	 * 用保存的授权信息发一条腾讯微博，ret 为 0 表示成功
	 */
	private void shareToTencent() {
		// The token is read on the main thread before the worker starts, and the text is held in a
		// final local for the anonymous thread.
		mTencentOauth = AccessTokenKeeper.readTencentAccessToken(mContext);
		final String content = shareContent;
		new Thread() {
			@Override
			public void run() {
				TAPI tapi = new TAPI("2.a");
				try {
					String response = tapi.add(mTencentOauth, "json", content, "127.0.0.1");
					JSONObject json = new JSONObject(response);
					// Only a ret of "0" counts as success; any exception, including a reply that
					// is not JSON, also posts failure.
					if ("0".equals(json.optString("ret"))) {
						shareHandler.sendEmptyMessage(MSG_SHARE_SUCCESS);
					} else {
						shareHandler.sendEmptyMessage(MSG_SHARE_FAILURE);
					}
				} catch (Exception e) {
					shareHandler.sendEmptyMessage(MSG_SHARE_FAILURE);
				} finally {
					// The connection is shut down whether the post succeeded, failed or threw.
					tapi.shutdownConnection();
				}
			}
		}.start();
	}

	/**
	 * 文字分享给微信好友；结果由微信回调
	 */
	private void shareTextToWeixin() {
		// Without WeChat installed, nothing is sent and the screen closes at once.
		if (!mWXapi.isWXAppInstalled()) {
			Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(new WXTextObject(shareContent));
		msg.description = shareContent;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in the transaction gives each request its own id.
		req.transaction = "text" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// A false sendReq shows the failure toast here; otherwise WeChat's answer arrives later as
		// a callback intent that onCreate or onNewIntent hands to handleIntent.
		if (!mWXapi.sendReq(req)) {
			showToast(getString(R.string.share_failure));
		}
		finish();
	}

	/**
	 * 把 url 以网页分享到微信
	 *
	 * @param flag WEIXIN_FRIEND 好友（标题 shareTitle，为空时用 shareContent），
	 *             WEIXIN_TIMELINE 朋友圈（只显示标题，标题为 shareContent）
	 */
	protected void shareToWeixin(int flag) {
		// Unlike shareTextToWeixin, neither this check nor a failed send finishes the screen, so
		// the calling detail screen stays open.
		if (!mWXapi.isWXAppInstalled()) {
			Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		// Example: with WEIXIN_FRIEND and shareTitle "A", the title is "A"; with an empty
		// shareTitle, or with WEIXIN_TIMELINE, the title is shareContent.
		if (flag == WEIXIN_FRIEND && !TextUtils.isEmpty(shareTitle)) {
			msg.title = shareTitle;
		} else {
			msg.title = shareContent;
		}
		msg.description = shareContent;
		// Null when the icon cannot be decoded.
		msg.thumbData = getThumbData();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Any flag other than WEIXIN_TIMELINE goes to a friend chat.
		req.scene = flag == WEIXIN_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		if (!mWXapi.sendReq(req)) {
			showToast(getString(R.string.share_failure));
		}
	}

	/**
	 * 应用图标缩略图
	 */
	private byte[] getThumbData() {
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		if (icon == null) {
			return null;
		}
		Bitmap thumb = Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// createScaledBitmap can return the source itself when the size already matches, so the
		// thumb is recycled only when it is a separate bitmap; both are recycled only after
		// compress has written the bytes.
		if (thumb != icon) {
			thumb.recycle();
		}
		icon.recycle();
		return out.toByteArray();
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not handled; the screen just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK counts as success; a cancel or any other error code shows the failure toast.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			showToast(getString(R.string.share_success));
		} else {
			showToast(getString(R.string.share_failure));
		}
		finish();
	}

	/**
	 * 读取推送消息打开界面时带的标识
	 */
	protected void getIntentPushFlagValue() {
		// Must run before isPushMsgOpenPage, initPushBackView or lauchApp; until then pushFlag is
		// null and all three treat the screen as not opened from a push.
		pushFlag = getIntent().getStringExtra(BaiduPushMessageProcessManager.PUSHFLAG);
	}

	/**
	 * 是否由推送消息打开
	 */
	public boolean isPushMsgOpenPage() {
		return !TextUtils.isEmpty(pushFlag);
	}

	/**
	 * 由推送消息打开时，标题栏返回键关闭界面后回到应用
	 */
	protected void initPushBackView() {
		// For a screen not opened from a push, the title buttons keep whatever listeners they
		// already have.
		if (!isPushMsgOpenPage()) {
			return;
		}
		View.OnClickListener backListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
				// finish does not clear pushFlag, so lauchApp still sees it and starts the home
				// screen only when the application reports none open.
				lauchApp();
			}
		};
		// Either back control may be missing from a subclass layout, so each one is bound only
		// when it is found.
		View leftBack = findViewById(R.id.common_left_back);
		if (leftBack != null) {
			leftBack.setOnClickListener(backListener);
		}
		View titleLeft = findViewById(R.id.common_title_left);
		if (titleLeft != null) {
			titleLeft.setOnClickListener(backListener);
		}
	}

	/**
	 * 由推送消息打开、且首页没有打开时，启动首页
	 */
	public void lauchApp() {
		if (isPushMsgOpenPage() && !ZNJApplication.getInstance().isHomePageExist()) {
			Intent intent = new Intent(mContext, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
}
