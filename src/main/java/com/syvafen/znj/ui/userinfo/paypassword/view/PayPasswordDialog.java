/*
 * A message dialog built from the pay_password_dialog layout. initViews puts the text given to the
 * constructor into the content view only when that text is non-empty, otherwise the layout's own
 * text stays, and bindLinsenter registers nothing.
 */
package com.syvafen.znj.ui.userinfo.paypassword.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.BaseDialog;

/**
 * 支付提示框
 */
public class PayPasswordDialog extends BaseDialog {
    private TextView mContentText;
    private String text;

    public PayPasswordDialog(Context context, String text) {
        super(context, R.layout.pay_password_dialog);
        this.text = text;
    }

    @Override
    protected void initViews() {
        mContentText = (TextView) findViewById(R.id.pay_pwd_dialog_content);
        if (!TextUtils.isEmpty(text)) {
            mContentText.setText(text);
        }
    }

    @Override
    protected void bindLinsenter() {

    }
}
