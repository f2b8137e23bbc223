/*
 * Shows a title bar and an HTML body taken from the intent extras "title" and "shopdetail". An
 * empty title falls back to the default heading, and an empty body leaves the WebView blank.
 */
package com.syvafen.znj.ui.cheap;

import android.webkit.WebView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.StringUtil;

/**
 * 图文介绍页（商家介绍、拍品详情、拍卖规则等）：标题取title，内容为shopdetail中的html。
 */
public class CheapBusinessIntroductionActivity extends BaseActivity {

    private WebView mWebView;
    private String title;
    private String shopDetail;

    @Override
    public int getActivityLayout() {
        return R.layout.cheap_business_introduction_activity;
    }

    @Override
    public void getBundle() {
        title = getIntent().getStringExtra("title");
        shopDetail = getIntent().getStringExtra("shopdetail");
    }

    @Override
    public void initViews() {
        // If the title extra is missing or empty, the heading is "商家介绍".
        CommonTitleUtil.initCommonTitle(this, StringUtil.isEmpty(title) ? "商家介绍" : title, null,
                false, true);
        mWebView = (WebView) findViewById(R.id.cheap_business_introduction_webview);
        if (!StringUtil.isEmpty(shopDetail)) {
            // 图片宽度不超过屏幕
            String html = "<style>img{max-width:100%;height:auto;}</style>" + shopDetail;
            // Relative paths in the HTML resolve against the app's assets folder; the history URL
            // is null.
            mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindListener() {
    }
}
