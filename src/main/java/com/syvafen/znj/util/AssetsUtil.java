/*
 * Parses JSON cached in shared preferences into an object of the given class and posts it to the
 * handler. Success sends what 1000 with the parsed object, and any parse exception sends what -1
 * with no payload.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

/**
 * 从缓存中获取首页分类的相关数据
 */
public class AssetsUtil {
    public static void getHomeKinds(final Context context, final Handler mHandler, Class clazz){
        // A null argument returns silently, so the handler receives no message at all.
        if(context==null || mHandler==null || clazz==null){
            return;
        }
        String data= SharedPreferencesUtil.getSharedPreferences(context, "sp_key_assets_data", "");
		Gson gson = new Gson();
		try {
			mHandler.sendMessage(mHandler.obtainMessage(1000, NBSGsonInstrumentation.fromJson(gson, data, clazz)));
		} catch (Exception e) {
			mHandler.sendMessage(mHandler.obtainMessage(-1));
		}
    }
}
