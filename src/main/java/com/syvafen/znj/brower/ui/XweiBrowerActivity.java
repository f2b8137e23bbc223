/*
 * Opens a web page inside the app. getBundle reads the flag, title and target address from the
 * intent, initViews sets up the WebView and title bar and loads the address, and bindListener
 * wires the title bar's back button. Back first steps through the page history and only then runs
 * the same handler as the back button. onDestroy tears the WebView down.
 */
package com.syvafen.znj.brower.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.brower.utils.UrlUtils;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.StringUtil;

/**
 * 应用内浏览器：加载Intent data中的网址，标题取title（没有时用网页标题）。
 * 返回由XweiBrowerActivityClickListener处理：推送打开时先回到首页（BaseActivity.lauchApp）。
 */
public class XweiBrowerActivity extends BaseActivity {

    private WebView mWebView;
    private TextView mTitleTextView;

    /** "load"表示从应用内打开 **/
    String flag;
    /**
     * When this is empty, the title bar follows the loaded page's own title.
     */
    private String title;
    private String url;

    @Override
    public int getActivityLayout() {
        return R.layout.xwei_brower_activity;
    }

    @Override
    public void getBundle() {
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        title = intent.getStringExtra("title");
        getIntentPushFlagValue();
        Uri data = intent.getData();
        if (data != null) {
            // Only the intent's data URI supplies the address, passed through UrlUtils.checkUrl;
            // without data, url stays null.
            url = UrlUtils.checkUrl(data.toString());
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, title, null, false, true);
        mTitleTextView = (TextView) findViewById(R.id.common_title_center_text);
        mWebView = (WebView) findViewById(R.id.xwei_brower_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的链接继续在本页面打开
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // url here is the clicked link, not the field; loading it in the same view keeps
                // navigation inside this activity.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (StringUtil.isEmpty(title) && !StringUtil.isEmpty(pageTitle)) {
                    mTitleTextView.setText(pageTitle);
                }
            }
        });
        // With no address from the intent, the view stays blank.
        if (!StringUtil.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindListener() {
        findViewById(R.id.common_title_left).setOnClickListener(
                new XweiBrowerActivityClickListener(this));
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            new XweiBrowerActivityClickListener(this).onClick(findViewById(R.id.common_title_left));
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Stops any load before destroying the view, and does both before super.onDestroy.
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
