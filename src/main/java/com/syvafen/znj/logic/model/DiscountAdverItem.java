/*
 * Marker data class with no fields, so any parsed JSON content is dropped.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 优惠页广告（DiscountAdverListResp的data），界面未读取其中字段
 */
public class DiscountAdverItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
