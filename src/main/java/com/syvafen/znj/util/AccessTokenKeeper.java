/*
 * Stores and reads third-party login tokens in SharedPreferences, using one preferences file per
 * provider. The file name is "sp_" plus a provider flag such as "sina", "tencent" or "qq", and
 * most keys carry the same suffix. The write methods fill a file, the read methods rebuild SDK
 * token objects from it, isTencentTokenAvailable checks expiry, and clear empties a whole file.
 * Sina keeps its expiry as a long, while Tencent and QQ keep it as a string. The Tencent and QQ
 * files also record the save time in milliseconds.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * 该类负责保存和读取第三方授权信息。
 *
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "sp_";

    private static final String KEY_UID           = "uid_";
    private static final String KEY_ACCESS_TOKEN  = "access_token_";
    private static final String KEY_EXPIRES_IN    = "expires_in_";

    private static final String TENCENT_TOKEN_FLAG = "token_flag";
    private static final String TENCENT_CLIENT_ID = "client_id";

    private static final String KEY_BIND = "bind_";

    /**
     * 判断用户是否已绑定
     * @param context
     * @param token
     * @return
     */
    public static boolean isTokenBind(Context context, String token) {
    	// Reads key "bind_" plus the flag from file "sp_" plus the flag. It returns false for a
    	// null context or when nothing was written. writeQQAccessToken never sets this key.
    	boolean flag = false;
        if (context != null) {
        	SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME + token, Context.MODE_APPEND);
            flag = pref.getBoolean(KEY_BIND + token, false);
		}
        return flag;
    }
    
    /**
     * 保存新浪微博授权信息
     * @param context
     * @param token
     */
    public static void writeSinaAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        String authflag = "sina";
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME + authflag, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_BIND + authflag, true);
        editor.putString(KEY_UID + authflag, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN + authflag, token.getToken());
        // Kept as a long, so it must be read with getLong; the Tencent and QQ expiry values are
        // strings instead.
        editor.putLong(KEY_EXPIRES_IN + authflag, token.getExpiresTime());
        editor.commit();
    }
    
    /**
     * 保存腾讯微博授权信息
     * @param context
     * @param token
     */
    public static void writeTencentAccessToken(Context context, OAuthV2 token) {
    	if (context == null || token == null) {
    		return;
    	}
    	String authflag = "tencent";
    	SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME + authflag, Context.MODE_APPEND);
    	SharedPreferences.Editor editor = pref.edit();
    	editor.putBoolean(KEY_BIND + authflag, true);
    	// Openid is stored under the bare "uid_" key, and readTencentAccessToken reads that same
    	// unsuffixed key.
    	editor.putString(KEY_UID, token.getOpenid());//注意这里的KEY_UID
    	editor.putString(KEY_ACCESS_TOKEN + authflag, token.getAccessToken());
    	// Stored as text; isTencentTokenAvailable parses it as seconds.
    	editor.putString(KEY_EXPIRES_IN + authflag, token.getExpiresIn());
    	// Save time in milliseconds, which isTencentTokenAvailable subtracts from the current time
    	// to measure the token's age.
    	editor.putLong(TENCENT_TOKEN_FLAG, System.currentTimeMillis()); //记录获取token的时间
    	editor.putString(TENCENT_CLIENT_ID, token.getClientId()); //记录获取token的开发者的key
    	editor.commit();
    }
    
    /**
     * 保存qq授权信息
     * @param context
     */
    public static void writeQQAccessToken(Context context, String accessToken, String openId, String expires_in) {
    	if (context == null || accessToken == null) {
    		return;
    	}
    	String authflag = "qq";
    	SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME + authflag, Context.MODE_APPEND);
    	SharedPreferences.Editor editor = pref.edit();
    	editor.putString(KEY_UID + authflag, openId);
    	editor.putString(KEY_ACCESS_TOKEN + authflag, accessToken);
    	editor.putString(KEY_EXPIRES_IN + authflag, expires_in);
    	editor.putLong(TENCENT_TOKEN_FLAG, System.currentTimeMillis()); //记录获取token的时间
    	editor.commit();
    }

    /**
     * 判断是否获取到有效的授权信息
     * @param context
     * @return
     */
    public static boolean isTencentTokenAvailable(Context context) {
    	boolean available = false;
    	String authflag = "tencent";
    	if (context != null) {
    		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME + authflag, Context.MODE_APPEND);
    		// A default of 0 makes the elapsed time equal to the whole epoch time, far beyond any
    		// real lifetime, so a token never saved comes out unavailable.
    		long token_flag = pref.getLong(TENCENT_TOKEN_FLAG, 0);//获取token相关时间
    		long now_time = System.currentTimeMillis();
    		long time  = now_time - token_flag;//获取token时间至今的间隔时间
    		long expiresIn;
    		try {
    			// A missing value gives the empty default, which fails parsing, so the method
    			// returns false.
    			expiresIn = Long.parseLong(pref.getString(KEY_EXPIRES_IN + authflag, ""));
    		} catch (NumberFormatException e) {
    			return false;
    		}
    		// Example: expires_in "7776000" (90 days) gives (7776000 - 259200) * 1000 = 7516800000
    		// ms, so the token counts as valid for about 87 days after it was saved. Any
    		// expires_in below 259200 gives a negative duration, so the token is never valid.
    		long duration = (expiresIn - 3*24*3600) * 1000;//提前3天视为过期
    		if (time < duration) {
    			available = true;
    		}
    	}
    	return available;
    }
    
    /**
     * 从 SharedPreferences 中读取新浪微博授权信息
     * @param context
     * @return
     */
    public static Oauth2AccessToken readSinaAccessToken(Context context) {
    	if (context == null) {
    		return null;
    	}
    	Oauth2AccessToken token = new Oauth2AccessToken();
    	String authflag = "sina";
    	SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME + authflag, Context.MODE_APPEND);
        // Missing keys give empty strings and 0, so a token object is returned even when nothing
        // was saved; callers must check its fields, not null.
        token.setUid(pref.getString(KEY_UID + authflag, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN + authflag, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN + authflag, 0));
        return token;
    }

    /**
     * 从 SharedPreferences 中读取腾讯微博授权信息
     * @param context
     * @return
     */
    public static OAuthV2 readTencentAccessToken(Context context) {
    	if (context == null) {
    		return null;
    	}
    	OAuthV2 oauth = new OAuthV2();
    	String authflag = "tencent";
    	SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME + authflag, Context.MODE_APPEND);
    	oauth.setOpenid(pref.getString(KEY_UID, ""));
    	oauth.setClientId(pref.getString(TENCENT_CLIENT_ID, ""));
    	oauth.setAccessToken(pref.getString(KEY_ACCESS_TOKEN + authflag, ""));
    	oauth.setExpiresIn(pref.getString(KEY_EXPIRES_IN + authflag, ""));
    	return oauth;
    }

    /**
     * 清空sharedPreference
     * @param context
     */
    public static void clear(Context context, String token) {
    	if (context != null) {
    		// The argument is the provider flag, so for example "sina" wipes the whole "sp_sina"
    		// file, bind flag included.
    		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME + token, Context.MODE_APPEND);
    		SharedPreferences.Editor editor = pref.edit();
    		editor.clear();
    		editor.commit();
    	}
    }
}
