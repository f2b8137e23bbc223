/*
 * Holds coupon and red-envelope totals as parsed by Gson. count, total and the canReceive flag all
 * stay strings, so canReceive is compared as text, as in "1".equals(getCanReceive()).
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户优惠券、红包统计
 */
public class UserBounMsgItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 可用优惠券数量
	 */
	@SerializedName("count")
	private String count;
	/**
	 * 红包总额
	 */
	@SerializedName("total")
	private String total;
	/**
	 * 是否有可领取的优惠券 1：有
	 */
	@SerializedName("canReceive")
	private String canReceive;

	public String getCount() {
		return count;
	}

	public String getTotal() {
		return total;
	}

	public String getCanReceive() {
		return canReceive;
	}
}
