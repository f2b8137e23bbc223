/*
 * Shows the refund agreement text in a WebView. sendRequest asks the shop-config endpoint for the
 * "backxy" entry and shows a loading dialog. mHandler picks the first returned item titled
 * "backxy", rewrites its img tags with dealImgStr, and loads the result as HTML.
 */
package com.syvafen.znj.ui.refund;

import android.os.Bundle;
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
 * 退款协议
 */
public class RefundProtocolActivity extends BaseActivity {
	private WebView mWebView;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendRequest();
	}
	
	private String dealImgStr(String imgStr) {
		if (imgStr.contains("<img")) {
			Pattern p;
			Matcher m;
			HashMap<String, String> map = new HashMap<String, String>();
			String pattern = "<[Ii]mg(.+?)>";
			p = Pattern.compile(pattern);
			m = p.matcher(imgStr);
			while (m.find()) {
				String s = m.group();
				Pattern p1;
				Matcher m1;
				String pattern1 = "[Ss]rc=\"(.+?)\"";
				p1 = Pattern.compile(pattern1);
				m1 = p1.matcher(s);
				while (m1.find()) {
					String src = m1.group();
					if (!StringUtil.isEmpty(src)) {
						String[] str = src.split("\"");
						// When the attribute cannot be split into quoted parts, the exception is
						// swallowed and src is kept unchanged.
						try {
							String srcStr = str[1];
							if (!srcStr.startsWith("http://")) {
								srcStr = "http://forum.example/" + srcStr;
							}
							src = src.replace(str[1], srcStr);
						} catch (Exception e) {
						}
						String replaceStr = "<img style=\"max-width:100%;\" " + src + "/>";
						map.put(s, replaceStr);
					}
				}

			}

			Set<String> set = map.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				imgStr = imgStr.replace(key, map.get(key));
			}
			return imgStr;
		} else {
			return imgStr;
		}
	}
	
	private NetHandler mHandler = new NetHandler(this) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs after the base handler has processed the message, so the loading dialog closes
			// for any reply.
			ProgressUtil.dismissProgressDialog();
		}
		@Override
		public void onSuccess(android.os.Message msg) {
			if (msg.obj != null && msg.obj instanceof ActivityDescResp) {
				ActivityDescResp resp = (ActivityDescResp) msg.obj;
				ArrayList<SignActivityExplanationItem> list = resp.activityDescItemList;
				if (!ListUtil.isEmpty(list)) {
					// Stops at the first item whose title is "backxy"; later matches are ignored.
					for (int i = 0; i < list.size(); i++) {
						String code = list.get(i).title;
						if ("backxy".equals(code)) {
							content = list.get(i).content;
							break;
						}
					}
				}

				if (!StringUtil.isEmpty(content)) {
					content = dealImgStr(content);
				}
				// The asset base URL lets relative references in the HTML resolve against the
				// app's assets.
				mWebView.loadDataWithBaseURL("file:///android_asset/",
						"<body style=\"padding:0;margin:0;\"><div style=\"padding-left:10px;padding-right:10px;\"><div style=\"color:#585858;font-size:14px;padding-top:5px;padding-left:2px;line-height:30px;\">"
								+ content + "</div></div></body></html>", "text/html", "UTF-8", "");
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, android.os.Message msg) {
			showToast(errMsg);
		}
	};
	
	private void sendRequest(){
		// 发送联网请求,请求数据
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("code", "backxy");
		HttpRequestUtil.sendHttpPostRequest(this, "ecsShopConfig/qdset", reqMap, ActivityDescResp.class, mHandler);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this,"退款协议",0,false,false);
		mWebView = (WebView) findViewById(R.id.user_setup_copyright_notice_webview);
		
		mWebView.setOnLongClickListener(new View.OnLongClickListener() { 
		 	@Override 
		    public boolean onLongClick(View v) { 
		     	// Consuming the long press keeps the WebView from starting text selection or a
		     	// context menu.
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
