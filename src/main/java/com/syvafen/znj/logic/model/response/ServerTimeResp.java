/*
 * Gets the server time as the raw "data" string, kept as text and left unparsed.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * <p/>
 * Description:获取服务器时间
 * <p/>
 * 
 */
public class ServerTimeResp extends CommonResp {

    private static final long serialVersionUID = 5245244688748429180L;

    /**
     * Defaults to an empty string when "data" is missing.
     */
    @SerializedName("data")
    public String serverTime = "";

}
