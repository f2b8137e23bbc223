/*
 * Plain holder of five public string fields about prices and ids, with no methods, defaults or
 * validation.
 */
package com.syvafen.znj.logic.model;

public class EntrustPriceItem {

	/**
	 * 提示价格（如：10）
	 */
	public String preprice;
	/**
	 * 商家投保（如：10）
	 */
	public String insure;
	/**
	 * 竞拍中最高价（如：100）
	 */
	public String curmaxprice;
	/**
	 * 预订商品ID（如：12345）
	 */
	public String orderid;
	/**
	 * 预约金（如：20）
	 */
	public String preorderid;
}
