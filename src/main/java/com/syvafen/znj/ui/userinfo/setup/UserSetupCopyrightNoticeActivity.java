package com.syvafen.znj.ui.userinfo.setup;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.ContactUsResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 版权声明 
 *
 */
public class UserSetupCopyrightNoticeActivity extends BaseActivity {
	private WebView copyRightNoticeWebView;    //显示客户端项版权声明的webView
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendRequest();
	}


	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext, "copyRight/getInfo", null,
				ContactUsResp.class, contactHandler);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "版权声明", 0, false, false);
		copyRightNoticeWebView = (WebView) findViewById(R.id.user_setup_copyright_notice_webview);
		// Returning true consumes the long press, so the WebView's own long-press handling does
		// not start.
		copyRightNoticeWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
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
	
	private NetHandler contactHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for each message this handler gets, so the dialog from sendRequest closes on
			// success and failure alike.
			ProgressUtil.dismissProgressDialog();
		};

		@Override
		public void onSuccess(Message msg) {
			// A missing or wrongly typed payload returns without loading anything, while
			// handleMessage still closes the dialog.
			if (msg.obj == null || !(msg.obj instanceof ContactUsResp)) {
				return;
			}
			ContactUsResp resp = (ContactUsResp) msg.obj;
			
			String content = resp.getContext();
			if (!StringUtil.isEmpty(content)) {
				content = dealImgStr(content);
			}

			copyRightNoticeWebView.loadDataWithBaseURL("file:///android_asset/", "<body style=\"padding:0;margin:0;\">"+
					"<div style=\"padding-left:10px;padding-right:10px;\">"+
					"<div style=\"color:#585858;font-size:14px;padding-top:5px;padding-left:2px;line-height:30px;\">"+content+"</div></div></body></html>", "text/html", "UTF-8", "");
		};

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		};
	};

	/**
	 * 处理html中存在图片的问题
	 * @param context html内容
	 * @return 图片标签处理后的html内容
	 */
	private String dealImgStr(String context) {
		// Only a lowercase "<img" starts the rewrite, although the pattern below also matches
		// "<Img".
		if (context.contains("<img")) {
			HashMap<String, String> map = new HashMap<String, String>();  //所有要替换的项都在map中
			
			Pattern p = Pattern.compile("<[Ii]mg(.+?)>");
			Matcher m = p.matcher(context);
			while (m.find()) { //将image的标签找出
				// s is the whole tag and becomes the map key, so identical tags share one entry
				// and the later replace covers every copy.
				String s = m.group();
				
				Pattern p1 = Pattern.compile("[Ss]rc=\"(.+?)\"");
				Matcher m1 = p1.matcher(s);
				while (m1.find()) { //找出标签中包括的src项
					String src = m1.group();
		
					if (!StringUtil.isEmpty(src)) {
						String[] str = src.split("\"");
						
						try {
							String srcStr = str[1];
							if (!srcStr.startsWith("http://")) {
								srcStr = "http://bbs.portal.example/"+srcStr;
							}
							
							src = src.replace(str[1], srcStr);
						} catch (Exception e) {}
						
						String replaceStr = "<img style=\"max-width:100%;\" "+src+"/>";
						
						// When one tag holds several src matches, each put overwrites the last
						// one.
						map.put(s, replaceStr);
					}
				}
			}
			
			Set<String> set = map.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) { //循环map中的项替换
				String key = iter.next();
				context = context.replace(key, map.get(key));
			}
			
		}
		
		return context;
	}
}
