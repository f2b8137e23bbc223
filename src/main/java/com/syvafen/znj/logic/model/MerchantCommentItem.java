/*
 * Declares no fields, so instances carry no data beyond their type.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 商家评论（CommentCountItem的list），界面未读取其中字段
 */
public class MerchantCommentItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
