/*
 * Registers a new account for a phone number and verification code passed in from the previous
 * screen. A submit click checks the form locally, then posts a username check; its success starts
 * the register request, whose user data starts a chain of GET requests to the returned sync URLs,
 * one per reply. When the chain ends, the screen saves login data and cookies, sends follow-up
 * requests for sign-in, bind and push state, opens the gesture password screen if needed and
 * finishes. The chain shares syncArray, loginCount, userItem and the entered strings through
 * fields.
 */
package com.syvafen.znj.ui.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.ContactUsResp;
import com.syvafen.znj.logic.model.response.HasSignInResp;
import com.syvafen.znj.logic.model.response.RegisterResp;
import com.syvafen.znj.service.baidupush.BaiduPushUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.gesture.GesturePasswordActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 *
 * @className: UserRegisterActivity
 */
@SuppressLint("ShowToast")
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText inputPswByPhone;
	private EditText inputPswAgainByPhone;
	private EditText inputUsername;
	private CheckBox agreeByPhone;
	private TextView protocolByPhone;
	private Button registerByPhone;
	/**
	 * User returned by the register call; syncHandler saves it as the login info once the sync
	 * chain ends.
	 */
	private UserItem userItem;
	/**
	 * Mobile number and verification code from the intent; this screen never edits them, it only
	 * checks them on submit.
	 */
	private String telphoneString;
	private String codeString;
	private String usernameString;
	private String passString;
	/**
	 * Sync URLs left after getSyncUrlArray filters them, walked in order by syncHandler.
	 */
	private String[] syncArray;
	/**
	 * Index of the sync URL whose reply is awaited; syncUrlArray resets it to 0 before each chain.
	 */
	private int loginCount = 0;
	private EditText registerTelEt = null;
	/**
	 * Despite its name, this holds the optional invitation code field, either an 11-digit phone
	 * number or a 3-character code.
	 */
	private String telString = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the closedFinishActivity call in syncHandler after a successful registration.
		ZNJApplication.getInstance().addFinishActivity(this);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "注册", 0,
				false, false);
		inputPswByPhone = (EditText) this.findViewById(R.id.input_psw_byPhone);
		inputPswAgainByPhone = (EditText) this
				.findViewById(R.id.input_pswagain_byPhone);
		inputUsername= (EditText)findViewById(R.id.input_username_edittext);
		agreeByPhone = (CheckBox) this.findViewById(R.id.agree_byPhone);
		protocolByPhone = (TextView) this.findViewById(R.id.maomao_protocol);
		registerByPhone = (Button) this
				.findViewById(R.id.register_submit_byPhone);

		registerTelEt = (EditText) findViewById(R.id.register_tel_et);
	}

	@Override
	public void bindListener() {
		// The agreement checkbox has no listener; its state is only read when submitting.
		protocolByPhone.setOnClickListener(this);
		registerByPhone.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_register_activity;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		telphoneString = getIntent().getStringExtra("mobile");
		codeString = getIntent().getStringExtra("vcode");
	}

	/**
	 * Only checks the username for this mobile; registration itself waits for
	 * checkUserNameHandler's success.
	 */
	private void toSend() {
		HashMap<String, Object> paramHashMap = new HashMap<>();
		paramHashMap.put("mobile", telphoneString);
		paramHashMap.put("username", usernameString);
		// The dialog stays up through the register call and the sync chain, and is dismissed on
		// failure or when the chain ends.
		ProgressUtil.showProgressDialog(mContext,
				getString(R.string.loading), false);
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, "http://jt.portal.example/siteapp/membersRegistApp/checkuname", paramHashMap,
				CommonResp.class, checkUserNameHandler);
	}

	/**
	 * Sends rtype 0 and the validated fields; invitation_code is left out entirely when the field
	 * is blank.
	 */
	private void toRegist() {
		HashMap<String, Object> paramHashMap = new HashMap<>();
		paramHashMap.put("rtype", 0);
		paramHashMap.put("mobile", telphoneString);
		paramHashMap.put("vcode", codeString);
		paramHashMap.put("username", usernameString);
		if (!TextUtils.isEmpty(telString))
			paramHashMap.put("invitation_code", telString);
		paramHashMap.put("password", passString);
		ForumHttpRequestUtil.sendHttpPostRequest(mContext,
				"https://jt.portal.example/siteapp/membersRegistApp/register", paramHashMap, RegisterResp.class,
				registerHandler);
	}

	@SuppressLint("HandlerLeak")
	private NetHandler checkUserNameHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			toRegist();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			ProgressUtil.dismissProgressDialog();
			showToast(errMsg);
		}

	};
	
	@SuppressLint("HandlerLeak")
	private NetHandler registerHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message this handler gets, after super.handleMessage.
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof RegisterResp) {
				RegisterResp resp = (RegisterResp) msg.obj;
				userItem = resp.getUserItem();
				if (userItem != null) {
					String[] syncUrlArray = userItem.getSyncUrlArray();
					String uid = userItem.getUid();
					String uname = userItem.getUsername();
					// A user object with a blank uid or username counts as a failed login, even
					// though registration returned data.
					if (!StringUtil.isEmpty(uid)&&!StringUtil.isEmpty(uname)) {
						syncUrlArray(syncUrlArray);
					}else{
						ProgressUtil.dismissProgressDialog();
						showToast("登录失败，请稍后重试");
					}
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}

	};

	/**
	 * Advances on every message, whatever its what code or content. With three sync URLs: URL 0 is
	 * sent first; its reply makes loginCount 1 and sends URL 1; the next makes 2 and sends URL 2;
	 * the last makes 3, which reaches the length and runs the finishing steps.
	 */
	private Handler syncHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (syncArray != null) {
				loginCount++;
				if (loginCount < syncArray.length)
					ForumHttpRequestUtil.sendHttpGetRequest(mContext, syncArray[loginCount], CommonResp.class, syncHandler);
				if (loginCount >= syncArray.length) {
					ProgressUtil.dismissProgressDialog();
					showToast("登录成功");
					// Stores the mobile number and raw password as the saved login name and
					// password.
					SharedPreferencesUtil.saveSharedPreferences(mContext, "loginname", telphoneString);
					SharedPreferencesUtil.saveSharedPreferences(mContext, "loginpassword", passString);
					// Saved before sendhasBindRequest runs, so hasBindHandler's getLoginInfo reads
					// this new user.
					LoginUtil.saveLoginInfo(mContext, userItem);
					hideSoftInputFromWindow(inputUsername);
					ZNJApplication.getInstance().closedFinishActivity();

					sendHasSignInRequest();

					// 登录成功之后，发送广播，通知我的页面更新
					Intent intent = new Intent("com.znj.syvafen.forum.my.info.action");
					sendBroadcast(intent);

					// 记录注册成功
					setResult(RESULT_OK);

					//用户登录时，主动发送额外的用户信息
					LoginUtil loginUtil = new LoginUtil();
					loginUtil.sendUserInfoExtraRequest(mContext);

					//获取手机号码是否已绑定接口
					sendhasBindRequest();
					
					// 提交百度推送信息
					sendPushtokenRequest();
					
					//保存cookie信息
					String cookieStr = JsonUtils.listToJson(ZNJApplication.getInstance().cookieList);
					SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_login_cookie", cookieStr);
					
					// 重置手势密码输入错误标识
					SharedPreferencesUtil.saveSharedPreferences(mContext, 
							"znj.getsture.pwd.type.input.error", "");
					// 设置需要显示勋章对话框标识
					UserHomepageActivity.isNeedMedalDialog = true;
					// 跳转到手势密码界面
					startGesturePwdActivity();
					finish();
				}
			}
		}

	};

	/**
	 * Records whether the account has a bound phone; a non-empty value other than "0" is taken as
	 * the bound number.
	 */
	private NetHandler hasBindHandler = new NetHandler(this){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof ContactUsResp) {
				ContactUsResp resp = (ContactUsResp)msg.obj;
				String bindString = resp.getContext();
				if (!StringUtil.isEmpty(bindString) && !"0".equals(bindString)) {
					// Mode 0 is MODE_PRIVATE.
					SharedPreferences preferences = getSharedPreferences("userinfo_preference", 0);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("phone", bindString);
					editor.commit();
					UserItem userItem = LoginUtil.getLoginInfo(mContext);
					userItem.setTelphone(bindString);
					ZNJApplication.getInstance().phone = bindString;
					ZNJApplication.getInstance().loginUserItem = userItem;
					ZNJApplication.getInstance().hasBind = true;

				}else {
					ZNJApplication.getInstance().hasBind = false;
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			
		}
		
	};

	@SuppressLint("HandlerLeak")
	private Handler hasSignInHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1000:
				if (msg.obj != null && msg.obj instanceof HasSignInResp) {
					HasSignInResp resp = (HasSignInResp) msg.obj;
					String hasSignIn = resp.hasSignIn;
					if("1".equals(hasSignIn)){
						ZNJApplication.getInstance().hasSignIn = true;
					}
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {

		case R.id.maomao_protocol:
			Intent intent = new Intent(mContext,
					UserAgreementActivity.class);
			startActivity(intent);
			break;
		// 注册按钮
		case R.id.register_submit_byPhone:
			// The username and password are used untrimmed, while the confirmation and invitation
			// code are trimmed.
			usernameString = inputUsername.getText().toString();
			passString = inputPswByPhone.getText().toString();
			// Because only this value is trimmed, a password typed with a trailing space never
			// equals its confirmation.
			String passAgainString = inputPswAgainByPhone.getText().toString()
					.trim();
			telString = registerTelEt.getText().toString().trim();
			if (StringUtil.isEmpty(telphoneString)) {
				showToast(getString(R.string.ysh_telphone_empty));
				return;
			} else if (!Util.isPhone(telphoneString)) {
				showToast(getString(R.string.publish_info_phone_check_toast));
				return;
			} else if (StringUtil.isEmpty(codeString)) {
				showToast("请输入手机验证码");
				return;
			}else if (StringUtil.isEmpty(usernameString)) {
				showToast("请输入昵称");
				return;
			}else if (usernameString.length() < 2 || usernameString.length() > 15) {
				showToast("昵称长度为2-15字符");
				return;
			} else if (usernameString.indexOf(" ") >= 0) {
				showToast("昵称中不能含有空格");
				return;
			} else if (StringUtil.isEmpty(passString)) {
				showToast("请输入密码");
				return;
			} else if (passString.length() < 6 || passString.length() > 20) {
				showToast("密码必须是6-20位的字符串");
				return;
			} else if (StringUtil.isEmpty(passAgainString)) {
				showToast("请输入确认密码");
				return;
			} else if (!passString.equals(passAgainString)) {
				showToast("两次输入的密码不一致！");
				return;
			}
			else if (!isCheck()) {
				showToast("手机号或邀请码有误，请重新输入");
				return;
			} else if (!agreeByPhone.isChecked()) {
				showToast("请勾选注册协议");
				return;
			}
			toSend();
			break;

		}

	}

	/**
	 * Empty passes; "000" fails; 11 chars that Util.isPhoneNumber accepts pass; any other 3 chars,
	 * such as "123", pass; anything else, such as "12345", fails.
	 */
	private boolean isCheck() {
		boolean b = true;
		if (!StringUtil.isEmpty(telString)) {
			if ("000".equals(telString)) {
				b = false;
			} else {
				if (telString.length() == 11 && Util.isPhoneNumber(telString)) {
					b = true;
				} else if (telString.length() == 3) {
					b = true;
				} else {
					b = false;
				}
			}
		}
		return b;
	}

	/**
	 * 查询手机号是否已绑定
	 */
	private void sendhasBindRequest(){
		Map<String, Object> reqMap = new HashMap<>();
		// Reads uid from the application object, which by now should hold the logged-in user saved
		// by LoginUtil.
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext,"users/hasbindphone",reqMap,ContactUsResp.class,hasBindHandler);
	}

	/**
	 * 发送用户是否签到过的网络请求
	 */
	private void sendHasSignInRequest(){
		Map<String, Object> reqMap = new HashMap<>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "ecsQianDao/hasreg", reqMap, HasSignInResp.class, hasSignInHandler);
	}
	
	/**
	 * 跳转到手势密码界面
	 */
	private void startGesturePwdActivity(){
		// A stored value of "4" turns off the gesture screen altogether.
		String isShowGesturePage =
			SharedPreferencesUtil.getData(mContext,
					"gesture.pwd.input.page.key");
		if(!"4".equals(isShowGesturePage)){
			Intent intent = new Intent(this, GesturePasswordActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			String gesturPwd = SharedPreferencesUtil.getGesturePassword(mContext);
			// The gesture screen opens only when no gesture password is saved yet, with mode 0
			// passed as the extra.
			if(TextUtils.isEmpty(gesturPwd)){
				intent.putExtra("intent.gesture.pwd.key", 
						0);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 通过sync_url对象数组同步论坛cookie
	 * @param syncUrlArray
	 */
	private void syncUrlArray(String[] syncUrlArray) {
		// Reset before each chain so a repeated registration starts at the first URL again.
		loginCount = 0;
		if (syncUrlArray != null && syncUrlArray.length > 0) {
			syncArray = getSyncUrlArray(syncUrlArray);
			// The filter may remove every entry, so the array can be empty here.
			String url = syncArray.length > 0 ? syncArray[0] : null;
			if (!StringUtil.isEmpty(url) && url.startsWith("http://")) {
				ForumHttpRequestUtil.sendHttpGetRequest(mContext, url, CommonResp.class, syncHandler);
			} else {
				// The 1000 code only triggers syncHandler, which ignores what. This skips URL 0:
				// with one URL the chain ends at once, with more it goes on from index 1.
				syncHandler.sendEmptyMessage(1000);
			}
		}else{
			syncHandler.sendEmptyMessage(1000);
		}
	}

	/**
	 * 同步地址过滤
	 * @param syncUrlArray
	 * @return
	 */
	private String[] getSyncUrlArray(String[] syncUrlArray) {
		// Keeps non-empty URLs that don't contain the market host, packing them to the front;
		// ["a", "", "b"] becomes ["a", "b"].
		String[] newArray = new String[syncUrlArray.length];
		int j = 0;
		for (int i = 0; i < syncUrlArray.length; i++) {
			if (!StringUtil.isEmpty(syncUrlArray[i])
					&& !syncUrlArray[i]
							.contains("http://market.shop.example")) {
				newArray[j] = syncUrlArray[i];
				j++;
			}
		}
		// Trims the unused tail, so the length equals the number kept.
		return Arrays.copyOf(newArray, j);
	}

	/**
	 * 发送用户设置的百度推送token
	 */
	private void sendPushtokenRequest(){
		// 推送信息不完整时，不请求网络
		if(StringUtil.isEmpty(BaiduPushUtil.userId) || StringUtil.isEmpty(BaiduPushUtil.channelId)){
			return;
		}
		
		// The uid, push user and channel ids, plus device type "0", make up the push registration.
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		reqMap.put("devicetoken", BaiduPushUtil.userId);
		reqMap.put("channelid", BaiduPushUtil.channelId);
		reqMap.put("devicetype", "0");
		
		// The reply goes to a bare Handler with no handling, so the result is ignored.
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, "http://t.portal.example/api/mobile/pushtoken.php", reqMap, CommonResp.class, new Handler());
	}
}
