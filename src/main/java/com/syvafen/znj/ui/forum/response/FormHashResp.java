/*
 * Gson reads the server's "formhash" string into this reply, next to whatever CommonResp declares.
 */
package com.syvafen.znj.ui.forum.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

/**
 * 表单
 */
public class FormHashResp extends CommonResp {

    private static final long serialVersionUID = 6214533493607496182L;

    /**
     * 表单 hash 值
     */
    @SerializedName("formhash")
    public String formhash;

}
