/*
 * Static helpers that open screens from a non-null context. The user home page goes through login
 * when no uid is stored, and the home screen is brought forward rather than stacked again.
 */
package com.syvafen.znj.ui.userinfo;

import android.content.Context;
import android.content.Intent;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.home.HomeActivity;
import com.syvafen.znj.util.StringUtil;

public class UserInfoUtil {

	/**
	 * 跳转到我的俺家页面
	 * @param mContext
	 */
	public static void gotoUserHomeActivity(Context mContext) {
		if(mContext != null){
			// An empty application-wide uid sends the user to login instead.
			if(StringUtil.isEmpty(ZNJApplication.getInstance().uid)){
				// 跳转到登录界面
				Intent intent = new Intent(mContext, UserLoginActivity.class);
				intent.putExtra("isToUserInfoHome", true);
				mContext.startActivity(intent);
			}else {
				// 跳转到用户详情界面
				Intent intent = new Intent(mContext, UserHomepageActivity.class);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 跳转到HomeActivity界面
	 * @param mContext
	 */
	public static void toHomeActivity(Context mContext){
		if(mContext != null){
			Intent intent = new Intent(mContext, HomeActivity.class);
			// CLEAR_TOP closes activities above an existing HomeActivity, and SINGLE_TOP reuses
			// that instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}
	}
}
