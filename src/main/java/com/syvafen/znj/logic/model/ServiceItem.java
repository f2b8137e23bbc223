/*
 * Has no fields, so serializing or parsing it stores nothing.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 商家服务项
 */
public class ServiceItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
