/*
 * Holds the three "upop_" string settings that UpopOrderInfoItem nests under "pay_config", each
 * read by Gson from its matching key. Access is through plain getters and setters, and none of the
 * fields has a default, so absent keys leave null.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpopPayConfigItem implements Serializable {

	/**
	 * Version id 1L; changing it breaks deserialization of stored instances, including those
	 * nested in a UpopOrderInfoItem.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("upop_merAbbr")
	private String upop_merAbbr;
	@SerializedName("upop_account")
	private String upop_account;
	@SerializedName("upop_security_key")
	private String upop_security_key;

	public String getUpop_merAbbr() {
		return upop_merAbbr;
	}

	public void setUpop_merAbbr(String upop_merAbbr) {
		this.upop_merAbbr = upop_merAbbr;
	}

	public String getUpop_account() {
		return upop_account;
	}

	public void setUpop_account(String upop_account) {
		this.upop_account = upop_account;
	}

	public String getUpop_security_key() {
		return upop_security_key;
	}

	public void setUpop_security_key(String upop_security_key) {
		this.upop_security_key = upop_security_key;
	}

}
