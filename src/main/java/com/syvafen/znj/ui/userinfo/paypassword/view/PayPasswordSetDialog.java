/*
 * A prompt that asks the user to set a payment password. Its setup view dismisses the dialog and
 * starts PayPasswordPhoneActivity from the dialog's context. While the dialog is showing, the Back
 * key also finishes the host screen, which requires the context passed to the constructor to be an
 * Activity, because of the cast.
 */
package com.syvafen.znj.ui.userinfo.paypassword.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.widget.BaseDialog;

/**
 * 支付密码设置提示框
 */
public class PayPasswordSetDialog extends BaseDialog {
    private TextView mSetText;

    public PayPasswordSetDialog(Context context) {
        super(context, R.layout.pay_password_set_dialog);
    }

    @Override
    protected void initViews() {
        mSetText = (TextView) findViewById(R.id.pay_pwd_set_dialog_setup);
    }

    @Override
    protected void bindLinsenter() {
        mSetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                dismiss();
                Intent intent = new Intent(mContext,
                        PayPasswordPhoneActivity.class);
                // The activity is started from the dialog's context after dismiss has been called.
                mContext.startActivity(intent);
            }
        });

        setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isShowing()) {
                        ((Activity) mContext).finish();
                    }
                }
                // Returning false leaves the key event unconsumed, so the dialog's own Back
                // handling still runs after the host activity is told to finish.
                return false;
            }
        });
    }
}
