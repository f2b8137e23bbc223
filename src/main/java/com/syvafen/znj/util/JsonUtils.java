/*
 * Null-safe JSON readers over org.json's opt methods that return "", 0 or null in place of
 * exceptions. The String overloads parse first and map parse errors to the same defaults, and
 * getOtherIntValue chains an object lookup with an int lookup.
 */
package com.syvafen.znj.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析工具类：取值时缺少字段或类型不符均返回默认值，不抛出异常
 */
public class JsonUtils {

    /**
     * 取字符串值，缺少或为null时返回""
     */
    public static String getJsonStringValue(JSONObject jsonObject, String key) {
        // isNull is true for both a missing key and a JSON null, so neither yields the text
        // "null".
        if (jsonObject == null || key == null || jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key, "");
    }

    /**
     * 从Json字符串中取字符串值，字符串不是合法Json时返回""
     */
    public static String getJsonStringValue(String json, String key) {
        if (StringUtil.isEmpty(json)) {
            return "";
        }
        try {
            return getJsonStringValue(new JSONObject(json), key);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 取整数值，缺少或无法转换时返回0
     */
    public static int getJsonIntValue(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return 0;
        }
        // optInt coerces values: "12" gives 12, 3.7 gives 3, and non-numeric text gives 0.
        return jsonObject.optInt(key, 0);
    }

    /**
     * 取Json对象，缺少或不是对象时返回null
     */
    public static JSONObject getJsonObjectValue(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return null;
        }
        return jsonObject.optJSONObject(key);
    }

    /**
     * 取Json数组，缺少或不是数组时返回null
     */
    public static JSONArray getJSONArrayValue(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return null;
        }
        return jsonObject.optJSONArray(key);
    }

    /**
     * 从附加Json中取 fatherName 对象下 key 的整数值，取不到时返回0
     */
    public static int getOtherIntValue(JSONObject otherJson, String fatherName, String key) {
        // A missing or non-object fatherName gives null, which getJsonIntValue turns into 0.
        return getJsonIntValue(getJsonObjectValue(otherJson, fatherName), key);
    }

    /**
     * 同上，附加Json为字符串形式
     */
    public static int getOtherIntValue(String otherJson, String fatherName, String key) {
        if (StringUtil.isEmpty(otherJson)) {
            return 0;
        }
        try {
            return getOtherIntValue(new JSONObject(otherJson), fatherName, key);
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * 字符串列表转为Json数组字符串，如 ["a=1; path=/","b=2"]
     */
    public static String listToJson(List<String> list) {
        JSONArray jsonArray = new JSONArray();
        if (list != null) {
            for (String item : list) {
                jsonArray.put(item);
            }
        }
        // A null or empty list yields "[]".
        return jsonArray.toString();
    }
}
