package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * 	退款详情
 * 
 * 
 */
public class RefundItem implements Serializable {

	/**
	 * Same serialVersionUID as RewardItem; each class is versioned on its own, so the shared value
	 * does no harm.
	 */
	private static final long serialVersionUID = -1424947785299483891L;
	/**
	 * 退款ID
	 */
	public String logid;
	
	/**
	 * 客户账号余额
	 */
	public String usermoney;
	
	/**
	 * 原因ID
	 */
	public String reason;
	/**
	 * 退款时间
	 */
	public String dateline;
	/**
	 * 预计到账时间
	 */
	public String resulttime;
	/**
	 * 状态(0待退款 1退款中 2退款完成 3退款冻结)
	 */
	public String status;
	
	/**
	 * 退款银行名称
	 */
	public String bankitem;
	
	/**
	 * 退款卡号
	 */
	public String banknum;
	
	/**
	 * 退款类型 1中行 2工行 3建行 4农行
	 */
	public String banktype;
	
	/**
	 * 退款银行
	 */
	public String bankplace;
	
	/**
	 * 收款人
	 */
	public String bankowner;
	
	/**
	 * 失败原因
	 */
	@SerializedName("handMsg")
	public String failReason;
	
	/**
	 * 失败凭证
	 */
	@SerializedName("handImg")
	public String failImag;
}
