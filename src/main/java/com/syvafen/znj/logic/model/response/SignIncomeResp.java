/*
 * Holds the result of the income query, in which the "data" object becomes one public
 * SignIncomeItem.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.SignIncomeItem;

/**
 * <p/>
 * 功能说明：查询收益
 **/
public class SignIncomeResp extends CommonResp {


    private static final long serialVersionUID = 5245244688748429180L;

    @SerializedName("data")
    public SignIncomeItem signIncomeItem;

}
