/*
 * A dialog that offers retry or forgot-password after a wrong password and reports the choice
 * through OnViewClikListener. bindLinsenter attaches this dialog as click handler to the two views
 * that initViews looked up, so it relies on those lookups already being done. Each tap closes the
 * dialog first and then calls the matching callback.
 */
package com.syvafen.znj.ui.userinfo.paypassword.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.widget.BaseDialog;

/**
 * 密码错误提示框
 */
public class PayPasswordErrorDialog extends BaseDialog implements View.OnClickListener{
    private TextView mRetryText, mForgetText;
    private OnViewClikListener onClickListener;

    public PayPasswordErrorDialog(Context context, OnViewClikListener onClickListener) {
        super(context, R.layout.pay_password_error_dialog);
        this.onClickListener = onClickListener;
    }

    @Override
    protected void initViews() {
        mRetryText = (TextView)findViewById(R.id.pay_pwd_error_dialog_retry);
        mForgetText = (TextView)findViewById(R.id.pay_pwd_error_dialog_forget);
    }

    @Override
    protected void bindLinsenter() {
        mRetryText.setOnClickListener(this);
        mForgetText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The dialog is dismissed before the switch, so either button closes it even when the
        // listener is null.
        dismiss();
        switch (v.getId()) {
            case R.id.pay_pwd_error_dialog_retry:
                if (onClickListener != null) {
                    onClickListener.onRetry();
                }
                break;
            case R.id.pay_pwd_error_dialog_forget:
                if (onClickListener != null) {
                    onClickListener.onForget();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The callbacks run after the dialog has been dismissed; the caller chooses whether to retry
     * or start a password reset.
     */
    public interface OnViewClikListener {
        void onRetry();
        void onForget();
    }
}
