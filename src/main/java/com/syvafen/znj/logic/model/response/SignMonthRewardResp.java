/*
 * Holds the sign-in reward for the current month, read from the "data" object into a public
 * SignMonthRewardItem.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.SignMonthRewardItem;

/**
 * <p/>
 * 功能说明：查询当前月签到奖励
 **/
public class SignMonthRewardResp extends CommonResp {


    private static final long serialVersionUID = 5245244688748429180L;

    @SerializedName("data")
    public SignMonthRewardItem signMonthRewardItem;

}
