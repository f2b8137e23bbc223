/*
 * Splits the raw result on ';' and stores each known part's braced value in its field. For
 * example, resultStatus={9000};memo={};result={x} gives "9000", "" and "x".
 */
package com.syvafen.pay.zhifubao;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 PayTask.pay 返回的
 * resultStatus={9000};memo={...};result={...} 字符串。
 * 缺少的项为空串。
 */
public class Result {

	/** 9000 成功，8000 处理中，6001 用户取消，其它为失败 */
	public String resultStatus = "";

	public String memo = "";

	public String result = "";

	public Result(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// resultStatus must be tested before result, because it also starts with "result" and
			// would otherwise land in the result field.
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	/**
	 * key={value} 中取 value
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		// Ends at the last '}', so braces inside a value are kept; any ';' inside a value has
		// already been cut by the split.
		int end = content.lastIndexOf("}");
		// A missing prefix, or no '}' after it, gives an empty string.
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}

}
