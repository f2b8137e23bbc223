/*
 * Holds the refund application reply, and because backmoney and handCharge carry no
 * @SerializedName, each reads the JSON key that matches its field name.
 */
package com.syvafen.znj.logic.model.response;

/**
 * Description: 申请提现响应类
 */
public class RefundResp extends CommonResp {

    private static final long serialVersionUID = 5642342146104494427L;

    public String backmoney;
    public String handCharge;
}
