/*
 * Declares no fields, so it holds no data once parsed.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 用户积分附加信息（UserPointResp的other），界面未读取其中字段
 */
public class UserPointItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
