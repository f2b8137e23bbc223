/*
 * Response exposing one load item as a public field.
 */
package com.syvafen.qingningfm.logic.model.response;

import com.syvafen.qingningfm.logic.model.LoadItem;

public class LoadResp extends CommonResp {
    
	public LoadItem loadItem;
}
