/*
 * Shows an error toast chosen from an operation code and an optional description. Codes 500 and
 * 2000 always map to fixed network messages. Other codes use the description, or a string resource
 * formatted with the code when the description is empty. The two-argument-description overload
 * defaults that resource to system_error, and the code-only overload always formats the resource.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.MarketToast;

import java.util.Locale;

/**
 * 用于显示错误代码对应错误信息及吐司
 */
public class ErrorMsgUtil {

	/**
	 * 显示错误信息
	 * 
	 * @param context
	 *            上下文
	 * @param operDesc
	 *            错误描述
	 * @param operCode
	 *            错误码
	 */
	public static void showErrorMsg(Context context, String operDesc,
			int operCode) {
		// Uses system_error as the fallback resource, so it must accept the code as its format
		// argument.
		showErrorMsg(context, operDesc, operCode, R.string.system_error);
	}

	/**
	 * 显示错误信息
	 * 
	 * @param context
	 *            上下文
	 * @param operDesc
	 *            错误描述
	 * @param operCode
	 *            错误码
	 * @param emptyErrorMsgResID
	 *            错误描述为空时使用的资源id-String
	 */
	public static void showErrorMsg(Context context, String operDesc,
			int operCode, int emptyErrorMsgResID) {
		switch (operCode) {
		case 500:
			// Codes 500 and 2000 take priority over any description the caller supplied.
			MarketToast.showToast(context, R.string.network_error,
					Toast.LENGTH_SHORT);
			break;
		case 2000:
			MarketToast.showToast(context, R.string.network_timeout,
					Toast.LENGTH_SHORT);
			break;
		default:
			if (TextUtils.isEmpty(operDesc)) {
				// Switches the process-wide default locale and the application resources to
				// English before formatting. The previous settings are restored afterwards.
				Locale oldLocale = Locale.getDefault();
				Configuration oldConfig = new Configuration(context
						.getApplicationContext().getResources().getConfiguration());
				Locale.setDefault(Locale.ENGLISH);
				Configuration config = new Configuration();
				config.locale = Locale.ENGLISH;
				context.getApplicationContext()
						.getResources()
						.updateConfiguration(config,
								context.getResources().getDisplayMetrics());
				// The resource is formatted with the code as its single argument, so a message
				// like "error %d" shows the numeric code.
				String msg = context.getResources().getString(emptyErrorMsgResID,
						Integer.valueOf(operCode));
				// Both the default locale and the resources configuration are restored before the
				// toast, because the message text is already resolved at this point.
				Locale.setDefault(oldLocale);
				context.getApplicationContext()
						.getResources()
						.updateConfiguration(oldConfig,
								context.getResources().getDisplayMetrics());
				MarketToast.showToast(context, msg);
			} else {
				switch (operCode) {
				// A description that is present is still replaced with the generic system error
				// when the code is -1.
				case -1:
					MarketToast.showToast(context, R.string.system_error,
							Toast.LENGTH_SHORT);
					break;
				default:
					MarketToast.showToast(context, operDesc);
					break;
				}
			}

		}
	}

	/**
	 * 显示错误信息
	 * 
	 * @param context
	 *            上下文
	 * @param operCode
	 *            错误码
	 * @param emptyErrorMsgResID
	 *            资源id-String
	 */
	public static void showErrorMsg(Context context, int operCode,
			int emptyErrorMsgResID) {
		switch (operCode) {
		case 500:
			MarketToast.showToast(context, R.string.network_error,
					Toast.LENGTH_SHORT);
			break;
		case 2000:
			MarketToast.showToast(context, R.string.network_timeout,
					Toast.LENGTH_SHORT);
			break;
		default:
			// This overload has no description and no locale switch: the resource is formatted
			// with the code in the current language.
			MarketToast.showToast(
					context,
					context.getResources().getString(emptyErrorMsgResID,
							Integer.valueOf(operCode)));
			break;
		}
	}
}
