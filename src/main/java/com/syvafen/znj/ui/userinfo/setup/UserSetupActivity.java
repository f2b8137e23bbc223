/*
 * Implements the account and settings screen: it binds the setting rows and two switches, and
 * routes each tap to another screen, a popup or a network request. On every resume it reloads both
 * switch states from preferences and re-queries whether a payment password exists and whether
 * real-name verification is done; the two response handlers cache the results in fields that later
 * clicks read. The version check flows from a POST request through updateHandler and
 * dealVersionUpdate to a confirm dialog, then to a background download reported through
 * downClientHandler. The views found in initViews must exist before onResume and the listeners use
 * them.
 */
package com.syvafen.znj.ui.userinfo.setup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.VersionItem;
import com.syvafen.znj.logic.model.response.AuthRealNameResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.LoginResp;
import com.syvafen.znj.logic.model.response.VersionResp;
import com.syvafen.znj.logic.request.DownClientApkRequest;
import com.syvafen.znj.service.baidupush.BaiduPushUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.gesture.GesturePasswordActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.refund.AuthRealNameActivity;
import com.syvafen.znj.ui.refund.AuthRealResultActivity;
import com.syvafen.znj.ui.userinfo.UserBindTelphoneActivity;
import com.syvafen.znj.ui.userinfo.UserChangephoneActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordModifyActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.FileHelper;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogX;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.CommonDialog;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.SettingGesturPwdWindow;
import com.syvafen.znj.widget.SettingSlipButton;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 这是设置的页面
 *
 */
