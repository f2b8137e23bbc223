/*
 * Runs the login screen, which offers account-and-password login and phone-plus-SMS-code login,
 * with the visible form chosen by loginType. Both paths post to the same login endpoint with
 * loginHandler as the callback. A valid reply stores the user in useItem and starts a chain in
 * which syncHandler requests each sync address in turn, using loginCount as the position in
 * syncArray. When the chain ends, the credentials and user are saved, follow-up requests go out,
 * and the screen may open gesture password setup or the user home before finishing. The SMS button
 * is driven by the timer and codeHandler, and back navigation goes through exitApp.
 */
package com.syvafen.znj.ui.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.model.UserExtraInfoItem;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.ContactUsResp;
import com.syvafen.znj.logic.model.response.HasSignInResp;
import com.syvafen.znj.logic.model.response.LoginResp;
import com.syvafen.znj.service.baidupush.BaiduPushUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.gesture.GesturePasswordActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户登陆页面
 */
@SuppressLint("HandlerLeak")
public class UserLoginActivity extends BaseActivity implements View.OnClickListener
{
    private RelativeLayout mRegister;
    private EditText mLoginName;
    private EditText mPassword;
    private EditText mVerificationCode;
    //验证码图片路径
    private ImageView mImage;
    private TextView mAnotherImage;
    private Button mLoginByNormal;
    private TextView mForget;
    /**
     * The two form containers; the tab clicks in onClick show one and hide the other.
     */
    private LinearLayout loginBynormaLayout;
    private LinearLayout loginByphoneLayout;
    /**
     * Taken from the user in the login reply; it is only written here.
     */
    private String uid;
    /**
     * The user parsed from the login reply, kept until every sync address has answered and then
     * saved through LoginUtil.saveLoginInfo.
     */
    private UserItem useItem;
    //第一种登陆方式，用户名方式登陆，第二种登陆方式，手机验证码方式登陆
    private int loginType = 0;
    //手机号输入框
    private EditText mInputPhoneNumber;
    //手机验证码输入框
    private EditText mInputMsgVerificationCode;
    //获取手机验证码按钮
    private Button mGetVerificationCode;
    //确定登陆按钮
    private Button mLogin;
    //视图标题栏左边图片
    private View leftView;
    //切换标签
    private TextView mLoginNormal;
    private TextView mLoginByPhone;
    //计数器，用来记录同步的间隔,全局用来遍历同步列表数组
    private int loginCount = 0;
    /**
     * The sync addresses that are left after getSyncUrlArray filters the list; loginCount indexes
     * into it, and the chain ends when loginCount reaches its length.
     */
    private String[] syncArray;
    //是否需要跳转到user_home_activity;
    private boolean isToUserInfoHome;
    /**
     * Callback for the SMS code request. Success only shows a toast. Each failure path (server
     * error, timeout, network or other error) stops the countdown through cancelCodeControl, so
     * the user can ask for a code again straight away.
     */
    private NetHandler codeHandler = new NetHandler(this)
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            showToast(getString(R.string.ysh_codetophone));
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // The server's error text is shown as it is, before the button is reset.
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            cancelCodeControl();
        }

        @Override
        public void netTimeout() {
            cancelCodeControl();
        }

        @Override
        public void networkErr() {
            cancelCodeControl();
        }

        @Override
        public void otherErr() {
            cancelCodeControl();
        }

    };

    /**
     * 停止按钮禁用倒计时
     */
    private void cancelCodeControl() {
        // Cancelling first matters, because otherwise later onTick calls would overwrite the
        // restored label and onFinish would run later.
        timer.cancel();
        mGetVerificationCode.setEnabled(true);
        mGetVerificationCode.setText(getString(R.string.ysh_get_validate_number));
    }

    /**
     * A 61-second countdown with one-second ticks that updates the SMS button label while
     * codeControl keeps the button disabled; onFinish restores the label and enables the button.
     */
    private CountDownTimer timer = new CountDownTimer(61 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // One is subtracted from the whole seconds left: with 45500 ms remaining, 45500 / 1000
            // = 45, so the label shows 45 - 1 = 44.
            mGetVerificationCode.setText(getString(R.string.ysh_get_validate_number_again) + "("
                    + (millisUntilFinished / 1000 - 1) + ")");
        }

        @Override
        public void onFinish() {
            mGetVerificationCode.setEnabled(true);
            mGetVerificationCode.setText(getString(R.string.ysh_get_validate_number));
        }
    };
    /**
     * 是否通过用户名，密码登陆成功
     */
    private NetHandler loginHandler = new NetHandler(this)
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // The reply must be a LoginResp that holds a user; otherwise the handler returns with
            // no further action.
            if (msg.obj == null || !(msg.obj instanceof LoginResp)) {
                return;
            }
            LoginResp resp = (LoginResp) msg.obj;
            useItem = resp.getUserItem();
            if (useItem == null)
                return;
            uid = useItem.getUid();
            String uname = useItem.getUsername();
            String[] syncUrlArray = useItem.getSyncUrlArray();
            // Both id and name are required before syncing; if either is missing, the progress
            // dialog is closed and the login is reported as failed.
            if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(uname)) {
                ProgressUtil.dismissProgressDialog();
                showToast("登录失败，请稍后重试");
                return;
            }
            // The progress dialog stays open here; syncHandler closes it when the chain completes
            // or fails.
            syncUrlArray(syncUrlArray);
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // On a server-side failure, the dialog opened by the login click is closed and the
            // server message is shown.
            ProgressUtil.dismissProgressDialog();
            showToast(errMsg);
        }

        @Override
        public void netTimeout() {
            // Each transport error runs the base NetHandler handling first and then closes the
            // progress dialog.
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
    /**
     * 用户名，密码
     */
    private String username;
    private String password;

    /**
     * 判断当前的帐号是否绑定过手机号
     */
    private NetHandler hasBindHandler = new NetHandler(this)
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj == null || !(msg.obj instanceof ContactUsResp)) {
                return;
            }
            ContactUsResp resp = (ContactUsResp) msg.obj;
            String bindString = resp.getContext();
            // An empty reply or "0" means no phone is bound, and in that case only hasBind is
            // cleared.
            if (StringUtil.isEmpty(bindString) || "0".equals(bindString)) {
                ZNJApplication.getInstance().hasBind = false;

            } else {
                // Any other value is taken as the bound phone number. It is written to the
                // "userinfo_preference" file, to the stored login user and to the application
                // object, so all three hold the same number.
                SharedPreferences preferences = getSharedPreferences("userinfo_preference", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("phone", bindString);
                editor.commit();
                UserItem userItem = LoginUtil.getLoginInfo(mContext);
                userItem.setTelphone(bindString);
                ZNJApplication.getInstance().phone = bindString;
                ZNJApplication.getInstance().loginUserItem = userItem;
                ZNJApplication.getInstance().hasBind = true;
            }
        }

        // Failures are ignored, which leaves hasBind as it was.
        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {

        }
    };

    /**
     * A plain Handler for the sign-in state reply; it reads only messages whose what is 1000.
     */
    private Handler hasSignInHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1000:
                if (msg.obj == null || !(msg.obj instanceof HasSignInResp)) {
                    return;
                }
                HasSignInResp resp = (HasSignInResp) msg.obj;
                String hasSignIn = resp.hasSignIn;
                // Only "1" sets hasSignIn; any other value leaves the flag untouched, and it is
                // never set to false here.
                if ("1".equals(hasSignIn)) {
                    ZNJApplication.getInstance().hasSignIn = true;
                }
                break;
            }

        }
    };
    /**
     * Steps through syncArray, one address per message. The first request is sent by syncUrlArray.
     * Every message that arrives here, whatever its what value or content, counts as the reply for
     * the current address, so loginCount is raised and the next address is requested. Example with
     * three addresses: the first two replies move loginCount to 1 and 2 and request entries 1 and
     * 2, and the third reply makes it 3, equal to the length, which completes the login.
     */
    private Handler syncHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // With no addresses to sync, the dialog is closed and the login is reported as failed.
            if (syncArray == null || syncArray.length <= 0) {
                ProgressUtil.dismissProgressDialog();
                showToast("登录失败，请稍后重试");
                return;
            }
            loginCount++;
            if (loginCount < syncArray.length) {
                // Addresses that contain this fixed host are not requested; an empty message is
                // posted to this handler in their place, so the count still advances.
                if (syncArray[loginCount].contains("192.168.2.170")) {
                    syncHandler.sendEmptyMessage(1);
                } else {
                    ForumHttpRequestUtil.sendHttpGetRequest(mContext, syncArray[loginCount], CommonResp.class, syncHandler);
                }
            }
            // Completion runs once, when the reply for the last entry arrives.
            if (loginCount == syncArray.length) {
                ProgressUtil.dismissProgressDialog();
                showToast("登录成功");
                // Stores the name and password held in the fields set by the account login click,
                // then the user taken from the login reply.
                SharedPreferencesUtil.saveSharedPreferences(mContext, "loginname", username);
                SharedPreferencesUtil.saveSharedPreferences(mContext, "loginpassword", password);
                LoginUtil.saveLoginInfo(mContext, useItem);
                //隐藏键盘 
                hideSoftInputFromWindow(mPassword);
                // The follow-up requests below read uid from the application object and send their
                // replies to their own handlers; this activity finishes without waiting for them.
                sendHasSignInRequest();
                // Broadcasts the forum my-info action with no extras.
                Intent intent = new Intent("com.znj.syvafen.forum.my.info.action");
                sendBroadcast(intent);
                // RESULT_OK tells the activity that started this screen that the login succeeded.
                setResult(RESULT_OK);
                sendhasBindRequest();
                new LoginUtil().sendUserInfoExtraRequest(mContext);
                sendPushtokenRequest();
                // The application's cookie list is saved as JSON under a fixed key.
                String cookieStr = JsonUtils.listToJson(ZNJApplication.getInstance().cookieList);
                SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_login_cookie", cookieStr);

                // Clears the gesture error flag that exitApp checks.
                SharedPreferencesUtil.saveSharedPreferences(mContext, "znj.getsture.pwd.type.input.error", "");
                UserHomepageActivity.isNeedMedalDialog = true;

                // The gesture setup page or the user home is opened before finish() closes this
                // screen.
                startGesturePwdActivity();

                finish();
            }
        };
    };
    /**
     * Read from the intent in getBundle; it makes exitApp open the home screen before finishing.
     */
    private boolean isNeedToHome;

    /**
     * Registers the push ids with the server only when both BaiduPushUtil ids are non-empty; the
     * reply goes to a new Handler that does nothing with it.
     */
    private void sendPushtokenRequest() {
        if(StringUtil.isEmpty(BaiduPushUtil.userId)
                || StringUtil.isEmpty(BaiduPushUtil.channelId)){
            return;
        }
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        reqMap.put("devicetoken", BaiduPushUtil.userId);
        reqMap.put("channelid", BaiduPushUtil.channelId);
        reqMap.put("devicetype", "0");
        ForumHttpRequestUtil.sendHttpPostRequest(mContext, "http://t.cityportal.example/api/mobile/pushtoken.php",
                reqMap, CommonResp.class, new Handler());
    }

    /**
     * Asks the server whether the user has a bound phone; hasBindHandler applies the answer.
     */
    private void sendhasBindRequest() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "users/hasbindphone", reqMap,
                ContactUsResp.class, hasBindHandler);
    }

    /**
     * Asks the server for the user's sign-in state; hasSignInHandler applies the answer.
     */
    private void sendHasSignInRequest() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "ecsQianDao/hasreg", reqMap, HasSignInResp.class,
                hasSignInHandler);
    }

    /**
     * Opens the gesture password page in setup mode (type 0), forwarding isToUserInfoHome, when
     * the stored page flag is not "4" and no gesture password is stored. In every other case it
     * goes straight to the user home if isToUserInfoHome is set.
     */
    private void startGesturePwdActivity() {
        String isShowGesturePage = SharedPreferencesUtil.getData(mContext,
                "gesture.pwd.input.page.key");
        LogUtil.e("Login", "startGesturePwdActivity", "isShowGesturePage = " + isShowGesturePage);
        if (!"4".equals(isShowGesturePage)) {
            Intent intent = new Intent(this, GesturePasswordActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a gesture page is already in the task, the
            // activities above it are closed and it receives this intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 获取手势解锁密码
            String gesturPwd = SharedPreferencesUtil.getGesturePassword(mContext);
            if (TextUtils.isEmpty(gesturPwd)) {
                LogUtil.e("Login", "startGesturePwdActivity", "startGesturePwdActivity");
                int gestureType = 0;
                intent.putExtra("intent.gesture.pwd.key", gestureType);
                intent.putExtra("isToUserInfoHome", isToUserInfoHome);
                startActivity(intent);
                return;
            }
        }
        if (isToUserInfoHome) {
            UserInfoUtil.gotoUserHomeActivity(this);
        }
    }

    /**
     * 保存扩展信息，扩展信息包涵 爱好（查询），教育程度（查询），收入（查询），职业（查询），婚姻，是否有车
     * 
     * @param userExtraInfoItem
     */
    protected void saveExtraInfo(UserExtraInfoItem userExtraInfoItem) {
        // The shared map is cleared first, so a field that is now empty leaves no entry from an
        // earlier call.
        GlobalConstant.UserInfoPreference.userExtraInfoHashMap.clear();
        String favourite = userExtraInfoItem.favourite;
        String education = userExtraInfoItem.education;
        String revenue = userExtraInfoItem.revenue;
        String occupation = userExtraInfoItem.occupation;
        String ismarried = userExtraInfoItem.ismarried;
        String hascar = userExtraInfoItem.hascar;
        // Each non-empty field becomes a list under its own key; revenue, occupation, ismarried
        // and hascar are stored under "income", "job", "marry" and "car".
        if (!StringUtil.isEmpty(favourite)) {
            saveHaspMap(favourite, "favourite");
        }
        if (!StringUtil.isEmpty(education)) {
            saveHaspMap(education, "education");
        }
        if (!StringUtil.isEmpty(revenue)) {
            saveHaspMap(revenue, "income");
        }
        if (!StringUtil.isEmpty(occupation)) {
            saveHaspMap(occupation, "job");
        }
        if (!StringUtil.isEmpty(ismarried)) {
            saveHaspMap(ismarried, "marry");
        }
        if (!StringUtil.isEmpty(hascar)) {
            saveHaspMap(hascar, "car");
        }
    }

    /**
     * 将扩展信息解析存放到HashMap当中
     * 
     * @param srcStr
     * @param key
     */
    private void saveHaspMap(String srcStr, String key) {
        // Splits on commas: "1,4,7" gives ["1","4","7"]. String.split drops trailing empty pieces,
        // so "1,4," gives ["1","4"], and a value with no comma becomes a one-item list. Any
        // previous list for the key is replaced.
        ArrayList<String> list = new ArrayList<String>();
        String[] split = srcStr.split(",");
        for (int i = 0; i < split.length; i++) {
            list.add(split[i]);
        }
        GlobalConstant.UserInfoPreference.userExtraInfoHashMap.put(key, list);
    }

    @Override
    public void initViews() {
        // Sets up the shared title bar with "登录" and a "注册" button on the right; the right and
        // left title views then serve as the register and back buttons.
        CommonTitleUtil.initCommonTitle(this, "登录", "注册", false, false);
        mRegister = (RelativeLayout) findViewById(R.id.common_title_right);
        leftView = findViewById(R.id.common_title_left);
        mLoginByPhone = (TextView) findViewById(R.id.login_byphone);
        mLoginNormal = (TextView) findViewById(R.id.login_normal);
        mLoginName = (EditText) findViewById(R.id.input_login_name);
        mPassword = (EditText) findViewById(R.id.input_password);
        mVerificationCode = (EditText) findViewById(R.id.input_verification_code);
        mImage = (ImageView) findViewById(R.id.image);
        mAnotherImage = (TextView) findViewById(R.id.another_img);
        mLoginByNormal = (Button) findViewById(R.id.login_button_normal);
        mForget = (TextView) findViewById(R.id.forget_psw);
        mInputPhoneNumber = (EditText) findViewById(R.id.input_phone_number);
        mInputMsgVerificationCode = (EditText) findViewById(R.id.input_phone_verification_code);
        mLogin = (Button) findViewById(R.id.login_button);
        mGetVerificationCode = (Button) findViewById(R.id.get_verification_code);
        loginBynormaLayout = (LinearLayout) findViewById(R.id.login_bynormal_layout);
        loginByphoneLayout = (LinearLayout) findViewById(R.id.login_byphone_layout);
    }

    /**
     * 同步地址数组
     * 
     * @param syncUrlArray
     */
    private void syncUrlArray(String[] syncUrlArray) {
        // Resets loginCount so each login attempt starts the chain at entry 0.
        loginCount = 0;
        if (syncUrlArray == null || syncUrlArray.length <= 0) {
            // With no addresses at all, message 1000 goes to syncHandler, which ends the login.
            syncHandler.sendEmptyMessage(1000);
            return;
        }
        syncArray = getSyncUrlArray(syncUrlArray);
        if (syncArray.length <= 0) {
            syncHandler.sendEmptyMessage(1000);
            return;
        }
        String url = syncArray[0];
        if (StringUtil.isEmpty(url) || !url.startsWith("http://")) {
            ProgressUtil.dismissProgressDialog();
            showToast("登录失败，请稍后重试");
            return;
        }
        // The same fixed-host skip as in syncHandler: no request is sent, and the empty message
        // advances the chain.
        if (url.contains("192.168.2.170")) {
            syncHandler.sendEmptyMessage(1);
            return;
        }
        // The reply lands in syncHandler, which then moves on to entry 1.
        ForumHttpRequestUtil.sendHttpGetRequest(mContext, url, CommonResp.class, syncHandler);

    }

    /**
     * 去除掉空地址和商城同步地址
     * 
     * @param syncUrlArray
     * @return
     */
    private String[] getSyncUrlArray(String[] syncUrlArray) {
        // Copies the kept entries forward in order, then trims the array to the number kept. For
        // [A, "", B], where neither contains the excluded host, newArray fills as [A, B, null]
        // with j = 2, and the result is [A, B].
        String[] newArray = new String[syncUrlArray.length];
        int j = 0;
        for (int i = 0; i < syncUrlArray.length; i++) {
            if (!StringUtil.isEmpty(syncUrlArray[i]) && !syncUrlArray[i].contains("http://market.shopmall.example")) {
                newArray[j] = syncUrlArray[i];
                j++;
            }
        }
        return Arrays.copyOf(newArray, j);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved password is cleared each time this screen is created; the saved name is kept
        // so onResume can prefill it.
        SharedPreferencesUtil.saveSharedPreferences(this, "loginpassword", "");
        // Registers with the application's list of activities, so closedAllActivity can finish
        // this one too.
        ZNJApplication.getInstance().addFinishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prefills the last saved login name each time the screen comes to the front.
        String loginName = SharedPreferencesUtil.getSharedPreferences(mContext, "loginname", "");
        mLoginName.setText(loginName);
        mLoginName.clearFocus();
        mLoginName.requestFocus();
        // Set while this screen is live; onDestroy clears it.
        LoginUtil.isStartLoginActivity = true;
    }

    @Override
    public void bindListener() {
        mRegister.setOnClickListener(this);
        mLoginByPhone.setOnClickListener(this);
        mLoginNormal.setOnClickListener(this);
        mLoginName.setOnClickListener(this);
        mPassword.setOnClickListener(this);
        mVerificationCode.setOnClickListener(this);
        mImage.setOnClickListener(this);
        mAnotherImage.setOnClickListener(this);
        mLoginByNormal.setOnClickListener(this);
        mForget.setOnClickListener(this);
        mInputPhoneNumber.setOnClickListener(this);
        mInputMsgVerificationCode.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mGetVerificationCode.setOnClickListener(this);
        leftView.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.user_login_activity;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {
        // isToUserInfoHome decides where startGesturePwdActivity goes after login, an optional
        // "msg" extra is shown as a toast, and isNeedToHome is read later by exitApp.
        isToUserInfoHome = getIntent().getBooleanExtra("isToUserInfoHome", false);
        String msg = getIntent().getStringExtra("msg");
        if (!StringUtil.isEmpty(msg)) {
            showToast(msg);
        }
        isNeedToHome = getIntent().getBooleanExtra("isNeedToHome", false);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.common_title_left:
            exitApp();
            break;
        case R.id.common_title_right:
            Intent intent = new Intent(this, UserRegisterFirstActivity.class);
            startActivity(intent);
            break;
        case R.id.get_verification_code:
            // The phone number must be non-empty and pass Util.isPhone before a code is requested.
            String telphone = mInputPhoneNumber.getText().toString();
            if (StringUtil.isEmpty(telphone)) {
                showToast(getString(R.string.ysh_telphone_empty));
                return;
            }
            if (!Util.isPhone(telphone)) {
                showToast(getString(R.string.publish_info_phone_check_toast));
                return;
            }
            // The button is disabled and the countdown started before the request is sent;
            // codeHandler re-enables the button on any failure.
            codeControl();
            showToast(getString(R.string.ysh_send_sms));
            Map<String, Object> reqMap = new HashMap<String, Object>();
            reqMap.put("mobile", telphone);
            reqMap.put("type", "senddylogin");
            ForumHttpRequestUtil.sendHttpPostRequest(this, "http://jt.cityportal.example/siteapp/users/sendmobile",
                    reqMap, CommonResp.class, codeHandler);
            break;
        case R.id.login_button:
            if (StringUtil.isEmpty(mInputPhoneNumber.getText().toString())) {
                showToast(getString(R.string.ysh_telphone_empty));
                return;
            }

            if (!Util.isPhone(mInputPhoneNumber.getText().toString())) {
                showToast(getString(R.string.publish_info_phone_check_toast));
                return;
            }
            if (StringUtil.isEmpty(mInputMsgVerificationCode.getText().toString())) {
                showToast("验证码不能为空");
                return;
            }
            ProgressUtil.showProgressDialog(this, getString(R.string.loading));
            // Phone login starts from LoginUtil.getCheckLoginParams and adds the login type, phone
            // and code; its reply goes through the same loginHandler and sync chain as account
            // login.
            reqMap = LoginUtil.getCheckLoginParams();
            reqMap.put("logintype", loginType);
            reqMap.put("mobile", mInputPhoneNumber.getText().toString());
            reqMap.put("vcode", mInputMsgVerificationCode.getText().toString());
            ForumHttpRequestUtil.sendHttpPostRequest(this, "https://jt.cityportal.example/siteapp/loginApp/login",
                    reqMap, LoginResp.class, loginHandler);
            break;
        case R.id.login_normal:
            //点击保存登陆方式
            loginType = 0;
            loginBynormaLayout.setVisibility(View.VISIBLE);
            loginByphoneLayout.setVisibility(View.GONE);
            break;
        case R.id.login_byphone:
            loginType = 1;
            //点击保存登陆方式
            loginBynormaLayout.setVisibility(View.GONE);
            loginByphoneLayout.setVisibility(View.VISIBLE);
            Util.setBackground(mLoginNormal, getResources().getDrawable(R.drawable.login_tab_normal));
            Util.setBackground(mLoginByPhone, getResources().getDrawable(R.drawable.login_tab_press));
            break;
        case R.id.login_button_normal:
            // The trimmed name and password are kept in fields because syncHandler saves them only
            // after the sync chain completes.
            username = mLoginName.getText().toString().trim();
            password = mPassword.getText().toString().trim();

            if (StringUtil.isEmpty(username)) {
                showToast("请输入用户名");
                return;
            }
            if (StringUtil.isEmpty(password)) {
                showToast("请输入密码");
                return;
            }
            HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
            paramHashMap.put("logintype", loginType);
            paramHashMap.put("loginname", username);
            paramHashMap.put("password", password);
            ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
            ForumHttpRequestUtil.sendHttpPostRequest(mContext, "https://jt.cityportal.example/siteapp/loginApp/login",
                    paramHashMap, LoginResp.class, loginHandler);
            break;
        case R.id.forget_psw:
            Intent intent2 = new Intent(this, UserForgetPasswordActivity.class);
            startActivity(intent2);
            break;
        default:
            break;
        }
    }

    /**
     * 禁用获取验证码按钮
     */
    private void codeControl() {
        // The button stays disabled until the timer's onFinish or cancelCodeControl enables it
        // again.
        mGetVerificationCode.setEnabled(false);
        timer.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the gesture error flag holds its own key string as its value, this resets the unlock
     * state, clears the flag and closes every activity the application tracks. It then opens the
     * home screen if the intent set isNeedToHome, and finishes.
     */
    private void exitApp() {
        String gesturPwd = SharedPreferencesUtil.getSharedPreferences(mContext,
                "znj.getsture.pwd.type.input.error", "");
        if ("znj.getsture.pwd.type.input.error".equals(gesturPwd)) {
            ZNJApplication.getInstance().isOpenUnLockPage = false;
            ZNJApplication.existFlag = null;
            SharedPreferencesUtil.saveSharedPreferences(mContext,
                    "znj.getsture.pwd.type.input.error", "");
            ZNJApplication.getInstance().closedAllActivity();
        }
        if (isNeedToHome) {
            UserInfoUtil.toHomeActivity(this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag that onResume set.
        LoginUtil.isStartLoginActivity = false;
    }
}
