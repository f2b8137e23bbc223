/*
 * Serializable record for one points-log entry, filled by Gson from the JSON keys optype, dateline
 * and credit into reason, time and amount strings. Each field starts as an empty string, so a key
 * missing from the JSON leaves "" rather than null.
 */
package com.syvafen.znj.ui.userinfo.point;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 积分
 */
public class UserPointListItem implements Serializable {
    private static final long serialVersionUID = -886363421712417158L;
    @SerializedName("optype")
    private String getPointReason = "";//积分获取原因
    @SerializedName("dateline")
    private String getPointTime = "";//时间
    @SerializedName("credit")
    private String getPointCount = "";//积分

    public String getGetPointReason() {
        return getPointReason;
    }

    public void setGetPointReason(String getPointReason) {
        this.getPointReason = getPointReason;
    }

    public String getGetPointTime() {
        return getPointTime;
    }

    public void setGetPointTime(String getPointTime) {
        this.getPointTime = getPointTime;
    }

    public String getGetPointCount() {
        return getPointCount;
    }

    public void setGetPointCount(String getPointCount) {
        this.getPointCount = getPointCount;
    }
}