public class UserSetupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Download progress dialog; it is created anew by each downClient call and dismissed by
     * closeProgressDialog.
     */
    private ProgressDialog progressDialog = null;
    /** 修改手势密码的弹出页面 */
    private SettingGesturPwdWindow gesturePwdWindowGender = null;
    private TitlePopupWindow popupWindow;
    /** 右上角搜索区域 */
    private View titleRightView;
    /** 密码重置区域 */
    private View pswResetting;
    /** 手势密码区域 */
    private View gesturePsw;
    /** 新闻推送开关 */
    private SettingSlipButton newsPush;
    /** 是否使用流量 */
    private SettingSlipButton useMobileData;
    /** 清除缓存区域 */
    private View clearCache;
    /** 版本检测区域 */
    private View versionCheck;
    /** 版权声明区域 */
    private View copyrightNotice;
    /** 版本信息 */
    private TextView currentVersion;
    /** 意见反馈区域 */
    private View feedbackView;
    /** 支付密码区域 */
    private View mPayPassword;
    /** 账户绑定区域 */
    private View mBindView;
    /** 关于我们区域 */
    private View mAboutView;
    /** 实名认证区域 */
    private View vNameAuthLayout;
    /** 实名认证标记 */
    private View vNameAuthStatus;
    /** 退出按钮 */
    private View quit;
    private TextView noPayPassword;
    /**
     * Message code that downClientHandler treats as a progress update, with the percentage carried
     * in arg1.
     */
    public static final int UPDATE_PROGRESSBAR = 1001;

    private SharedPreferences sharedPreferences;
    private SettingGesturPwdWindow popWindowClearCache;

    /**
     * 是否有支付密码
     */
    private boolean hasPayPassword = false;
    /**
     * Verification state from the last status request: "" until a reply arrives, "0" when the
     * reply succeeds but verification is not done, "1" when it is done, or the server error code
     * on failure. The verification row's click branches on this value.
     */
    private String hasAuthNameCode = "";

    /**
     * Receives the version-check reply. It dismisses the shared progress dialog first, so the
     * spinner closes for every code, including ones no case handles. Code 1000 with a VersionResp
     * goes to dealVersionUpdate; -1, 500 and 2000 show system-error, connection-failure and
     * timeout toasts.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof VersionResp) {
                        VersionResp resp = (VersionResp) msg.obj;
                        dealVersionUpdate(resp);
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_connect_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Decides whether to offer an update. Only server code "200" with an item is considered. An
     * empty APK URL, a non-positive version code or a code not above the installed one all show
     * the "already latest" toast.
     */
    private void dealVersionUpdate(VersionResp resp) {
        if (resp != null) {
            String errCode = resp.getError();
            String errMsg = resp.getMsg();
            VersionItem item = resp.getVersionItem();
            if (errCode.equals("200")) {
                // 处理下载
                if (item != null) {
                    // The version code arrives as a string and is parsed here for the numeric
                    // comparisons below.
                    int versionCode = Integer.valueOf(item.getVersionCode());
                    String apkUrl = item.getApkUrl();
                    if (StringUtil.isEmpty(apkUrl)) {
                        Toast.makeText(mContext, R.string.set_version_update_latest_toast, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (versionCode <= 0) {
                        Toast.makeText(mContext, R.string.set_version_update_latest_toast, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Example: server code 12 against installed 11 passes and opens the dialog;
                    // server code 11 against installed 11 stops here with the toast.
                    if (versionCode <= GlobalVariable.versionCode) {
                        Toast.makeText(mContext, R.string.set_version_update_latest_toast, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    updateDialog(mContext, item);
                }
            } else {
                showToast(errMsg);
            }
        }

    }
    /**
     * Builds the update prompt. The cancel button does nothing, and the OK button starts the
     * download with the item's URL and version code.
     */
    private void updateDialog(Context mContext, final VersionItem item) {

        String title = "";
        if (!StringUtil.isEmpty(item.getVersionName())) {
            // Example: version name "2.3" gives the new-version text, two tabs, then "v2.3";
            // without a name the title is only the new-version text.
            title = getString(R.string.ysh_new_version) + "\t\tv" + item.getVersionName();
        } else {
            title = getString(R.string.ysh_new_version);
        }

        CommonDialog dialog = new CommonDialog(mContext, title, item.getDescription(),
                new CommonDialog.CancelButton() {

                    @Override
                    public void click() {
                    }

                }, new CommonDialog.OkButton() {

            @Override
            public void click() {
                downClient(item.getApkUrl(), item.getVersionCode());
            }

        }, 3);

        // The dialog can't be dismissed by an outside touch, and the shared key listener handles
        // key presses while it is up.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(GlobalVariable.onKeyListener);
        dialog.showDialog();
    }

    protected void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a progress dialog on the current activity, then runs the blocking download on a new
     * thread. The request reports back through downClientHandler, which updates or closes this
     * dialog.
     */
    protected void downClient(String downloadUrl, String versionCode) {
        progressDialog = new ProgressDialog(GlobalVariable.currentActivity);
        progressDialog.setTitle(R.string.update_client_title);
        // Starts at "0%"; later UPDATE_PROGRESSBAR messages replace the text with the current
        // percentage.
        progressDialog.setMessage(getString(R.string.update_downloading_percent, "0" + "%"));
        progressDialog.setOnKeyListener(GlobalVariable.onKeyListener);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The request's connection process runs off the UI thread. An exception thrown from it
        // shows the update-failed toast.
        new Thread() {
            public void run() {
                DownClientApkRequest downClientApkRequest = new DownClientApkRequest(mContext,
                        downClientHandler, downloadUrl, versionCode);
                try {
                    downClientApkRequest.connetionProcess();
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.update_client_fail));
                }
            }
        }.start();
    }

    /**
     * Handles download messages. Every terminal code closes the progress dialog before its toast
     * or action. Codes -1 and 9999 share the system-error toast, and any code with no case shows
     * update-failed.
     */
    private Handler downClientHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                case 9999:
                    closeProgressDialog();
                    showToast(getString(R.string.system_error));
                    break;
                case 500:
                    closeProgressDialog();
                    showToast(getString(R.string.network_error));
                    break;
                // On completion, msg.obj must be the install Intent built by the download request.
                // It is started directly to begin installation.
                case 1000:
                    closeProgressDialog();
                    // 启动intent安装
                    Intent it = (Intent) msg.obj;
                    startActivity(it);
                    break;
                // Example: arg1 = 45 sets the message to the downloading text with "45%". The
                // dialog stays open.
                case UPDATE_PROGRESSBAR:
                    int percent = msg.arg1;
                    progressDialog.setMessage(getString(R.string.update_downloading_percent,
                            percent + "%"));
                    break;
                case 2000:
                    closeProgressDialog();
                    showToast(getString(R.string.network_timeout));
                    break;
                default:
                    closeProgressDialog();
                    showToast(getString(R.string.update_client_fail));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The mobile-data flag is normalised on each resume. Only "yes" checks the switch; any
        // other stored value, including the empty default, unchecks it and is rewritten as "no".
        String isOpenMobile = SharedPreferencesUtil.getSharedPreferences(mContext , "sp_key_open_mobile_network","");
        if("yes".equals(isOpenMobile)){
            useMobileData.setCheck(true);
            SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_open_mobile_network", "yes");
        }else{
            useMobileData.setCheck(false);
            SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_open_mobile_network", "no");
        }
        // Push state lives under "share_my_location" in this file. "0", or the key being absent
        // (default "0"), means the push switch is on; any other value means off.
        sharedPreferences = getSharedPreferences("setting_prefence", Context.MODE_APPEND);
        if (sharedPreferences.getString("share_my_location", "0").equals("0")) {
            newsPush.setCheck(true);
        }else{
            newsPush.setCheck(false);
        }
        // 请求是否存在支付密码
        sendHasPayPwdRequest();
        // Both status requests are re-sent on every resume, so the payment-password and
        // verification fields follow changes made on other screens.
        sendHasAuthRequest();
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.common_title_right:
                popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
                break;
            case R.id.user_setup_psw_resetting_layout:
                //密码重置
                if(LoginUtil.isLogin(mContext, null)){
                    startActivity(new Intent(this , UserSetupPswResetActivity.class));
                }
                break;
            case R.id.user_setup_pay_psw_layout:
                //支付密码
                if (!ZNJApplication.getInstance().hasBind) {
                    startActivity(new Intent(mContext, UserBindTelphoneActivity.class));
                    return;
                }
                Intent i = new Intent();
                // hasPayPassword is false until the status reply arrives, so an early tap opens
                // the set-password flow.
                if (hasPayPassword) { // 如果有支付密码
                    i.setClass(mContext, PayPasswordModifyActivity.class);
                } else { // 否则，设置支付密码
                    i.setClass(mContext, PayPasswordPhoneActivity.class);
                }
                startActivity(i);
                break;
            case R.id.user_setup_gesture_psw_layout:
                //手势设置
                Intent intent = new Intent();
                if(LoginUtil.isLogin(mContext, null)){
                    String gesturPwd = SharedPreferencesUtil.getGesturePassword(mContext);
                    intent = new Intent(this , GesturePasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    //没设置过手势密码，需要设置
                    if(TextUtils.isEmpty(gesturPwd) || "znj.getsture.pwd.type.input.error".equals(gesturPwd)){
                        intent.putExtra("intent.gesture.pwd.key", 0);
                        intent.putExtra("intent.gesture.from.manage.setting", "intent.gesture.from.manage.setting");
                        startActivity(intent);
                    }else{//设置过手势密码
                        // The modify/close popup is created on first use and then reused for later
                        // taps.
                        if (gesturePwdWindowGender == null) {
                            gesturePwdWindowGender = new SettingGesturPwdWindow(this, R.layout.setting_gestur_pwd_popwindow, itemsOnClickGender);
                            gesturePwdWindowGender.showWindow(findViewById(R.id.znj_user_setup_layout));
                        } else {
                            gesturePwdWindowGender.showWindow(findViewById(R.id.znj_user_setup_layout));
                        }
                    }

                }
                break;
            case R.id.user_setup_bind_layout:
                //账户绑定
                if(LoginUtil.isLogin(mContext, null)){
                    if(ZNJApplication.getInstance().hasBind){
                        startActivity(new Intent(this , UserChangephoneActivity.class));
                    }else{
                        startActivity(new Intent(this , UserBindTelphoneActivity.class));
                    }
                }
                break;
            case R.id.user_setup_auth_layout:
                // "1" shows the verified result screen with code "200". "11002" shows a notice
                // that this month's verification attempts are used up. Anything else opens the
                // verification form, including "" before the status reply arrives.
                if ("1".equals(hasAuthNameCode)) {

                    Intent intent2 = new Intent(this, AuthRealResultActivity.class);
                    intent2.putExtra("noNext", true);
                    intent2.putExtra("errCode", "200");
                    startActivity(intent2);
                } else if ("11002".equals(hasAuthNameCode)){
                    NoticeDialogUtil.showNoticeDialog(this , "您本月可认证次数已用完，请下月再进行认证。", "确定", true, null);
                } else {
                    Intent intent2 = new Intent(this, AuthRealNameActivity.class);
                    intent2.putExtra("noNext", true);
                    startActivity(intent2);
                }
                break;
            case R.id.user_setup_clear_cache_layout:
                //清除缓存
                if(popWindowClearCache==null){
                    // Reuses the gesture popup layout as a confirm dialog. Its confirm button
                    // keeps that layout's modify-button id, which clearCacheOnclick switches on.
                    popWindowClearCache = new SettingGesturPwdWindow(this, R.layout.setting_gestur_pwd_popwindow, "确认清除缓存", "", "取消", true, false, true, clearCacheOnclick);
                    popWindowClearCache.showWindow(findViewById(R.id.znj_user_setup_layout));
                }else{
                    popWindowClearCache.showWindow(findViewById(R.id.znj_user_setup_layout));
                }
                break;
            case R.id.user_setup_version_check_layout:
                //检查更新
            ProgressUtil.showProgressDialog(this, getString(R.string.ysh_update_message));
            Map<String, Object> reqMap = new HashMap<String, Object>();
            reqMap.put("device_type", "android");
            HttpRequestUtil.sendHttpPostRequest(this, "versionApp/client", reqMap,
                    VersionResp.class, updateHandler);
                break;
            case R.id.user_setup_copyright_layout:
                //版权声明
                startActivity(new Intent(this , UserSetupCopyrightNoticeActivity.class));
                break;
            case R.id.user_feedback_layout:
                // 意见反馈
                startActivity(new Intent(this , UserSetupFeedBackActivity.class));
                break;
            case R.id.user_about_layout:
                // 关于我们
                startActivity(new Intent(this , AboutActivity.class));
                break;
            case R.id.layout_user_setup_quit:
                //退出
                //请求退出登录服务
                sendLogOutRequeset();

                // 返回首页
                UserInfoUtil.toHomeActivity(this);
                // The logout request has already captured the current uid into its map. Here the
                // app returns home, then clears the local login.
                LoginUtil.logout(this);
                break;
        }
    }

    /**
     * Posts the uid to the logout endpoint. The reply goes to a fresh Handler with no message
     * handling, so the result is ignored.
     */
    protected void sendLogOutRequeset() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        ForumHttpRequestUtil.sendHttpPostRequest(mContext, "http://jt.portal.example/siteapp/loginOutApp/loginout", reqMap, LoginResp.class, new Handler());
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "账号管理&设置", null, false, true);
        titleRightView = findViewById(R.id.common_title_right);

        pswResetting = findViewById(R.id.user_setup_psw_resetting_layout);
        gesturePsw = findViewById(R.id.user_setup_gesture_psw_layout);
        clearCache = findViewById(R.id.user_setup_clear_cache_layout);
        versionCheck = findViewById(R.id.user_setup_version_check_layout);
        copyrightNotice = findViewById(R.id.user_setup_copyright_layout);
        feedbackView = findViewById(R.id.user_feedback_layout);
        currentVersion = (TextView) findViewById(R.id.user_setup_current_version);
        newsPush = (SettingSlipButton) findViewById(R.id.user_setup_news_slip_button);
        useMobileData=(SettingSlipButton) findViewById(R.id.user_setup_use_mobiledata_slip_button);
        quit = findViewById(R.id.layout_user_setup_quit);
        // The displayed version comes from the global version name, not from the server.
        currentVersion.setText("当前版本: " + GlobalVariable.versionName);
        noPayPassword = (TextView) findViewById(R.id.user_setup_pay_psw_status);
        mPayPassword = findViewById(R.id.user_setup_pay_psw_layout);
        mBindView = findViewById(R.id.user_setup_bind_layout);
        mAboutView = findViewById(R.id.user_about_layout);

        vNameAuthLayout = findViewById(R.id.user_setup_auth_layout);
        vNameAuthStatus = findViewById(R.id.user_setup_auth_status);

        // The title-bar menu has three actions. Search opens the search screen at position 0, home
        // finishes this activity, and "mine" does nothing here.
        popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {

            @Override
            public void onSearchViewClick() {
                //搜索
                Intent intent = new Intent(UserSetupActivity.this.mContext, SearchMenuActivity.class);
                intent.putExtra("position", 0);
                startActivity(intent);
            }

            @Override
            public void onMineViewClick() {

            }

            @Override
            public void onHomeViewClick() {
                //返回首页
                finish();
            }
        });

    }

    /**
     * Every click closes the confirm popup. Only the confirm-button id goes on to delete the cache
     * and log directories under the fixed external path.
     */
    private View.OnClickListener clearCacheOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            popWindowClearCache.dismissWindow();
            switch (v.getId()) {
                case R.id.znj_gesture_pwd_modify_button:
                    String cachePath = "/mnt/sdcard/com.syvafen.znj/Cache/";
                    try {
                        FileHelper.deleteDir(new File(cachePath));
                        FileHelper.deleteDir(new File("/mnt/sdcard/com.syvafen.znj/Log/"));
                    } catch (Exception e) {
                        LogX.getInstance().e("===" + UserSetupActivity.class.getSimpleName() + "===", e.toString());
                    }
                    // The success toast follows the try block, so it also appears when deletion
                    // threw and the exception was only logged.
                    showToast("清除成功");
                    break;
            }
        }
    };


    @Override
    public void bindListener() {
        pswResetting.setOnClickListener(this);
        titleRightView.setOnClickListener(this);
        gesturePsw.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        versionCheck.setOnClickListener(this);
        copyrightNotice.setOnClickListener(this);
        // 意见反馈
        feedbackView.setOnClickListener(this);
        quit.setOnClickListener(this);
        // 支付密码
        mPayPassword.setOnClickListener(this);
        // 账户绑定
        mBindView.setOnClickListener(this);
        // 关于我们
        mAboutView.setOnClickListener(this);
        // Writes the same "share_my_location" values that onResume reads. On writes "0" and starts
        // push work with the manifest's "api_key" meta value; off writes "1" and stops it.
        // commit() writes synchronously.
        newsPush.SetOnChangedListener(new SettingSlipButton.OnChangedListener() {

            @Override
            public void OnChanged(boolean CheckState) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (CheckState) {
                    editor.putString("share_my_location", "0");
                    PushManager.startWork(mContext,
                            0,
                            BaiduPushUtil.getMetaValue(mContext, "api_key"));

                } else {
                    editor.putString("share_my_location", "1");
                    PushManager.stopWork(mContext);
                }
                editor.commit();
            }

        });
        useMobileData.SetOnChangedListener(new SettingSlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                if(CheckState){
                    SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_open_mobile_network", "yes");
                }else{
                    SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_open_mobile_network", "no");
                    // Turning mobile data off also starts a service in this package, by action,
                    // with extra flag = 1.
                    startService(new Intent("com.syvafen.qingningfm.service.music.meidaplayerqingning").setPackage(getPackageName()).putExtra("flag", 1));
                }
            }
        });
        vNameAuthLayout.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.user_setup_activity;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
    }

    /**
     * 检查是否存在支付密码
     */
    private void sendHasPayPwdRequest() {
        // Posts the current uid; the reply reaches handler, which sets hasPayPassword and the "no
        // password" label.
        HashMap<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(this, "paymentPasswordApp/isExist", reqMap,
                CommonResp.class, handler);
    }
    /**
     * Posts an empty map; any user identity must come from the request utility itself. The reply
     * reaches authHandler.
     */
    private void sendHasAuthRequest() {
        HashMap<String, Object> reqMap = new HashMap<String, Object>();
        HttpRequestUtil.sendHttpPostRequest(this, "ecsAuthentication/hasAuthentication", reqMap,
                AuthRealNameResp.class, authHandler);
    }
    /**
     * Success marks a payment password as present and hides the "no password" label; failure of
     * any kind marks it absent and shows the label.
     */
    private Handler handler = new NetHandler(this) {

        @Override
        public void onSuccess(Message msg) {
            hasPayPassword = true;
            noPayPassword.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            hasPayPassword = false;
            noPayPassword.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Success first assumes "not verified" and shows the status mark. It then upgrades to "1" and
     * hides the mark only when the response's real-name data reports "1".
     */
    private Handler authHandler = new NetHandler(this) {

        @Override
        public void onSuccess(Message msg) {
            hasAuthNameCode = "0";
            vNameAuthStatus.setVisibility(View.VISIBLE);
            if(msg.obj != null && msg.obj instanceof AuthRealNameResp){
                AuthRealNameResp resp = (AuthRealNameResp) msg.obj;
                if(resp.getRealName() != null && "1".equals(resp.getRealName().getHasAuthentication())){
                    hasAuthNameCode = "1";
                    vNameAuthStatus.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // The raw error code is kept so the click handler can tell the monthly-limit code
            // "11002" from other failures.
            hasAuthNameCode = errCode;
            vNameAuthStatus.setVisibility(View.VISIBLE);
        }
    };

    // 有关手势密码的点击事件
    private View.OnClickListener itemsOnClickGender = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            // The popup is closed before branching. Modify starts the gesture screen with key 1
            // and close with key 3; both clear the activities above an existing gesture screen.
            gesturePwdWindowGender.dismissWindow();
            Intent intent = new Intent(mContext, GesturePasswordActivity.class);
            switch (v.getId()) {
                case R.id.znj_gesture_pwd_modify_button:
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Key 1 here differs from key 0 used for first-time setup in onClick.
                    intent.putExtra("intent.gesture.pwd.key" , 1);
                    startActivity(intent);
                    break;
                case R.id.znj_gesture_pwd_closed_button:
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("intent.gesture.pwd.key" , 3);
                    startActivity(intent);
                    break;

            }

        }
    };

}
