/*
 * Carries the balance trade record reply, in which the "data" object is read into a
 * UserInfoBalanceTradeBean.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserInfoBalanceTradeBean;

/**
 **
 * 功能说明：获取个人余额交易记录列表
 * 
 **/
public class UserInfoBalanceTradeResp extends CommonResp {

	private static final long serialVersionUID = 5663018683821325118L;
	
	/**
	 * The pre-built instance means a reply without "data" still gives a non-null bean from the
	 * getter, while an explicit JSON null replaces it.
	 */
	@SerializedName("data")
	private UserInfoBalanceTradeBean userInfoBalanceTradeBean = new UserInfoBalanceTradeBean();

	public UserInfoBalanceTradeBean getUserInfoBalanceTradeBean() {
		return userInfoBalanceTradeBean;
	}

	public void setUserInfoBalanceTradeBean(
			UserInfoBalanceTradeBean userInfoBalanceTradeBean) {
		this.userInfoBalanceTradeBean = userInfoBalanceTradeBean;
	}

}
