/*
 * Declares no fields, so any region data parsed into it is dropped.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 收货地区（UserDeliveryRegionListResp的data），界面未读取其中字段
 */
public class UserDeliveryRegionListItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
