/*
 * Lists the claimed coupons as UserCouponItem values taken from the "data" array.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserCouponItem;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 功能说明：已领取优惠券列表
 **/
public class UserCouponsResp extends CommonResp {
	
	/**
	 * Empty list by default when "data" is missing.
	 */
	@SerializedName("data")
	public List<UserCouponItem> list = new ArrayList<UserCouponItem>();

}
