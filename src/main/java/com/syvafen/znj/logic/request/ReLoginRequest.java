/*
 * Sends a re-login request and handles its JSON reply. The request body is a URL-encoded form
 * built from the given map and sent over HTTPS. The reply's "error" code is passed to the
 * callback. On code "200", the uid in "data" is stored on the application instance, and each
 * "syncUrl" link gets a GET request first.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.StringUtil;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 重新登录请求
 */
public class ReLoginRequest extends JsonRequest {
	private static final String TAG = "LoginRequest";

	private Handler handler;
	private Map<String, Object> reqMap;

	private OnAnotherRequestBack back;

	public ReLoginRequest(Context context, Handler handler,
			Map<String, Object> reqMap, String url, OnAnotherRequestBack back) {
		super(context, handler, url, Request.METHOD_HTTPS);
		this.handler = handler;
		this.reqMap = reqMap;
		this.back = back;
	}

	@Override
	protected String createRequestPara() {
		StringBuffer params = new StringBuffer("");
		try {
			// Entries with a null value are skipped, and each other pair is written as
			// key=encodedValue&; e.g. {a:1, b:null, c:"x y"} gives "a=1&c=x+y&", in the map's
			// iteration order.
			if (reqMap != null && reqMap.size() > 0) {
				for (Map.Entry<String, Object> entry : reqMap.entrySet()) {
					Object object = entry.getValue();
					if (object != null) {
						params.append(entry.getKey()).append("=")
								.append(URLEncoder.encode(object.toString(), "UTF-8")).append("&");
					}
				}
			}
			// Drops the trailing "&"; a null or empty map gives "".
			if (params.length() > 0) {
				params.deleteCharAt(params.length() - 1);
			}
		} catch (Exception e) {
		}
		return params.toString();
	}

	@Override
	protected void parseJsonResponse(String jsonResult) {
		try {
			JSONObject object = NBSJSONObjectInstrumentation.init(jsonResult);

			// A missing "error" field becomes "-1", so the callback still gets a non-success code.
			String error = object.optString("error", "-1");

			Message msg = new Message();
			msg.what = 0;
			msg.obj = error;

			if ("200".equals(error)) {
				String data = object.optString("data", null);
				// Only reached on success; "data" is itself a JSON object that is parsed again
				// here.
				JSONObject dataObject = NBSJSONObjectInstrumentation.init(data);
				ZNJApplication.getInstance().uid = dataObject.optString("uid",
						"");

				JSONArray syncUrlArray = dataObject.optJSONArray("syncUrl");
				for (int i = 0; syncUrlArray != null && i < syncUrlArray.length(); i++) {
					// A non-string element throws here, which skips the remaining links and the
					// callback.
					String syncUr = (String) syncUrlArray.get(i);
					if (!StringUtil.isEmpty(syncUr)
							&& !syncUr
									.contains("192.168.2.170")) {// 跳过指向内网地址的同步链接
						ForumHttpRequestUtil.sendHttpGetRequest(context, syncUr,
								CommonResp.class, null);
					}
				}
			}

			// The callback gets every code, success or not, but is not reached when parsing
			// throws.
			if (back != null) {
				back.OnAnotherRequestBack(error);
			}

		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
	}
}
