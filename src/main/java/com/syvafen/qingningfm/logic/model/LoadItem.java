/*
 * Holds one image URL, taken from the cover_url key of the JSON object passed to its constructor.
 */
package com.syvafen.qingningfm.logic.model;

import com.syvafen.znj.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadItem {

    public String imageUrl;

    public LoadItem(JSONObject jsonObject) throws JSONException {
        this.imageUrl = JsonUtils.getJsonStringValue(jsonObject,
                "cover_url");
    }

}
