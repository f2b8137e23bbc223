/*
 * Gson-mapped model of one forum post: its ids, subject, body, author data, times, favourite flag,
 * signature and a nested list of ForumAttachmentItem parsed from the attachments array. Each field
 * is initialised, so keys absent from the JSON leave empty strings, "0" for the favourite flag and
 * an empty attachment list instead of null. The class is Serializable, so a whole post can be put
 * into an Intent extra or Bundle.
 */
package com.syvafen.znj.ui.forum.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ForumPostItem implements Serializable {
    private static final long serialVersionUID = 6149894949426897725L;

    @SerializedName(value = "tid")
    public String tid = "";
    @SerializedName(value = "pid")
    public String pid = "";
    @SerializedName(value = "favid")
    public String favid = "";
    @SerializedName(value = "pmid")
    public String pmid = "";
    @SerializedName(value = "subject")
    public String title = "";//标题
    @SerializedName(value = "message")
    public String message = "";//主要内容
    @SerializedName(value = "avatar")
    public String headImageUrl = "";//头像
    @SerializedName(value = "authorid")
    public String authorid = "";//作者Id
    @SerializedName(value = "author")
    public String publishPeople = "";
    @SerializedName(value = "last_time")
    public String date = "";
    @SerializedName(value = "reply_time")
    public String replyTime = "";
    /**
     * 是否已经收藏
     */
    @SerializedName(value = "is_favorited")
    public String isFavorited = "0";

    /**
     * 个人签名
     */
    @SerializedName(value = "signature")
    public String signature = "";//签名

    /**
     * 帖子附件列表
     */
    @SerializedName(value = "attachments")
    public ArrayList<ForumAttachmentItem> attachmentItemList = new ArrayList<ForumAttachmentItem>();

}
