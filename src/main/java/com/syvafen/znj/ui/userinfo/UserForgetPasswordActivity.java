/*
 * Android screen that starts a password recovery by phone number or by email address. Two tabs
 * swap which input layout is visible. Each submit button validates its field and posts to one
 * endpoint, with stype "0" for phone and "1" for email. Each request shows a progress dialog that
 * its own NetHandler dismisses. Email success toasts and closes the screen, while phone success
 * opens UserPswSearchBackActivity carrying the phone number and the returned uid.
 */
package com.syvafen.znj.ui.userinfo;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.SearchBackByPhoneItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.SearchBackPhoneResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.userinfo.setup.UserPswSearchBackActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * 描述: 忘记密码
 */
public class UserForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The phone and email layouts are shown one at a time; the tab cases in onClick set one
     * VISIBLE and the other GONE.
     */
    private LinearLayout mLayoutByPhone;
    private LinearLayout mLayoutByEmail;
    private TextView mRegisterByPhone;    //手机tab
    private TextView mRegisterByEmail;   //邮箱tab
    private EditText inputPhoneNumber;   //手机号
    private Button registerByPhone;    //手机找回密码
    private EditText inputEmailAdress;   //邮箱地址
    private Button registerByEmial;    //邮箱找回密码

    @Override
    public int getActivityLayout() {
        return R.layout.user_forget_pwd_activity;
    }

    @Override
    public void getBundle() {

    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "忘记密码", 0, false, false);
        // bindListener and onClick use these fields, so they stay null until this method has run.
        mLayoutByPhone = (LinearLayout) findViewById(R.id.register_byphone_layout);
        mLayoutByEmail = (LinearLayout) findViewById(R.id.register_byEmail_layout);
        mRegisterByPhone = (TextView) findViewById(R.id.register_byPhone);
        mRegisterByEmail = (TextView) findViewById(R.id.register_byEmail);
        inputPhoneNumber = (EditText) findViewById(R.id.input_phone_number);
        registerByPhone = (Button) findViewById(R.id.register_submit_byPhone);
        inputEmailAdress = (EditText) findViewById(R.id.input_Email_address);
        registerByEmial = (Button) findViewById(R.id.register_submit_byEmail);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindListener() {
        mRegisterByPhone.setOnClickListener(this);
        mRegisterByEmail.setOnClickListener(this);
        // The input fields share the listener, but their ids match no case in onClick, so a click
        // on them only reaches the trace call.
        inputPhoneNumber.setOnClickListener(this);
        registerByPhone.setOnClickListener(this);
        inputEmailAdress.setOnClickListener(this);
        mRegisterByPhone.setOnClickListener(this);
        registerByEmial.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each click is traced before the switch dispatches on the view id.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()){
            case R.id.register_byPhone:
                mLayoutByPhone.setVisibility(View.VISIBLE);
                mLayoutByEmail.setVisibility(View.GONE);
                // Tab state is shown by background alone: the chosen tab gets the pressed drawable
                // and the other gets the normal one.
                Util.setBackground(mRegisterByPhone, getResources().getDrawable(R.drawable.login_tab_press));
                Util.setBackground(mRegisterByEmail, getResources().getDrawable(R.drawable.login_tab_normal));
                break;
            case R.id.register_byEmail:
                mLayoutByPhone.setVisibility(View.GONE);
                mLayoutByEmail.setVisibility(View.VISIBLE);
                Util.setBackground(mRegisterByPhone, getResources().getDrawable(R.drawable.login_tab_normal));
                Util.setBackground(mRegisterByEmail, getResources().getDrawable(R.drawable.login_tab_press));
                break;
            case R.id.register_submit_byPhone:
                // The phone text is trimmed, so input made only of spaces counts as empty and gets
                // the empty-number toast.
                String phoneString = inputPhoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(phoneString)) {
                    Toast.makeText(mContext, "手机号码不可以为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Util.isPhone(phoneString)) {
                    // "0" is the stype that selects the phone route on the shared endpoint.
                    sendSearchBackRequestByPhone(phoneString, "0");
                } else {
                    Toast.makeText(mContext, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.register_submit_byEmail:
                // The email text is not trimmed, so any surrounding spaces reach Util.isEmail and
                // the request as typed.
                String emailString = inputEmailAdress.getText().toString();
                if (TextUtils.isEmpty(emailString)) {
                    Toast.makeText(mContext, "邮箱地址不可以为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Util.isEmail(emailString)) {
                    // "1" is the stype that selects the email route.
                    sendSearchBackRequest(emailString, "1");
                } else {
                    Toast.makeText(mContext, "请输入正确的邮箱地址!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 邮箱发送找回密码请求
     *
     * @param type  邮箱地址
     * @param stype 找回方式
     */
    private void sendSearchBackRequest(String type, String stype){
        // The dialog opens before the post, and searchBackHander closes it when a reply message
        // arrives.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("type", type);
        paramHashMap.put("stype", stype);
        // The reply is parsed as CommonResp; only its type is checked, and no fields are read from
        // it.
        ForumHttpRequestUtil.sendHttpPostRequest(mContext, "https://app.example/siteapp/retrievepwdApp/searchbackpass", paramHashMap, CommonResp.class, searchBackHander);
    }

    private NetHandler searchBackHander = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed for every message this handler receives, whether the outcome
            // is success or failure.
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof CommonResp) {
                showToast("验证信息已发送至邮箱，敬请查收!");
                // The screen closes only when the reply is a CommonResp; otherwise it stays open.
                finish();
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // The server's message is shown as it is, and the screen stays open so the user can
            // try again.
            showToast(errMsg);
        }
    };

    /**
     * Posts the phone number with the same keys and endpoint as the email request. The reply is
     * parsed as SearchBackPhoneResp and handled by searchBackPhoneHander.
     */
    private void sendSearchBackRequestByPhone(String type, String stype){
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("type", type);
        paramHashMap.put("stype", stype);
        ForumHttpRequestUtil.sendHttpPostRequest(mContext, "https://app.example/siteapp/retrievepwdApp/searchbackpass", paramHashMap, SearchBackPhoneResp.class, searchBackPhoneHander);
    }

    private NetHandler searchBackPhoneHander = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof SearchBackPhoneResp) {
                SearchBackPhoneResp searchBackPhoneResp = (SearchBackPhoneResp) msg.obj;

                SearchBackByPhoneItem searchBackByPhoneItem = searchBackPhoneResp.getSearchBackByPhoneItem();
                // If the reply has no item, nothing happens beyond closing the dialog, and the
                // user stays on this screen.
                if(searchBackByPhoneItem!=null){
                    showToast(getString(R.string.ysh_codetophone));
                    Intent intent = new Intent(UserForgetPasswordActivity.this, UserPswSearchBackActivity.class);
                    // The phone number is read from the field again and trimmed the same way as
                    // before sending. If the text changed during the request, the new text is
                    // passed on.
                    intent.putExtra("phone", inputPhoneNumber.getText().toString().trim());
                    // The uid comes from the server reply and is passed on with the phone number
                    // to the next screen.
                    intent.putExtra("uid", searchBackByPhoneItem.getUid());
                    startActivity(intent);
                    finish();
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // The screen stays open here too, so a failed phone request can be resent.
            showToast(errMsg);
        }
    };

}
