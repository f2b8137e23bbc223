/*
 * Lists the order types from the reply's "data" array as OrderTypeItem values.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.OrderTypeItem;

import java.util.ArrayList;
import java.util.List;

public class OrderTypeResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so a reply without "data" gives an empty list rather than null,
	 * while an explicit JSON null still overwrites it.
	 */
	@SerializedName("data")
	private List<OrderTypeItem> orderTypes = new ArrayList<OrderTypeItem>();

	public List<OrderTypeItem> getOrderTypes() {
		return orderTypes;
	}

	public void setOrderTypes(List<OrderTypeItem> orderTypes) {
		this.orderTypes = orderTypes;
	}

}
