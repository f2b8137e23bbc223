/*
 * Holds one forum thread as Gson reads it from the board list response, used for both pinned and
 * normal rows. The serialized names map the server keys subject, author, avatar and lastpost onto
 * title, username, userImageUrl and date.
 */
package com.syvafen.znj.ui.forum.module.sub;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForumModuleSubItem implements Serializable {

    /**
     * Fixed version id keeps Java serialization of this Serializable item stable.
     */
    private static final long serialVersionUID = 6149894949426897725L;

    /**
     * 主题id
     */
    @SerializedName("tid")
    public String tid = "";

    /**
     * 主题标题
     */
    @SerializedName("subject")
    public String title = "";

    /**
     * 发帖人用户名
     */
    @SerializedName("author")
    public String username = "";

    /**
     * 发帖人用户头像地址
     */
    @SerializedName("avatar")
    public String userImageUrl = "";

    /**
     * 发帖日期
     */
    @SerializedName("lastpost")
    public String date = "";

    /**
     * 0:无图片  1：有图片
     */
    @SerializedName("attachment")
    public String attachment = "";

    /**
     * 置顶标识
     */
    @SerializedName("displayorder")
    public String displayorder = "";

}
