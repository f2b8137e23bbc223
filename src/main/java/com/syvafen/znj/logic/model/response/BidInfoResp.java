/*
 * Gson parses the "data" object into a single BidInfoItem; the field has no initializer, so a
 * missing key leaves getBidInfoItem returning null.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.BidInfoItem;

/**
 * 厂家简介实体
 * 
 */
public class BidInfoResp extends CommonResp {

	private static final long serialVersionUID = 5663018683821325118L;

	@SerializedName(value = "data")
	private BidInfoItem bidInfoItem;

	public BidInfoItem getBidInfoItem() {
		return bidInfoItem;
	}

	public void setBidInfoItem(BidInfoItem bidInfoItem) {
		this.bidInfoItem = bidInfoItem;
	}

}
