/*
 * Wraps the order information reply as one ZhiFuBaoOrderInfoItem, read from the "data" object and
 * exposed through a getter and setter.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.ZhiFuBaoOrderInfoItem;

/**
 * <p/>
 * 功能说明：支付宝订单信息响应类
 **/
public class ZhiFuBaoOrderInfoResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * Has no initializer, so the getter returns null when the reply has no "data".
	 */
	@SerializedName("data")
	private ZhiFuBaoOrderInfoItem zhiFuBaoOrderInfoItem;

	public ZhiFuBaoOrderInfoItem getZhiFuBaoOrderInfoItem() {
		return zhiFuBaoOrderInfoItem;
	}

	public void setZhiFuBaoOrderInfoItem(
			ZhiFuBaoOrderInfoItem zhiFuBaoOrderInfoItem) {
		this.zhiFuBaoOrderInfoItem = zhiFuBaoOrderInfoItem;
	}

}
