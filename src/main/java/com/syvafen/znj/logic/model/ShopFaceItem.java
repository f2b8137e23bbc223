/*
 * Serializable merchant profile of six strings: id, name, phone, cover image, description and
 * address; it has no methods or defaults, so unset fields are null.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 
 * 	商家脸
 * 
 * 
 */
public class ShopFaceItem implements Serializable {

	private static final long serialVersionUID = 5333601170269726540L;
	/**
	 *ID
	 */
	public String bid;
	/**
	 *商家名称
	 */
	public String bname;
	/**
	 *商家手机
	 */
	public String phone;
	/**
	 *商家封面
	 */
	public String coverimg;
	/**
	 *商家描述
	 */
	public String bdesc;
	/**
	 *商家地址
	 */
	public String baddress;
}
