/*
 * A Serializable holder for one evaluation row: name, publish time, comment text and star count.
 * All fields are public and default to empty text or zero.
 */
package com.syvafen.znj.ui.cheap;

import java.io.Serializable;

public class CheapGoodsEvaluationListItem implements Serializable{

	private static final long serialVersionUID = -3946153465844661929L;
	
	public String name = "";
	public String publish_time = "";
	public String comment = "";
	public int numStars = 0;

}
