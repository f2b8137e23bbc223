package com.syvafen.qingningfm.logic.model.response;

/**
 * @ClassName: CommonResp
 * @Description: 网络请求通用回复
 */
public class CommonResp {
    /**
     * 业务结果码
     */
    public int operResultCode;
    /**
     * 描述
     */
    public String operDesc;
}
