/*
 * Declares no fields, so parsing data into it keeps nothing.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 用户积分信息（论坛creditnew接口的data），界面未读取其中字段
 */
public class CreditItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
