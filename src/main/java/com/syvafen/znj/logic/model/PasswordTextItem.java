/*
 * Carries six name strings read from the JSON keys first_name through six_name; it has no methods,
 * and any key absent from the data leaves its field null.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

public class PasswordTextItem {
	@SerializedName("first_name")
	public String firstName;
	@SerializedName("second_name")
	public String secondName;
	@SerializedName("third_name")
	public String thirdName;
	@SerializedName("four_name")
	public String fourName;
	@SerializedName("five_name")
	public String fiveName;
	@SerializedName("six_name")
	public String sixName;
}
