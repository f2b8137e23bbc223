/*
 * Has no fields, so any JSON mapped onto it leaves nothing to read.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 关于信息（AboutResp的data），界面未读取其中字段
 */
public class AboutItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
