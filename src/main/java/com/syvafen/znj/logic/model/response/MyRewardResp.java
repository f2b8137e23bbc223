/*
 * Holds the reply to the reward query, with the JSON "data" object read into one public
 * MyRewardItem on top of the fields CommonResp carries.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.MyRewardItem;

/**
 * <p/>
 * 功能说明： 查询奖励提现
 **/
public class MyRewardResp extends CommonResp {


    private static final long serialVersionUID = 5245244688748429180L;

    @SerializedName("data")
    public MyRewardItem myRewardItem;

}
