/*
 * Serializable income entry holding a time string and an amount string; it is the element type of
 * the list in MyRewardItem.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 
 * 	收益
 * 
 * 
 */
public class RewardItem implements Serializable {

	private static final long serialVersionUID = -1424947785299483891L;
	
	/**
	 * 时间
	 */
	public String dateline;
	
	/**
	 * 收益金额
	 */
	public String usermoney;
}
