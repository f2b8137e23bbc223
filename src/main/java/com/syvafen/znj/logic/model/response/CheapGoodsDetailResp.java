/*
 * Details of one discounted item; the "data" object is parsed into a CheapGoodsDetailItem and
 * returned by getDetailItems, null if the key is absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailItem;

/**
 * 特惠商品详情
 * 
 */
public class CheapGoodsDetailResp extends CommonResp {

	private static final long serialVersionUID = 2869374326559846958L;

	@SerializedName(value = "data")
	private CheapGoodsDetailItem detailItems;

	public CheapGoodsDetailItem getDetailItems() {
		return detailItems;
	}

	public void setDetailItems(CheapGoodsDetailItem detailItems) {
		this.detailItems = detailItems;
	}

	
}
