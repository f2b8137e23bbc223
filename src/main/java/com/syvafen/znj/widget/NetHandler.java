/*
 * Turns result messages from network requests into callbacks and short toasts, with the message's
 * what code choosing between a response, a network error, another error or a timeout. Subclasses
 * supply onSuccess and onFailed and may override the three empty error hooks. A response carrying
 * the login-expired code logs the user out instead of reaching onFailed. Messages are handled on
 * the looper of the thread that constructs the handler, because Handler's no-argument constructor
 * is used.
 */
package com.syvafen.znj.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class NetHandler extends Handler
{

	private Context mContext = null;

	/**
	 * 成功状态码
	 */
	private static final String SUCCESS = "200";

	/**
	 * 登录超时状态码
	 */
	private static final String LOGIN_EXPIRE = "1004";

	/**
	 * token 为空的状态码
	 */
	private static final String TOKEN_NULL = "token_null";

	/**
	 * 成功方法回调
	 * 
	 * @param msg
	 */
	public abstract void onSuccess(Message msg);

	/**
	 * 失败回调方法
	 * 
	 * @param code
	 *            状态码
	 * @param msg
	 *            消息
	 */
	public abstract void onFailed(String code, String msg, Message errmMsg);

	/**
	 * 网络超时
	 */
	public void netTimeout()
	{
		return;
	}

	/**
	 * 网络异常, 非超时异常
	 */
	public void networkErr()
	{
		return;
	}

	/**
	 * 其他错误，非网络相关
	 */
	public void otherErr()
	{
		return;
	}

	/**
	 * The context is used for toasts and, when a login has expired, is cast to Activity, so it
	 * must be an Activity for that case.
	 */
	public NetHandler(Context context)
	{
		this.mContext = context;
	}

	@Override
	public void handleMessage(Message msg)
	{
		int what = msg.what;
		switch (what)
		{
		case 1000:
			String code = "";
			String message = "";
			// For what 1000, obj must be a CommonResp whose error field holds the status: "200"
			// goes to onSuccess, "1004" to logout, and any other code to onFailed along with the
			// original Message.
			if (msg.obj != null)
			{
				code = ((CommonResp)msg.obj).getError();
				message = ((CommonResp)msg.obj).getMsg();
				if (SUCCESS.equals(code))
				{
					onSuccess(msg);
				} else
				{
					if (LOGIN_EXPIRE.equals(code))
					{
						Toast.makeText(mContext, mContext.getResources().getString(R.string.ysh_login_timeout), Toast.LENGTH_SHORT).show();
						LoginUtil.logout((Activity)mContext);
					} else
					{
						onFailed(code, message, msg);
					}
				}
			} else
			{
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
			}
			break;
		case 500:
			networkErr();
			Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
			break;
		// Each error case calls its hook before showing the toast, and any what value not listed
		// here is ignored.
		case -1:
			otherErr();
			Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
			break;
		case 2000:
			netTimeout();
			Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Returns TOKEN_NULL for any of the nine listed codes and an empty string for every other
	 * code, null included.
	 */
	private String TokenNull(String code)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("1009", TOKEN_NULL);
		data.put("1041", TOKEN_NULL);
		data.put("1011", TOKEN_NULL);
		data.put("1021", TOKEN_NULL);
		data.put("1027", TOKEN_NULL);
		data.put("1031", TOKEN_NULL);
		data.put("1036", TOKEN_NULL);
		data.put("2012", TOKEN_NULL);
		data.put("3029", TOKEN_NULL);

		String validIten = data.get(code);
		if (validIten == null)
		{
			validIten = "";
		}
		return validIten;
	}

}
