/*
 * Carries a list of CheapCategoryItem; with no annotation, Gson uses the field name data as its
 * JSON key.
 */
package com.syvafen.znj.logic.model.response;

import com.syvafen.znj.logic.model.CheapCategoryItem;

import java.util.ArrayList;

public class CheapCategoryListResp extends CommonResp {
	private ArrayList<CheapCategoryItem> data;

	public ArrayList<CheapCategoryItem> getData() {
		return data;
	}

	public void setData(ArrayList<CheapCategoryItem> data) {
		this.data = data;
	}
}
