/*
 * Holds the seven-day sign-in reward, read from the "data" object into a public
 * SignSevenRewardItem field.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.SignSevenRewardItem;

/**
 *
 * 功能说明：查询七天签到奖励
 *
 **/
public class SignSevenRewardResp extends CommonResp {


	private static final long serialVersionUID = 5245244688748429180L;

	@SerializedName("data")
	public SignSevenRewardItem signSevenRewardItem;

}
