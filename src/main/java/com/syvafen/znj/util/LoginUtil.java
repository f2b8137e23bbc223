/*
 * Keeps the signed-in user in ZNJApplication fields and in the "userinfo_preference" shared
 * preferences, and sends users to the login screen when no uid is held. saveLoginInfo writes a
 * user to preferences and memory, then starts an async check; the static handler stores its reply
 * as pay_password and hasPayPassword. getLoginInfo rebuilds a UserItem from the same keys, and
 * logout blanks them along with the in-memory session. The parameter builders read uid and token
 * from loginUserItem for requests. The instance methods request profile tags and turn each
 * comma-separated answer into a list in a shared map.
 */
package com.syvafen.znj.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.UserExtraInfoItem;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.UserExtraInfoResp;
import com.syvafen.znj.ui.forum.my.message.ForumMyMessageInfoActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginUtil {
	/**
	 * While true, no method here opens another login screen.
	 */
	public static boolean isStartLoginActivity = false;// 是否已经启动登录界面，防止快速点击时启动多个登录界面

	/**
	 * 判断登录信息是否存在
	 */
	public static boolean isLogin(Context context) {
		// This overload counts a user as logged in when an in-memory user has a non-empty token;
		// the other overloads test uid instead. Right after login(), which nulls the user but
		// keeps uid, this one returns false while they return true.
		UserItem user = ZNJApplication.getInstance().loginUserItem;
		if (user != null) {
			String token = user.getToken();
			if (!StringUtil.isEmpty(token)) {
				return true;
			} else {

				return false;
			}
		}

		return false;
	}

	// 判断是否登录
	public static boolean isLogin(Context context, boolean isNeedToLogin) {
		boolean isLogin = true;
		String hasLogined = ZNJApplication.getInstance().uid;
		if (StringUtil.isEmpty(hasLogined)) {
			isLogin = false;

			// The login screen opens only when uid is missing and isNeedToLogin is true;
			// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
			if (isNeedToLogin && !isStartLoginActivity) {
				// 启动登录界面
				Intent intent = new Intent(context, UserLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}

		return isLogin;
	}

	/**
	 * v is never read; it only selects this overload, which opens the login screen with
	 * isNeedToHome whenever no uid is held.
	 */
	public static boolean isLogin(Context context, String v) {
		boolean isLogin = true;
		String hasLogined = ZNJApplication.getInstance().uid;
		if (StringUtil.isEmpty(hasLogined)) {
			isLogin = false;
			if (!isStartLoginActivity) {
				// 启动登录界面
				Intent intent = new Intent(context, UserLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isNeedToHome", true);
				context.startActivity(intent);
			}
		}

		return isLogin;
	}

	/**
	 * 登录
	 */
	public static void login(Context context) {
		if (isStartLoginActivity) {
			return;
		}
		// Clears the in-memory user before the login screen opens, so isLogin(Context) reports
		// false from here on; uid is left as it was.
		ZNJApplication.getInstance().loginUserItem = null;
		Intent intent = new Intent(context, UserLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 登出
	 */
	public static void logout(Activity activity) {
		// Blanks the stored password and most profile keys. username, phone, marry and car stay in
		// the preferences, so getLoginInfo still returns them.
		SharedPreferencesUtil.saveSharedPreferences(activity,
				"loginpassword", "");
		SharedPreferences sp = activity.getSharedPreferences("userinfo_preference",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("uid", "");
		editor.putString("fullname", "");
		editor.putString("head_image_url", "");
		editor.putString("gender", "");
		editor.putString("birthday", "");

		editor.putString("favourite", "");
		editor.putString("education", "");
		editor.putString("income", "");
		editor.putString("job", "");
		editor.putLong("token_upate_date", 0);
		editor.putString("token", "");

		// commit writes synchronously, so the cleared values are on disk before the session fields
		// are reset.
		editor.commit();
		SharedPreferencesUtil.saveSharedPreferences(activity,
				"sp_key_login_cookie", "");
		// 清空登录数据
		ZNJApplication.getInstance().uid = "";
		ZNJApplication.getInstance().username = "";
		ZNJApplication.getInstance().phone = "";
		ZNJApplication.getInstance().hasBind = false;
        GlobalVariable.RECEIPT_ADDRESS_ID = "";
		ZNJApplication.getInstance().hasSignIn = false;
		ZNJApplication.getInstance().refundBankItem = null;
		ZNJApplication.getInstance().loginUserItem = null;

		ZNJApplication.getInstance().cookieList.clear();
		ZNJApplication.getInstance().cookieContiner.clear();
		ZNJApplication.getInstance().formhash = "";
		// null cannot bind to boolean, so this calls the String overload, which opens the login
		// screen with isNeedToHome when it sees no uid.
		isLogin(activity, null);
	}

	/**
	 * 保存用户登录信息
	 */
	public static void saveLoginInfo(Context context, UserItem user) {
		// A null user is ignored and nothing is written.
		if (user != null) {
			long tokenUpdateDate = System.currentTimeMillis();
			SharedPreferences sp = context.getSharedPreferences(
					"userinfo_preference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("uid", user.getUid());
			editor.putString("username", user.getUsername());
			editor.putString("fullname", user.getFullname());
			String head_url=user.getHeadImageUrl();
			// Rewrites one fixed host prefix in the avatar URL to another host before storing; any
			// other URL is kept as given.
			if(!StringUtil.isEmpty(head_url)&&head_url.indexOf("http://172.20.146.210:81")!=-1){
				head_url=head_url.replace("http://172.20.146.210:81", "http://bbs.portal.example");
			}
			editor.putString("head_image_url", head_url);
			editor.putString("gender", user.getGender());
			editor.putString("birthday", user.getBirthday());
			editor.putString("phone", user.getTelphone());
			editor.putString("favourite", user.getFavourite());
			editor.putString("education", user.getEducation());
			editor.putString("income", user.getIncome());
			editor.putString("job", user.getJob());
			editor.putString("marry", user.getMarry());
			editor.putString("car", user.getHascar());
			

			// 记录保存时间
			editor.putLong("token_upate_date", tokenUpdateDate);
			editor.putString("token", user.getToken());

			editor.commit();
			ZNJApplication.getInstance().loginUserItem = user;
			ZNJApplication.getInstance().uid = user.getUid();
			ZNJApplication.getInstance().username = user.getUsername();
			ZNJApplication.getInstance().phone = user.getTelphone();

			// Runs after memory and preferences are set; its answer arrives later on the handler
			// below.
			LoginUtil.getHasPayPassword(context, user.getUid());
		}
	}

	/**
     * 查询用户是否已设置支付密码
     *
     * @param context
     */
    public static void getHasPayPassword(Context context, String uid) {
        // An empty uid sends no request, so hasPayPassword keeps its current value.
        if (!TextUtils.isEmpty(uid)) {
            HashMap<String, Object> reqMap = new HashMap<String, Object>();
            reqMap.put("uid", uid);
            
            HttpRequestUtil.sendHttpPostRequest(context, "paymentPasswordApp/isExist", reqMap, CommonResp.class, handler);
        }
    }
    
	/**
	 * Created when LoginUtil is first loaded, on that thread's Looper.
	 */
	private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only what == 1000 is handled, and msg.obj is taken to be the CommonResp
                // requested in getHasPayPassword. An error code of "200" stores true; any other
                // code, null included, stores false.
                case 1000:
                	String errCode = ((CommonResp) msg.obj).getError();
                	
                	SharedPreferences preferences = ZNJApplication.getInstance().getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);
                	SharedPreferences.Editor editor = preferences.edit();
                	if("200".equals(errCode)){
                		editor.putBoolean("pay_password", true);
                		ZNJApplication.getInstance().hasPayPassword = true;
                	}else{
                		editor.putBoolean("pay_password", false);
                		ZNJApplication.getInstance().hasPayPassword = false;
                	}
                	
                	editor.commit();
                	break;
                default:
                    break;
            }
        }
    };
	
	/**
	 * 获取用户登录信息
	 */
	public static UserItem getLoginInfo(Context context) {
		// Missing keys read as "" and the time as 0, so this always returns a UserItem, even when
		// nobody has logged in.
		SharedPreferences sp = context.getSharedPreferences("userinfo_preference",
				Context.MODE_PRIVATE);
		String uid = sp.getString("uid", "");
		String username = sp.getString("username", "");
		String fullname = sp.getString("fullname", "");
		String headImageUrl = sp.getString("head_image_url", "");
		String gender = sp.getString("gender", "");
		String birthday = sp.getString("birthday", "");
		String phone = sp.getString("phone", "");

		// 画像信息
		String favourite = sp.getString("favourite", "");
		String education = sp.getString("education", "");
		String income = sp.getString("income", "");
		String job = sp.getString("job", "");
		String marry = sp.getString("marry", "");
		String hascar = sp.getString("car", "");
		
		// 默认时间为0
		long tokenUpdateTime = sp.getLong("token_upate_date", 0);

		UserItem saveUserItem = new UserItem();
		saveUserItem.setUid(uid);
		saveUserItem.setUsername(username);
		saveUserItem.setFullname(fullname);
		saveUserItem.setTelphone(phone);
		saveUserItem.setHeadImageUrl(headImageUrl);
		saveUserItem.setGender(gender);
		saveUserItem.setBirthday(birthday);
		saveUserItem.setFavourite(favourite);
		saveUserItem.setEducation(education);
		saveUserItem.setIncome(income);
		saveUserItem.setJob(job);
		saveUserItem.setMarry(marry);

		saveUserItem.setHascar(hascar);
		saveUserItem.setTokenUpdateDate(tokenUpdateTime);
		saveUserItem.setToken(sp.getString("token", ""));

		return saveUserItem;
	}

	/**
	 * 获取登录信息参数，包含登录id*登录token
	 */
	public static Map<String, Object> getCheckLoginParams() {
		// uid and token go in together or not at all; with no user, or with either value empty,
		// the map comes back empty.
		Map<String, Object> params = new HashMap<String, Object>();
		UserItem user = ZNJApplication.getInstance().loginUserItem;
		if (user != null) {
			String uid = user.getUid();
			String token = user.getToken();
			if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(token)) {
				params.put("uid", uid);
				params.put("token", token);
			}
		}
		return params;
	}

	/**
	 * 获取登录信息参数，包含登录id*登录token*分页参数
	 */
	public static Map<String, Object> getCheckLoginParamsWithPage(int page,
			int pageSize) {
		Map<String, Object> params = new HashMap<String, Object>();
		UserItem user = ZNJApplication.getInstance().loginUserItem;
		if (user != null) {
			String uid = user.getUid();
			String token = user.getToken();

			if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(token)) {
				params.put("uid", uid);
				params.put("token", token);
			}
		}
		// Paging keys go in only when both values are positive. For example, page 2 with pageSize
		// 20 adds page=2 and ppp=20, while page 0 adds neither.
		if (page > 0 && pageSize > 0) {
			params.put("page", page);
			params.put("ppp", pageSize);
		}
		return params;
	}

	/**
	 * 跳转到用户信息详情
	 * 
	 * @param mContext
	 */
	public static void jumpUserInfoPage(Context mContext, String threadUid) {
		// threadUid must be non-null, since equals is called on it. When it matches the logged-in
		// user's uid, nothing happens.
		boolean isLogin = isLogin(mContext);
		// 是否已登录
		if (isLogin) {
			// 是否是同一个用户
			if (!threadUid.equals(ZNJApplication.getInstance().loginUserItem.getUid())) {
				Intent intent = new Intent(mContext, ForumMyMessageInfoActivity.class);
				intent.putExtra("touid", threadUid);
				mContext.startActivity(intent);
			}
		} else {
			// Unlike the other launches here, this one sets no FLAG_ACTIVITY_NEW_TASK, so mContext
			// should be an Activity.
			Intent topicDetailIntent = new Intent(mContext, UserLoginActivity.class);
			mContext.startActivity(topicDetailIntent);
		}
	}

	/**
	 * 请求用户画像信息
	 */

	public void sendUserInfoExtraRequest(Context mContext) {
		// Sends the current uid; the answer arrives on this same object's userExtraInfoHandler.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		ForumHttpRequestUtil.sendHttpPostRequest(mContext,
				"http://jt.portal.example/siteapp/users/getuinfo",
				paramHashMap, UserExtraInfoResp.class, userExtraInfoHandler);
	}

	/**
	 * 处理画像返回信息，并保存
	 */
	@SuppressLint("HandlerLeak")
	private Handler userExtraInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// Only a UserExtraInfoResp that carries an item is saved; any other reply leaves
				// the map untouched.
				if (msg.obj != null && msg.obj instanceof UserExtraInfoResp) {
					UserExtraInfoResp userExtraInfoResp = (UserExtraInfoResp) msg.obj;

					UserExtraInfoItem userExtraInfoItem = userExtraInfoResp.userExtraInfoItem;
					// 存储 -----UserExtraInfoItem
					if (userExtraInfoItem != null) {
						saveExtraInfo(userExtraInfoItem);
					}
				}

				break;

			default:
				break;
			}
		}
	};

	protected void saveExtraInfo(UserExtraInfoItem userExtraInfoItem) {
		// The map is cleared first, so a category that is missing or empty in this answer is
		// removed rather than kept from an earlier one.
		GlobalConstant.UserInfoPreference.userExtraInfoHashMap.clear();
		String favourite = userExtraInfoItem.favourite; // 关注偏好
		String education = userExtraInfoItem.education;
		// The response fields revenue, occupation and ismarried are stored under the keys income,
		// job and marry.
		String income = userExtraInfoItem.revenue;
		String job = userExtraInfoItem.occupation;
		String marry = userExtraInfoItem.ismarried;
		String car = userExtraInfoItem.hascar;

		if (!StringUtil.isEmpty(favourite))
			saveHaspMap(favourite, "favourite");
	
		if (!StringUtil.isEmpty(education))

			saveHaspMap(education, "education");

		if (!StringUtil.isEmpty(income))

			saveHaspMap(income, "income");

		if (!StringUtil.isEmpty(job))

			saveHaspMap(job, "job");

		if (!StringUtil.isEmpty(marry))

			saveHaspMap(marry, "marry");

		if (!StringUtil.isEmpty(car))

			saveHaspMap(car, "car");

	}

	/**
	 * 将传递过来的 带“,” 的字符串拆分存储到arraylist中
	 * @param srcStr
	 * @param key
	 */

	private void saveHaspMap(String srcStr, String key) {
		ArrayList<String> favouriteList = new ArrayList<String>();
		// Each comma-separated item becomes one list entry; for example, "a,b" gives [a, b].
		// String.split drops trailing empty strings, so "a,b," also gives [a, b], while ",a" gives
		// ["", a].
		String[] itemList = srcStr.split(",");
		for (int j = 0; j < itemList.length; j++) {
			favouriteList.add(itemList[j]);
		}
		// Replaces any list already stored under key.
		GlobalConstant.UserInfoPreference.userExtraInfoHashMap.put(key, favouriteList);
	}
}
