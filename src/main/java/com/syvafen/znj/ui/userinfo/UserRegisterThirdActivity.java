/*
 * Final registration step that collects an optional referrer phone number or invitation code, then
 * posts the registration with the mobile, verification code, username and password passed in from
 * the earlier screen. A successful reply yields a UserItem whose sync URLs are filtered and
 * requested one at a time, with syncHandler chaining each request off the previous reply through
 * the shared syncArray and loginCount. Once every URL has answered, it saves credentials, login
 * info and cookies, fires the sign-in, phone-binding and push-token requests, may open
 * gesture-password setup, and finishes. Each failure path along the chain dismisses the progress
 * dialog that toSend opened.
 */
package com.syvafen.znj.ui.userinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
 * @Description :邀请码注册Activity
 */
public class UserRegisterThirdActivity extends BaseActivity implements View.OnClickListener {
	/** 底部提交 */
	private TextView registerConfirmBottom = null;
	/** 跳过 */
	private TextView registerSkipBottom = null;
	/** 输入的电话 */
	private EditText registerTelEt = null;
    /** 输入的电话 */
    private String telString = null;

    /**上一个页面的参数，电话号码或用户名*/
    private String telphoneString;
    /**
     * Values from the previous screen, read in getBundle and posted unchanged by toSend;
     * telphoneString and passString are also saved as the login name and password after sync
     * completes.
     */
    private String codeString;
    private String usernameString;
    private String passString;
    /**
     * Set from the register reply and saved through LoginUtil once every sync URL has answered.
     */
    private UserItem userItem;
    /**
     * Sync URLs left after getSyncUrlArray filtering; syncHandler walks it by index.
     */
    private String[] syncArray;
    private String usernameExtra = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        usernameExtra = getIntent().getStringExtra(usernameString);
        // Registered with the application so the closedFinishActivity call in syncHandler can act
        // on this screen together with the others added there.
        ZNJApplication.getInstance().addFinishActivity(this);
	}

	@Override
	public void initViews() {
	    CommonTitleUtil.initCommonTitle(UserRegisterThirdActivity.this, "填写推荐人", null,
                false, true);

	    registerConfirmBottom = (TextView) findViewById(R.id.register_confirm_bottom);
		registerSkipBottom = (TextView) findViewById(R.id.register_skip_bottom);
		registerTelEt = (EditText) findViewById(R.id.register_tel_et);
	}

    @Override
    protected void hideSoftInputFromWindow(EditText editText) {
        if (editText != null) {
            // Only the window token matters here; a null field is ignored, so this can be called
            // before or after initViews.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        }
    }

    @Override
	public void bindListener() {
		registerConfirmBottom.setOnClickListener(this);
		registerSkipBottom.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_register_third_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
	    telphoneString = getIntent().getStringExtra("mobile");
	    codeString = getIntent().getStringExtra("vcode");
	    usernameString = getIntent().getStringExtra("username");
	    passString = getIntent().getStringExtra("password");
	}

	@Override
	public void onClick(View v) {
	    NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		// 返回注册界面
    		case R.id.common_left_back_imageview:
                // The back icon opens UserRegisterActivity as a new screen rather than just
                // finishing this one.
                Intent intent = new Intent(this,UserRegisterActivity.class);
                startActivity(intent);
                break;
    		// 跳过不填邀请码
            case R.id.register_skip_bottom:
                // An empty code makes toSend leave invitation_code out of the request entirely.
                telString = "";
                toSend();

    			break;
    		// 确定
    		case R.id.register_confirm_bottom:
                telString = registerTelEt.getText().toString().trim();
                if (StringUtil.isEmpty(telString)) {
                    showToast("请输入手机号或邀请码");
                } else if (!"000".equals(telString) && (telString.length() == 3
                        || telString.length() == 11 && Util.isPhone(telString))) {
                    toSend();
                }else {
                    showToast("手机号或邀请码有误，请重新输入");
                }
				break;
			default:
				break;
		}
	}

    private void syncUrlArray(String[] urlArray) {
        // Reset before the first request so syncHandler counts replies from this run only.
        loginCount = 0;
        if (urlArray != null && urlArray.length > 0) {
            syncArray = getSyncUrlArray(urlArray);
            String url = syncArray.length > 0 ? syncArray[0] : null;
            if (!StringUtil.isEmpty(url) && url.startsWith("http://")) {
                ForumHttpRequestUtil.sendHttpGetRequest(mContext, url, CommonResp.class, syncHandler);
            } else if (url == null) {
                // An empty filtered array gives a null url; the message reaches syncHandler, which
                // sees a zero-length syncArray and shows the failure toast.
                syncHandler.sendEmptyMessage(1000);
            }
        } else {
            // A null or empty urlArray also goes to syncHandler, which fails unless syncArray
            // still holds an earlier array.
            syncHandler.sendEmptyMessage(1000);
        }
    }

    private NetHandler hasBindHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message responseObj) {
            if (responseObj.obj != null && responseObj.obj instanceof ContactUsResp) {
                ContactUsResp resp = (ContactUsResp)responseObj.obj;
                String bindString = resp.getContext();
                // An empty or "0" context means no phone is bound; any other value is taken as the
                // bound phone number.
                if (StringUtil.isEmpty(bindString) || "0".equals(bindString)) {
                    ZNJApplication.getInstance().hasBind = false;
                } else {
                    SharedPreferences preferences = getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("phone", bindString);
                    editor.commit();
                    // Reads the login info that syncHandler saved just before sending this
                    // request, then updates its phone and the application-wide copies.
                    UserItem userItem = LoginUtil.getLoginInfo(mContext);
                    userItem.setTelphone(bindString);
                    ZNJApplication.getInstance().phone = bindString;
                    ZNJApplication.getInstance().loginUserItem = userItem;
                    ZNJApplication.getInstance().hasBind = true;
                }
            }
        }

        @Override
        public void onFailed(String errorStatus, String errorMessage,
                             Message originalMessage) {
        }
    };

    /**
     * Index of the sync URL whose reply is awaited; syncHandler advances it once per message
     * received.
     */
    private int loginCount = 0;

    private Handler syncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message counts as one answered URL, whatever its content. With two URLs: the
            // first reply makes loginCount 1 and requests syncArray[1]; the second makes it 2,
            // equal to the length, and completes the login.
            if (syncArray != null && syncArray.length > 0) {
                loginCount++;
                if (loginCount < syncArray.length) {
                    ForumHttpRequestUtil.sendHttpGetRequest(mContext, syncArray[loginCount], CommonResp.class,
                            syncHandler);
                }
                if (loginCount == syncArray.length) {
                    ProgressUtil.dismissProgressDialog();
                    showToast("登录成功");
                    // Credentials and the UserItem are saved before the follow-up requests,
                    // because hasBindHandler later reads the saved login info back.
                    SharedPreferencesUtil.saveSharedPreferences(mContext, "loginname",telphoneString);
                    SharedPreferencesUtil.saveSharedPreferences(mContext, "loginpassword",passString);
                    LoginUtil.saveLoginInfo(mContext, userItem);
                    hideSoftInputFromWindow(registerTelEt);
                    // Called before setResult and finish so the screens registered with
                    // addFinishActivity are handled while this one is still running.
                    ZNJApplication.getInstance().closedFinishActivity();
                    sendHasSignInRequest();
                    Intent intent = new Intent("com.znj.syvafen.forum.my.info.action");
                    sendBroadcast(intent);
                    setResult(RESULT_OK);
                    LoginUtil loginUtil = new LoginUtil();
                    loginUtil.sendUserInfoExtraRequest(mContext);
                    sendhasBindRequest();
                    sendPushtokenRequest();
                    String cookieStr = JsonUtils.listToJson(ZNJApplication.getInstance().cookieList);
                    // Cookies collected during the sync requests are stored as JSON, and the
                    // gesture-password error entry is cleared.
                    SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_login_cookie", cookieStr);
                    SharedPreferencesUtil.saveSharedPreferences(mContext, "znj.getsture.pwd.type.input.error", "");
                    // Gesture setup is started before finish so the new screen is launched from
                    // this activity.
                    startGesturePwdActivity();
                    finish();
                }
            } else {
                ProgressUtil.dismissProgressDialog();
                showToast("登录失败，请稍后重试");
            }
        }
    };

    /**
     * 发送用户是否绑定了手机号码的请求
     */
    private void sendhasBindRequest() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        // The uid is read from the application object, not from userItem.
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "users/hasbindphone", reqMap,
                ContactUsResp.class, hasBindHandler);
    }

    /**
     * 发送推送相关信息
     */
    private void sendPushtokenRequest() {
        // Sent only when the push library has supplied both a user id and a channel id; the reply
        // goes to a plain Handler and is not inspected.
        if (!StringUtil.isEmpty(BaiduPushUtil.userId) && !StringUtil.isEmpty(BaiduPushUtil.channelId)) {
            Map<String, Object> reqMap = new HashMap<String, Object>();
            reqMap.put("uid", ZNJApplication.getInstance().uid);
            reqMap.put("devicetoken", BaiduPushUtil.userId);
            reqMap.put("channelid", BaiduPushUtil.channelId);
            reqMap.put("devicetype", "0");
            ForumHttpRequestUtil.sendHttpPostRequest(mContext, "http://t.portal.example/api/mobile/pushtoken.php",
                    reqMap, CommonResp.class, new Handler());
        }
    }

    private void toSend() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        // Fixed rtype 0 on every registration request from this screen.
        paramHashMap.put("rtype", 0);
        paramHashMap.put("mobile", telphoneString);
        paramHashMap.put("vcode", codeString);
        paramHashMap.put("username", usernameString);
        if (!TextUtils.isEmpty(telString)) {
            paramHashMap.put("invitation_code", telString);
        }
        paramHashMap.put("password", passString);
        // Not cancelable; registerHandler's error callbacks or the end of the sync chain dismiss
        // it.
        ProgressUtil.showProgressDialog(mContext,
                getString(R.string.loading),false);
        ForumHttpRequestUtil.sendHttpPostRequest(mContext,
                "https://jt.portal.example/siteapp/membersRegistApp/register", paramHashMap,
                RegisterResp.class, registerHandler);
    }

    @SuppressLint("HandlerLeak")
    private NetHandler registerHandler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }

        @Override
        public void onSuccess(Message responseObj) {
            if (responseObj.obj != null
                    && responseObj.obj instanceof RegisterResp) {
                RegisterResp resp = (RegisterResp)responseObj.obj;
                // Kept in the field so syncHandler can save it after the sync requests finish.
                userItem = resp.getUserItem();
                if (userItem != null) {
                    String[] urlArray = userItem.getSyncUrlArray();
                    String uid = userItem.getUid();
                    String uname = userItem.getUsername();
                    // Sync starts only when the reply carries both a uid and a username; otherwise
                    // the dialog is closed and a failure toast is shown.
                    if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(uname)) {
                        syncUrlArray(urlArray);
                    } else {
                        ProgressUtil.dismissProgressDialog();
                        showToast("登录失败，请稍后重试");
                    }
                }
            }
        }

        @Override
        public void onFailed(String errorStatus, String errorMessage,
                Message originalMessage) {
            // The server's error message is shown as-is.
            ProgressUtil.dismissProgressDialog();
            showToast(errorMessage);
        }

        // Each network error callback closes the progress dialog after the base class handles the
        // error.
        @Override
        public void netTimeout() {
            super.netTimeout();
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void networkErr() {
            super.networkErr();
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void otherErr() {
            super.otherErr();
            ProgressUtil.dismissProgressDialog();
        }

    };

    private String[] getSyncUrlArray(String[] urls) {
        // Any URL containing this host is dropped from the sync list.
        final String FOUR_ONE_FOUR_PHOTO_URL = "http://shop.vendor.example";

        // Kept entries are packed to the front, and copyOf trims the unused tail. For example
        // ["u1", null, a URL on that host] gives ["u1"] with index 1.
        String[] newUrls = new String[urls.length];
        int index = 0;
        for (int i = 0; i < urls.length; i++) {
            if (!StringUtil.isEmpty(urls[i]) && !urls[i].contains(FOUR_ONE_FOUR_PHOTO_URL)) {
                newUrls[index++] = urls[i];
            }
        }
        return Arrays.copyOf(newUrls, index);
    }

    /**
     * 发送是否签到请求
     */
    private void sendHasSignInRequest() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        // Asks whether this uid has signed in; hasSignInHandler stores the answer.
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "ecsQianDao/hasreg", reqMap,
                HasSignInResp.class, hasSignInHandler);
    }

    @SuppressLint("HandlerLeak")
    private Handler hasSignInHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // Only message code 1000 carrying a HasSignInResp is read; a value of "1" sets
                    // the flag, and nothing ever resets it to false here.
                    if (msg.obj != null && msg.obj instanceof HasSignInResp) {
                        HasSignInResp resp = (HasSignInResp)msg.obj;
                        String hasSignIn = resp.hasSignIn;
                        if ("1".equals(hasSignIn)) {
                            ZNJApplication.getInstance().hasSignIn = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void startGesturePwdActivity() {
        String isShowGesturePage = SharedPreferencesUtil.getData(mContext,
                "gesture.pwd.input.page.key");
        // The gesture screen is skipped when the stored page key equals "4".
        if (!"4".equals(isShowGesturePage)) {
            Intent intent = new Intent(UserRegisterThirdActivity.this, GesturePasswordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String gesturPwd = SharedPreferencesUtil.getGesturePassword(mContext);
            // Launched only when no gesture password is stored, with key value 0 passed to
            // GesturePasswordActivity.
            if (TextUtils.isEmpty(gesturPwd)) {
                intent.putExtra("intent.gesture.pwd.key", 0);
                startActivity(intent);
            }
        }
    }

}
