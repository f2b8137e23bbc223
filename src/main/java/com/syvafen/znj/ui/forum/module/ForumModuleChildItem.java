/*
 * Gson-mapped model of one sub-forum: its fid, icon, name, today's post count and last update
 * time, all kept as strings that default to empty. The icon value may hold an img tag, which
 * ForumModuleChildListAdapter parses into a URL.
 */
package com.syvafen.znj.ui.forum.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForumModuleChildItem implements Serializable {
    private static final long serialVersionUID = 6149894949426897725L;

    @SerializedName(value = "fid")
    public String fid = "";
    @SerializedName(value = "icon")
    public String imageUrl = "";
    @SerializedName(value = "name")
    public String name = "";
    @SerializedName(value = "todayposts")
    public String todayCounts = "";//今日贴子
    @SerializedName(value = "lastupdate")
    public String date = "";//最新贴子更新时间

}
