/*
 * First step of phone registration: the user enters a phone number, requests an SMS code, then
 * submits that code for server verification. Clicks go through onClick. Requesting a code posts to
 * sendmobile and starts a 60-second countdown on the button. Submitting posts to checkVerify while
 * a progress dialog shows. Two NetHandlers take the replies: verifyCodeHandler calls the
 * countdown's onFinish on every failure path, and verifyHandler opens UserRegisterActivity on
 * success. The phone and code are kept in fields at submit time so that handler can forward them.
 */
package com.syvafen.znj.ui.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.util.VerifyCodeCount;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description :注册第一步
 */
public class UserRegisterFirstActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 手机号码
     */
    private EditText inputPhoneNumber;
    /**
     * 输入的验证码
     */
    private EditText inputPhoneVerificationCode;
    /**
     * 获取验证码
     */
    private Button getVerificationCode;
    /**
     * 通过手机号码注册
     */
    private Button registerByPhone;

    /**
     * 验证码时间计时器
     */
    private VerifyCodeCount verifyCodeCount;

    /**
     * Trimmed phone number captured when submitting; verifyHandler.onSuccess reads it later to
     * pass on as the "mobile" extra.
     */
    private String telphoneString;

    /**
     * Trimmed verification code captured when submitting; forwarded as the "vcode" extra on
     * success.
     */
    private String codeString;

    private EditText mInvitationEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZNJApplication.getInstance().addFinishActivity(this);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "注册", 0, false, false);
        inputPhoneNumber = (EditText) findViewById(R.id.input_phone_number);
        inputPhoneVerificationCode = (EditText) findViewById(R.id.input_phone_verification_code);
        getVerificationCode = (Button) findViewById(R.id.get_verification_code);
        registerByPhone = (Button) findViewById(R.id.register_submit_byPhone);
        // The countdown runs for 60000 ms and ticks every 1000 ms, giving 60 one-second ticks, and
        // is bound to the get-code button.
        verifyCodeCount = new VerifyCodeCount(60000, 1000, getVerificationCode);
        mInvitationEdit = (EditText) findViewById(R.id.user_register_first_invitation_code);
    }

    @Override
    public void bindListener() {
        inputPhoneNumber.setOnClickListener(this);
        inputPhoneVerificationCode.setOnClickListener(this);
        getVerificationCode.setOnClickListener(this);
        registerByPhone.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.user_register_first_activity;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {

    }

    @Override
    public void onClick(View v) {
        // Reports the click to the NBS tracing agent before the click is handled.
        NBSEventTrace.onClickEvent(v);
            String telphone;
            switch (v.getId()) {
            // 获取手机验证码
                case R.id.get_verification_code:
                    // An empty or badly formed number returns before any request is built, so the
                    // countdown below starts only after a request has been sent.
                    telphone = inputPhoneNumber.getText().toString();
                    if (StringUtil.isEmpty(telphone)) {
                        showToast(getString(R.string.ysh_telphone_empty));
                        return;
                    } else if (!Util.isPhone(telphone)) {
                        showToast(getString(R.string.publish_info_phone_check_toast));
                        return;
                    } else {
                        Map<String, Object> reqMap = new HashMap<String, Object>();
                        reqMap.put("mobile", telphone);
                        reqMap.put("type", "sendcode");
                        // The reply is delivered asynchronously to verifyCodeHandler; onClick does
                        // not wait for it.
                        ForumHttpRequestUtil.sendHttpPostRequest(UserRegisterFirstActivity.this,
                                "http://jt.portal.example/siteapp/users/sendmobile",
                                reqMap, CommonResp.class, verifyCodeHandler);
                    }
                    // The countdown starts as soon as the request is sent rather than on a
                    // successful reply, so verifyCodeHandler's failure callbacks have to end it.
                    verifyCodeCount.start();
                    break;
                case R.id.register_submit_byPhone:// 手机注册第一步的提交按钮
                    // Stored in fields rather than locals because the asynchronous success
                    // callback needs these values after onClick has returned.
                    telphoneString = inputPhoneNumber.getText().toString().trim();
                    codeString = inputPhoneVerificationCode.getText().toString().trim();
                    if (StringUtil.isEmpty(telphoneString)) {
                        showToast(getString(R.string.ysh_telphone_empty));
                        return;
                    } else if (!Util.isPhone(telphoneString)) {
                        showToast(getString(R.string.publish_info_phone_check_toast));
                        return;
                    } else if (StringUtil.isEmpty(codeString)) {
                        showToast("请输入手机验证码");
                        return;
                    } else {
                        Map<String, Object> reqMap = new HashMap<String, Object>();
                        reqMap.put("type", "register");
                        reqMap.put("mobile", telphoneString);
                        reqMap.put("vcode", codeString);
                        // The dialog is shown before the post, and verifyHandler.handleMessage
                        // dismisses it for every reply that reaches it.
                        ProgressUtil.showProgressDialog(UserRegisterFirstActivity.this,
                                getString(R.string.loading));
                        ForumHttpRequestUtil.sendHttpPostRequest(UserRegisterFirstActivity.this,
                                "http://jt.portal.example/siteapp/users/checkVerify", reqMap, CommonResp.class,
                                verifyHandler);
                    }
                    break;
            }

    }

    /**
     * HandlerLeak is suppressed because this anonymous handler subclass keeps a reference to the
     * enclosing activity.
     */
    @SuppressLint("HandlerLeak")
    private NetHandler verifyCodeHandler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();

        }

        @Override
        public void onSuccess(Message responseObj) {
            // Success only confirms that a code was sent; the countdown started in onClick keeps
            // running.
            showToast(getString(R.string.ysh_codetophone));

        }

        @Override
        public void onFailed(String errorStatus, String errorMessage, Message originalMessage) {
            showToast(errorMessage);
            // On server failure the error text is shown and the countdown's end callback,
            // onFinish, is called directly, so the 60-second wait does not simply carry on after a
            // failed send.
            verifyCodeCount.onFinish();

        };

        @Override
        public void netTimeout() {
            // A timeout ends the countdown the same way as a server failure, but shows no message.
            verifyCodeCount.onFinish();
        }

        @Override
        public void networkErr() {
            verifyCodeCount.onFinish();
        }

        @Override
        public void otherErr() {
            verifyCodeCount.onFinish();
        }
    };

    private NetHandler verifyHandler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog opened on submit, then passes the message on to the base
            // handler.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message responseObj) {
            showToast("验证成功");
            // The next registration step receives the verified phone and code under the same keys
            // that were used in the request.
            Intent intent = new Intent(mContext, UserRegisterActivity.class);
            intent.putExtra("mobile", telphoneString);
            intent.putExtra("vcode", codeString);
            mContext.startActivity(intent);
        }

        @Override
        public void onFailed(String errorStatus, String errorMessage, Message originalMessage) {
            // On failure the server's message is shown, and the user stays on this screen to
            // correct the code and submit again.
            showToast(errorMessage);
        };
    };
}
