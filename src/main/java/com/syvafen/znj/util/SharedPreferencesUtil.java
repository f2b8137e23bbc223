/*
 * Wraps the app's default SharedPreferences file with string read and write helpers. getData,
 * setData and the gesture-password methods put the current ZNJApplication uid in front of the key,
 * so each uid keeps its own values, while both saveSharedPreferences overloads and the
 * three-argument getSharedPreferences use the key exactly as given, so those values are shared by
 * every uid. A value written with setData can therefore only be read back with getData, not with
 * the unprefixed getter. Every write ends with a synchronous commit(), so it is stored before the
 * method returns.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.syvafen.znj.ZNJApplication;

import java.util.Map;

/** 
 * 基本的SharedPreferences操作方法
 */
public class SharedPreferencesUtil {
	public static final String SP_KEY_SEARCH_HISTORY_DATA = "sp_key_search_history_data";
	public static final String SP_KEY_MEAL_DATA = "sp_key_meal_data";
	public static final String SP_KEY_AREA_DATA  ="sp_key_area_data";
	public static final String SP_KEY_ASSETS_DATA = "sp_key_assets_data";
	public static final String SP_KEY_BIS_KINDS_DATA = "sp_key_bis_kinds_data";
	public static final String SP_KEY_CATEGORY_DATA = "sp_key_category_data";
	public static final String SP_KEY_LOGIN_HASH = "sp_key_login_hash";
	public static final String SP_KEY_LOGIN_COOKIE = "sp_key_login_cookie";
    public static final String SP_KEY_WEB_TITLE = "sp_key_web_title";
    public static final String SP_KEY_WEB_URL = "sp_key_web_url";
	
	public static final String SP_KEY_PASSWORD_TEXT = "sp_key_password_text";
	public static final String SP_KEY_OPEN_MOBILE_NETWORK = "sp_key_open_mobile_network";
	
	public static final String SP_KEY_HOME_AD_CURRENTTIMEMILLIS = "sp_key_home_ad_currenttimemillis";
	public static final String SP_KEY_HOME_TOP_JSON = "sp_key_home_top_json";
	public static final String SP_KEY_HOME_CATEGORY_JSON = "sp_key_home_category_json";
	
	public static final String SP_KEY_RIGHT_MENU_JSON = "sp_key_right_menu_json";
	public static final String SP_KEY_LOAD_IMAGE_URL = "sp_key_load_image_url";
	
	public static final String SP_KEY_LOAD_VIDEO_LIB_DATA =  "sp_key_load_video_lib_data";
	public static final String SP_KEY_DOWNLOAD_URL = "sp_key_download_url";
	
	public static final String SP_KEY_NOTIFICATION_DATA =  "sp_key_notification_data";
	
	public static final String SP_TIP_IN_USER_HOME =  "sp_tip_in_user_home";
	public static final String SP_HIT_IN_BALANCE_CHARGE =  "sp_hit_in_balance_charge";
	public static final String SP_HIT_IN_PHONE_CHARGE =  "sp_hit_in_phone_charge";
	/**第一次进入应用**/
	public static final String GUIDE_VIEW_PREFERENCE_NAME = "guide_view_preference_flag";
	/**手势密码是否回弹标识**/
	public static final String GESTURE_PWD_INPUT_PAGE_KEY = "gesture.pwd.input.page.key";
	/**是否弹出设置手势密码对话框标识**/
	public static final String GESTURE_PWD_DIALOG_KEY = "gesture_pwd_dialog_key";
	/***保存手势密码**/
	public static final String GESTURE_PWD_SAVE_CACHE_KEY = "share.gesture.pwd.save.cache.key";
	
	/**
	 * Every helper goes through here, so they all work on the one default preferences file of the
	 * context's package.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static String getGesturePassword(Context context) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		// Returns "" when nothing is stored under this uid; verifyGesturePassWord treats that
		// empty value as "no password set".
		return sharedPreferences.getString(ZNJApplication.getInstance().uid + GESTURE_PWD_SAVE_CACHE_KEY, "");
	}
	/**保存手势密码到本地**/
	public static void setGesturePassWord(Context context, String result){
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(ZNJApplication.getInstance().uid + GESTURE_PWD_SAVE_CACHE_KEY, result);
		editor.commit();
	}

	public static String getData(Context context, String key) {
		SharedPreferences perferences = getSharedPreferences(context);
		// The key is the uid followed by the caller's key, so a uid of 42 with SP_KEY_MEAL_DATA
		// reads "42sp_key_meal_data"; a missing entry gives "".
		return perferences.getString(ZNJApplication.getInstance().uid + key, "");
	}
	
	public static void setData(Context context, String key, String value) {
		SharedPreferences perferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = perferences.edit();
		editor.putString(ZNJApplication.getInstance().uid + key, value);
		editor.commit();
	}

	/**
	 * 校验手势密码
	 */
	public static boolean verifyGesturePassWord(Context context, String result, String pwd){
		
		// Starts true and is set false by any mismatch. Example: result "" with stored "1234" and
		// pwd "1234" gives true; result "123" with pwd "321" gives false.
		boolean isVerify = true;
		
		// An empty or null result means there is no value to compare, so the password stored for
		// the current uid is used instead.
		if(TextUtils.isEmpty(result)){
			
			String  pwd2 = getGesturePassword(context);
			// With no stored password, verification fails whatever was entered.
			if(TextUtils.isEmpty(pwd2)){
				isVerify = false;
			}else{
				
				if(!pwd2.equals(pwd)){
					isVerify = false;
				}
			}
		}else{
			if(!result.equals(pwd)){
				isVerify = false;
			}
		}
		
		return isVerify;
	}

	public static void saveSharedPreferences(Context context, Map<String, String> values){
		// A null or empty map writes nothing and does not commit.
		if(values != null && !values.isEmpty()) {
			SharedPreferences sharedPreferences = getSharedPreferences(context);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// All entries share one editor and one commit, so the whole batch is written in a
			// single step.
			for( String key : values.keySet()){
				editor.putString(key, values.get(key));
			}
			editor.commit();
		}
    }

    public static void saveSharedPreferences(Context context, String key, String value) {
    	SharedPreferences sharedPreferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
    }
    
    public static String getSharedPreferences(Context context, String key, String defaultValue) {
    	SharedPreferences sharedPreferences = getSharedPreferences(context);
		// The key is not prefixed with the uid, so this reads only values written through
		// saveSharedPreferences.
		return sharedPreferences.getString(key, defaultValue);
    }
    
}
