package com.syvafen.znj.ui.broadcast.njgb;

import java.io.Serializable;

/**
 * 南京广播接口返回对象的基类
 * <p>
 * The njgb responses carry their payload in the subclasses' own fields; this base only marks
 * them as one family so NjgbJsonDataRequest callers can treat them alike.
 */
public class NjgbCommonResp implements Serializable {

	/**
	 * Changing this value stops NjgbCommonResp objects serialized under the old value from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

}
