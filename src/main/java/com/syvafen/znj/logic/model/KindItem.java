/*
 * Declares no fields, so it carries no data when serialized.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 购物车弹窗中的商品规格
 */
public class KindItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
