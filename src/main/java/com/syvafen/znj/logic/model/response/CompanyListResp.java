/*
 * The "data" array becomes the public companyItemList, which stays an empty list when the key is
 * missing.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CompanyItem;

import java.util.ArrayList;

/**
 * 厂家列表
 * 
 */
public class CompanyListResp extends CommonResp {

	private static final long serialVersionUID = 7787121805338942382L;

	@SerializedName(value = "data")
	public ArrayList<CompanyItem> companyItemList = new ArrayList<CompanyItem>();

	
}
