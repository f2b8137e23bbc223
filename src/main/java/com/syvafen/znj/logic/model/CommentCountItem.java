/*
 * Comment summary for a merchant read from JSON: the total count, the counts of good, middle and
 * bad comments, and the comments under the key list. The counts are ints, so a missing key leaves
 * 0, and the list starts empty and is replaced whole by Gson or setCommentItemList. Nothing here
 * ties the total to the three rating counts or to the list size; each holds what the server sent.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 评论数
 */
public class CommentCountItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 所有评论 */
    @SerializedName("commentcount")
    private int allCounts;
    /** 好评条数 */
    @SerializedName("goodcomment")
    private int goodCounts;
    /** 中评条数 */
    @SerializedName("middlecomment")
    private int middleCounts;
    /** 差评条数 */
    @SerializedName("badcomment")
    private int badCounts;

    /**
     * Starts empty rather than null, so iterating the getter's result works when the JSON has no
     * list key.
     */
    @SerializedName("list")
    private ArrayList<MerchantCommentItem> commentItemList = new ArrayList<MerchantCommentItem>();

    /**
     * 获取所有评论
     *
     * @return 所有评论
     */
    public int getAllCounts() {
        return allCounts;
    }

    /**
     * 设置所有评论
     *
     * @param allCounts 所有评论
     */
    public void setAllCounts(int allCounts) {
        this.allCounts = allCounts;
    }

    /**
     * 获取好评条数
     *
     * @return 好评条数
     */
    public int getGoodCounts() {
        return goodCounts;
    }

    /**
     * 设置好评条数
     *
     * @param goodCounts 好评条数
     */
    public void setGoodCounts(int goodCounts) {
        this.goodCounts = goodCounts;
    }

    /**
     * 获取中评条数
     *
     * @return 中评条数
     */
    public int getMiddleCounts() {
        return middleCounts;
    }

    /**
     * 设置中评条数
     *
     * @param middleCounts 中评条数
     */
    public void setMiddleCounts(int middleCounts) {
        this.middleCounts = middleCounts;
    }

    /**
     * 获取差评条数
     *
     * @return 差评条数
     */
    public int getBadCounts() {
        return badCounts;
    }

    /**
     * 设置差评条数
     *
     * @param badCounts 差评条数
     */
    public void setBadCounts(int badCounts) {
        this.badCounts = badCounts;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this object.
     */
    public ArrayList<MerchantCommentItem> getCommentItemList() {
        return commentItemList;
    }

    /**
     * Replaces the list reference; after a null argument the getter returns null.
     */
    public void setCommentItemList(ArrayList<MerchantCommentItem> commentItemList) {
        this.commentItemList = commentItemList;
    }

}
