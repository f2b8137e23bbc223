/*
 * Details of one price-cut offer; the "data" object is parsed into a CutPriceItem, the same type
 * CutPriceListResp holds in a list.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CutPriceItem;

/**
 * 砍一刀详情
 * 
 */
public class CutPriceDetailResp extends CommonResp{

	private static final long serialVersionUID = 8690775053785617749L;
	
	@SerializedName("data")
	private CutPriceItem item;

	public CutPriceItem getItem() {
		return item;
	}

	public void setItem(CutPriceItem item) {
		this.item = item;
	}
}
