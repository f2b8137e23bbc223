/*
 * Serializable group of cheap goods: a title plus a list of child items, both non-null by default.
 */
package com.syvafen.znj.ui.cheap;

import java.io.Serializable;
import java.util.ArrayList;

public class CheapListItem implements Serializable  {
	private static final long serialVersionUID = -356851513322616142L;
	//标题
    public String title ="";
    //商品项
    public ArrayList<CheapChildListItem> cheapChildItemList = new ArrayList<CheapChildListItem>();


}
