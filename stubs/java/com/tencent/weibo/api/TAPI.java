// Stand-in for the Tencent Weibo SDK: there is no Tencent Weibo sign-in here, so posting answers
// the API's "not authorised" reply (ret 3) and sends nothing.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

public class TAPI {
    private final String mOAuthVersion;

    public TAPI(String oAuthVersion) {
        mOAuthVersion = oAuthVersion;
    }

    public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
        return "{\"ret\":3,\"errcode\":1,\"msg\":\"not signed in\",\"data\":null}";
    }

    public void shutdownConnection() {
    }
}
