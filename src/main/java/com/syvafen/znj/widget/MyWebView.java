/*
 * A WebView with JavaScript turned on whose client loads each clicked link back into this view.
 * tel: links are dropped.
 */
package com.syvafen.znj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在本控件内打开链接的WebView，开启了JavaScript
 */
public class MyWebView extends WebView
{
    public MyWebView(Context context)
    {
        super(context);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init()
    {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // tel: links are not opened in the page.
                if (url.indexOf("tel:") < 0)
                {
                    // Calling loadUrl here and returning true replaces the default handling, so
                    // the link loads in this same view.
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    /**
     * 加载网页，地址为空时不加载
     */
    public void loadurl(String url)
    {
        // TextUtils.isEmpty covers both null and "", so in either case the current page stays.
        if (!TextUtils.isEmpty(url))
        {
            loadUrl(url);
        }
    }
}
