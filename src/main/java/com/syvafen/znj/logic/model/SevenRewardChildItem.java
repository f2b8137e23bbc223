/*
 * Serializable record of three strings, dateline, dayrate and formatrate, with no logic of its
 * own.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

public class SevenRewardChildItem implements Serializable {
	
	private static final long serialVersionUID = -1424947785299483891L;

	public String dateline;
	
	public String dayrate;
	
	public String formatrate;
}
