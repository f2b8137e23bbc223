/*
 * Summary of comments that CommentResp carries as its data: an average score, a total, good,
 * middle and bad counts, and the comment list, each filled by Gson from the key in its annotation.
 * The counts are stored exactly as received.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CommentItem;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 平均得分
	 */
	@SerializedName("avgscore")
	private float avgscore;
	
	/**
	 * 所有点评
	 */
	@SerializedName("comtotal")
	private int comtotal;
	
	/**
	 * 好评
	 */
	@SerializedName("goodcomtotal")
	private int goodcomtotal;
	
	/**
	 * 中评
	 */
	@SerializedName("middcomtotal")
	private int middcomtotal;
	
	/**
	 * 差评
	 */
	@SerializedName("badcomtotal")
	private int badcomtotal;
	
	/**
	 * 评论列表
	 */
	@SerializedName("list")
	private ArrayList<CommentItem> list;
	
	
	/**
	 * For a JSON object such as {"avgscore":4.5,"comtotal":10}, getAvgscore returns 4.5, the good,
	 * middle and bad getters return 0 because primitives keep their default, and getList returns
	 * null.
	 */
	public float getAvgscore() {
		return avgscore;
	}

	public void setAvgscore(float avgscore) {
		this.avgscore = avgscore;
	}

	public int getComtotal() {
		return comtotal;
	}

	public void setComtotal(int comtotal) {
		this.comtotal = comtotal;
	}

	public int getGoodcomtotal() {
		return goodcomtotal;
	}

	public void setGoodcomtotal(int goodcomtotal) {
		this.goodcomtotal = goodcomtotal;
	}

	public int getMiddcomtotal() {
		return middcomtotal;
	}

	public void setMiddcomtotal(int middcomtotal) {
		this.middcomtotal = middcomtotal;
	}

	public int getBadcomtotal() {
		return badcomtotal;
	}

	public void setBadcomtotal(int badcomtotal) {
		this.badcomtotal = badcomtotal;
	}

	public ArrayList<CommentItem> getList() {
		return list;
	}

	public void setList(ArrayList<CommentItem> list) {
		this.list = list;
	}


}
