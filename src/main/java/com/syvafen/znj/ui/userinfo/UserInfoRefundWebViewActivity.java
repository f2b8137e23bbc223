/*
 * Shows a refund page in a web view under a refund title, reusing the recharge layout and its web
 * view id. The page URL comes from the "webUrl" intent extra.
 */
package com.syvafen.znj.ui.userinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.widget.MyWebView;

/**
 * 我的俺家-退款
 *
 * @className UserInfoRefundWebViewActivity
 */
@SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
public class UserInfoRefundWebViewActivity extends BaseActivity implements
        View.OnClickListener {
    private MyWebView mWebView;
    // Stays empty until getBundle runs, and becomes null if the intent carries no "webUrl" extra.
    private String webUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "退款", null, false, true);
        mWebView = (MyWebView) findViewById(R.id.userinfo_recharge_webview);
        // Loads whatever webUrl holds at this point, so the extra must already have been read or
        // the empty default is used.
        mWebView.loadurl(webUrl);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public int getActivityLayout() {
        return R.layout.userinfo_recharge_activity;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
        webUrl = getIntent().getStringExtra("webUrl");
    }

    @Override
    public void onClick(View v) {
        // Only reports the click to the event tracer.
        NBSEventTrace.onClickEvent(v);
    }

}
