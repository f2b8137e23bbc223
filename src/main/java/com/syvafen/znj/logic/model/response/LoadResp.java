/*
 * Adds one LoadItem; with no annotation, Gson reads it from the loadItem key.
 */
package com.syvafen.znj.logic.model.response;

import com.syvafen.znj.logic.model.LoadItem;

/**
 * load.do接口反馈重
 * 
 */
public class LoadResp extends CommonResp {

	public LoadItem loadItem;


}
