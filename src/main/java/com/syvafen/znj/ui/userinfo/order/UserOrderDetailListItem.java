/*
 * Serializable holder of display strings for one ordered goods line, with each field starting as
 * an empty string rather than null.
 */
package com.syvafen.znj.ui.userinfo.order;

import java.io.Serializable;

public class UserOrderDetailListItem implements Serializable {
	private static final long serialVersionUID = 5208414406300825137L;
	
	
	public String imgUrl = "";
	public String goodsName = "";
	public String goodsPrice = "";
	public String goodsCount = "";
	public String postage = "";
	
}
