/*
 * Gives the months for the balance view as a String array taken straight from the "data" array.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 **
 * 功能说明：个人余额举例月份
 * 
 **/
public class UserInfoBalanceMonthResp extends CommonResp {

	private static final long serialVersionUID = -7348579811220399664L;
	
	/**
	 * Public and also reachable through accessors; it is null when "data" is absent.
	 */
	@SerializedName("data")
	public String[] monthStrings;


	public String[] getMonthStrings() {
		return monthStrings;
	}

	public void setMonthStrings(String[] monthStrings) {
		this.monthStrings = monthStrings;
	}
}
