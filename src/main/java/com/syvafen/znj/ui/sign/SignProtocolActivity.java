/*
 * Fetches the sign-in agreement text from the shop-config endpoint and shows it in a WebView.
 * sendRequest posts the code "qdxy". On success the handler takes the content of the first
 * returned item whose title equals that code. It rewrites image tags in that content through
 * dealImgStr, then wraps the result in padded, styled HTML. The progress dialog opened by
 * sendRequest is closed in handleMessage.
 */
package com.syvafen.znj.ui.sign;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.SignActivityExplanationItem;
import com.syvafen.znj.logic.model.response.ActivityDescResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * @desc:签到协议 
 */
public class SignProtocolActivity extends BaseActivity {
	private WebView mWebView;
	/**
	 * This holds the last agreement HTML found; if a reply has no matching item, the earlier value
	 * is kept.
	 */
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sendRequest();
	}
	
	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext,  getString(R.string.loading));
		
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("code", "qdxy");
		HttpRequestUtil.sendHttpPostRequest(this, 
				"ecsShopConfig/qdset", reqMap, 
				ActivityDescResp.class, mHandler);
	}

	private NetHandler mHandler = new NetHandler((BaseActivity) this){
		@Override
		public void  onSuccess(Message msg) {
			if ((msg.obj != null) && (msg.obj instanceof ActivityDescResp)) {
				ActivityDescResp resp = (ActivityDescResp)msg.obj;
				ArrayList<SignActivityExplanationItem> list = resp.activityDescItemList;
				if (!ListUtil.isEmpty(list)) {
					for (int i = 0; i < list.size(); i++) {
						String code = list.get(i).title;
						// The code sent as the request parameter is matched against each item's
						// title, and the scan stops at the first match.
						if ("qdxy".equals(code)) {
							content = list.get(i).content;
							break;
						}
					}
				}
				if (!StringUtil.isEmpty(content)) {
					content = dealImgStr(content);
				}
				// The content is embedded in fixed inline styles, with a 10px side margin, 14px
				// grey text and 30px line height, and relative paths resolve against the app's
				// assets folder.
				mWebView.loadDataWithBaseURL("file:///android_asset/", 
						"<body style=\"" + "padding:0;margin:0;" + "\"><div style=\"" + "padding-left:10px;padding-right:10px;" // 
								+ "\"><div style=\"" + "color:#585858;font-size:14px;padding-top:5px;padding-left:2px;line-height:30px;" // 
								+ "\">" + content + "</div></div></body></html>", "text/html", "UTF-8", "");
			}
		}
		@Override
		public void  onFailed(String resultCode, String resultMsg, Message msg){
			showToast(resultMsg);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
	
			// The dialog is dismissed here, after super, so it closes on every message reaching
			// the handler.
			ProgressUtil.dismissProgressDialog();
		}
	};
	/**
	 * 处理内容为图片的情况
	 */
	private String dealImgStr(String imgStr) {
		// Only a lowercase "<img" starts the rewrite, although the pattern below also matches
		// "<Img".
		if (imgStr.contains("<img")) {
			HashMap<String, String> map = new HashMap<String, String>();
			Pattern p = Pattern.compile("<[Ii]mg(.+?)>");
			Matcher m = p.matcher(imgStr);
			// Each tag is rebuilt from its src attribute alone, and other attributes are dropped.
			// For example, <img src="a/b.png"> splits on quotes so str[1] is a/b.png. With no http
			// prefix it becomes the forum URL plus a/b.png, and the tag becomes <img
			// style="max-width:100%;" src="…/a/b.png"/>.
			while (m.find()) {
				String s = m.group();
				Pattern p1 = Pattern.compile("[Ss]rc=\"(.+?)\"");
				Matcher m1 = p1.matcher(s);
				while (m1.find()) {
					String src = m1.group();
					if (!StringUtil.isEmpty(src)) {
						String[] str = src.split("\"");
						try {
							String srcStr = str[1];
							if (!srcStr.startsWith("http://") && !srcStr.startsWith("https://")) {
								srcStr = "http://bbs.forum.example/" + srcStr;
							}
							src = src.replace(str[1], srcStr);
						} catch (Exception e) {
						}

						String replaceStr = "<img style=\"max-width:100%;\" " + src + "/>";
						map.put(s, replaceStr);
					}
				}
			}
			// Replacements run after matching ends, so the string being scanned is not changed
			// mid-loop. Identical tags share one map key and replace() rewrites every copy.
			Set<String> set = map.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				imgStr = imgStr.replace(key, map.get(key));
			}
			return imgStr;
		}
		return imgStr;
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "签到协议", 0, false, false);
		mWebView = (WebView) findViewById(R.id.user_setup_copyright_notice_webview);

		// Returning true consumes the long press, so the WebView's default long-press handling
		// does not run.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 禁用长按事件
				return true;
			}
		});
	}

	@Override
	public void bindListener() {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_setup_copyright_notice_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {

	}
}
