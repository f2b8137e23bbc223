// Stand-in for the Sina Weibo SDK: there is no Weibo sign-in here, so posting always fails.
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {
    private final Oauth2AccessToken mAccessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("not signed in"));
        }
    }
}
