/*
 * Property-fee record with a contract number and balance, both as text, Serializable.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/***
 * 物业收费实体类
 *
 */
public class ChargeItem implements Serializable {

	private static final long serialVersionUID = -1424947785299483891L;
	/** 合同号 */
	public String contractNo;
	/** 余额 */
	public String balance;
}
