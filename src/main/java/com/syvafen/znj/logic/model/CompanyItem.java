/*
 * Decoration company entry: payment project id, company id and name, all Strings, Serializable.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/***
 * 装修公司的实体类
 */
public class CompanyItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 缴费项目 */
	public String payprojectid;
	/** 装修公司id */
	public String payunitid;
	/** 装修公司名 */
	public String payunitname;
}
