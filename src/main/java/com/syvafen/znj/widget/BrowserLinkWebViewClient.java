/*
 * Intercepts every navigation in the WebView. It sends http and https links that do not contain
 * "tel:" to another app with ACTION_VIEW and drops all other URLs.
 */
package com.syvafen.znj.widget;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 外部链接交给系统浏览器打开，不在带JS接口的webView里加载；tel:链接不打开
 */
public class BrowserLinkWebViewClient extends WebViewClient
{
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Uri uri = Uri.parse(url);
        if (url.indexOf("tel:") < 0
                && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())))
        {
            try
            {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e)
            {
            }
        }
        // Returning true for every URL means the WebView itself never navigates, even when no app
        // could open the link.
        return true;
    }
}
