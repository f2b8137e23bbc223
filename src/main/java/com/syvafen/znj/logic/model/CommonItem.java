/*
 * Empty Serializable base with a fixed version id and no fields.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

public class CommonItem implements Serializable {

	private static final long serialVersionUID = 1L;

}
