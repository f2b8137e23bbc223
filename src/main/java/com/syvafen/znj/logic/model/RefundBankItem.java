/*
 * Serializable bank account record used for refunds, holding id, type, bank name, raw and
 * formatted card number, owner, branch and default flag, all as strings.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 
 * 	银行信息
 * 
 * 
 */
public class RefundBankItem implements Serializable {

	/**
	 * Changing it breaks the reading of instances serialized earlier.
	 */
	private static final long serialVersionUID = -1424947785299483891L;
	/**
	 * 银行ID
	 */
	public String bankid;
	/**
	 * 银行类型
	 */
	public String banktype;
	/**
	 * 银行名称
	 */
	public String bankitem;
	/**
	 * 银行卡号
	 */
	public String banknum;
	
	/**
	 * 格式化后卡号
	 */
	public String formatbanknum;
	
	/**
	 * 收款人姓名
	 */
	public String bankowner;
	/**
	 * 开户行
	 */
	public String bankplace;
	/**
	 * 是否默认(0不是默认，除此之外是默认)
	 */
	public String isdefault;
}
