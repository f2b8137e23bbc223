/*
 * Wraps the order information reply as one WXOrderInfoItem from "data", with accessors spelled
 * getwXOrderInfoItem and setwXOrderInfoItem using a lowercase w.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.WXOrderInfoItem;

/**
 * <p/>
 * 功能说明：微信订单信息响应类
 **/
public class WXOrderInfoResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when "data" is absent.
	 */
	@SerializedName("data")
	private WXOrderInfoItem wXOrderInfoItem;

	public WXOrderInfoItem getwXOrderInfoItem() {
		return wXOrderInfoItem;
	}

	public void setwXOrderInfoItem(WXOrderInfoItem wXOrderInfoItem) {
		this.wXOrderInfoItem = wXOrderInfoItem;
	}

}
