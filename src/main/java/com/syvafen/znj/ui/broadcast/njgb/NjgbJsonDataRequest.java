/*
 * Sends a request through JsonRequest, parses the JSON reply into the class given at construction
 * and posts the result to the caller's handler. The constructor without a map leaves reqDataMap
 * null, so createRequestPara returns null and builds no body. Each reply is cleaned by
 * stringReplace before Gson reads it.
 */
package com.syvafen.znj.ui.broadcast.njgb;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.syvafen.znj.logic.request.JsonRequest;

import java.util.Map;

/**
 * 南京广播Json请求
 */
public class NjgbJsonDataRequest extends JsonRequest {

	private Map<String, Object> reqDataMap = null;
	private Class<?> rspBeanClass = null;

	public NjgbJsonDataRequest(Context context, String httpUrl, Class<?> rspBeanClass, Handler handler) {
		super(context, handler, httpUrl, 1, true);
		this.rspBeanClass = rspBeanClass;
	}

	public NjgbJsonDataRequest(Context context, String httpUrl, Map<String, Object> reqDataMap, Class<?> rspBeanClass,
			Handler handler) {
		super(context, handler, httpUrl, 0);
		this.rspBeanClass = rspBeanClass;
		this.reqDataMap = reqDataMap;
	}

	@Override
	protected String createRequestPara() {
		String requestPara = null;
		if (reqDataMap != null && reqDataMap.size() > 0) {
			Gson gson = new Gson();
			requestPara = gson.toJson(reqDataMap);

			if (requestPara != null) {
				// These replacements undo Gson's escaping so that string values holding JSON
				// become raw JSON: a map {k: "[\"a\"]"} serializes to {"k":"[\"a\"]"} and ends as
				// {"k":["a"]}.
				requestPara = requestPara.replace("\\\\", "\\");
				requestPara = requestPara.replace("\\\"", "\"");
				requestPara = requestPara.replace("\"[", "[");
				requestPara = requestPara.replace("]\"", "]");
			}
			Log.i("Request JSON ------->", requestPara);
		}
		return requestPara;
	}

	@Override
	protected void parseJsonResponse(String jsonStr) {
		Log.i("Response JSON ----->", jsonStr);

		try {
			jsonStr = stringReplace(jsonStr);
			Gson gson = new Gson();
			Object result = gson.fromJson(jsonStr, rspBeanClass);
			// Code 1000 carries the parsed object; any exception during cleanup or parsing sends
			// -1 with no object instead.
			handler.sendMessage(handler.obtainMessage(1000, result));
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(-1));
		}
	}

	/**
	 * 字符替换：去掉外层括号，并将空字符串字段替换为null
	 */
	private String stringReplace(String jsonStr) {
		// Example: ({"data":""}) loses its parentheses here, and the steps below turn it into
		// {"data":null}, so Gson reads a list field as null instead of failing on a string.
		if (jsonStr.startsWith("(")) {
			jsonStr = jsonStr.substring(1);

		}
		if (jsonStr.endsWith(")")) {
			jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
		}

		// "data":"" 替换 "data":null
		String src_str = "\"data\":\"\"";
		String target_str = "\"data\":null";
		String src_str2 = "\"goods\":\"\"";
		String target_str2 = "\"goods\":null";
		String src_str3 = "\"child\":\"\"";
		String target_str3 = "\"child\":null";
		if (jsonStr.contains(src_str)) {
			// replaceAll treats its pattern as a regex, but these patterns hold only quotes,
			// letters and a colon, so they match literally.
			jsonStr = jsonStr.replaceAll(src_str, target_str);
		}

		if (jsonStr.contains(src_str3)) {
			jsonStr = jsonStr.replaceAll(src_str3, target_str3);
		}

		if (jsonStr.contains(src_str2)) {
			jsonStr = jsonStr.replaceAll(src_str2, target_str2);
		}
		return jsonStr;
	}

}
