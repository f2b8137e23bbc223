/*
 * Gson-mapped model of one post attachment; each field defaults to an empty string, so a key
 * missing from the JSON leaves "" rather than null.
 */
package com.syvafen.znj.ui.forum.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 帖子附件项
 */
public class ForumAttachmentItem implements Serializable {
    private static final long serialVersionUID = 6149894949426897725L;

    @SerializedName(value = "aid")
    public String aid = "";//附件ID

    @SerializedName(value = "attach_url")
    public String attachUrl = "";//附件路径

    @SerializedName(value = "isimage")
    public String isImage = "";//是否图片

}
