/*
 * Lists the bank cards usable for a refund, with each element of the "data" array read as a
 * RefundBankItem.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.RefundBankItem;

import java.util.ArrayList;

/**
 * <p/>
 * Description: 可以提现的银行卡
 * <p/>
 * 
 */
public class RefundBankListResp extends CommonResp {
    private static final long serialVersionUID = 5245244688748429180L;

    /**
     * Preset to an empty list, so a reply lacking "data" still yields a list to iterate.
     */
    @SerializedName("data")
    public ArrayList<RefundBankItem> refundBankItemList = new ArrayList<RefundBankItem>();

}
