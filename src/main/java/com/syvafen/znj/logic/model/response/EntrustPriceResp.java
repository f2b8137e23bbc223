/*
 * Gson parses the "data" object into a single EntrustPriceItem, returned by getItem and null when
 * the key is absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.EntrustPriceItem;

/**
 * 委托价格实体
 * 
 */
public class EntrustPriceResp extends CommonResp {

	private static final long serialVersionUID = -2860647158177101352L;

	@SerializedName(value = "data")
	private EntrustPriceItem item;

	public EntrustPriceItem getItem() {
		return item;
	}

	public void setItem(EntrustPriceItem item) {
		this.item = item;
	}
	
}
