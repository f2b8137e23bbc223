/*
 * Displays the user agreement by loading a local HTML page bundled in the app's assets into a
 * WebView. The common title bar is set up in bindListener.
 */
package com.syvafen.znj.ui.userinfo;

import android.os.Bundle;
import android.webkit.WebView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {
	/**
	 * 用户协议显示webview
	 */
	private WebView contentWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_agreement_activity;
	}

	@Override
	public void initViews() {
		contentWebView = (WebView) findViewById(R.id.agreement_content_webview);
		// The page ships with the app under assets, so showing it needs no network.
		contentWebView.loadUrl("file:///android_asset/register_help.html");
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void bindListener() {
		CommonTitleUtil.initCommonTitle(this, "在南京用户协议", "", false, true);
	}

	@Override
	public void getBundle() {

	}
}
