/*
 * Holds one image URL, read from the cover_url key of the JSON object passed to the constructor.
 */
package com.syvafen.znj.logic.model;

import com.syvafen.znj.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadItem {
	public String imageUrl;
	
	public LoadItem(JSONObject obj) throws JSONException{
		imageUrl = JsonUtils.getJsonStringValue(obj, "cover_url");
	}
}
