/*
 * Two-button confirmation dialog for a return request. Built on BaseDialog with its own layout, it
 * closes on any click and then tells the OnViewClikListener passed to the constructor which button
 * was pressed.
 */
package com.syvafen.znj.ui.refund;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.widget.BaseDialog;

/**
 * 取消申请/确认申请对话框
 */
public class ApplicationRetumDialog extends BaseDialog implements View.OnClickListener {

    private TextView mCancelText;
    private TextView mConfirmText;
    private OnViewClikListener onClickListener;

    public ApplicationRetumDialog(Context context, OnViewClikListener onClickListener) {
        super(context, R.layout.application_retum_dialog);
        this.onClickListener = onClickListener;
    }

    @Override
    protected void initViews() {
        mCancelText = (TextView) findViewById(R.id.application_retum_cancel);
        mConfirmText = (TextView) findViewById(R.id.application_retum_confirm);
    }

    @Override
    protected void bindLinsenter() {
        mCancelText.setOnClickListener(this);
        mConfirmText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The dialog is dismissed before the callback, so any click closes it, even with a null
        // listener or an unknown view.
        dismiss();
        switch (v.getId()) {
            case R.id.application_retum_cancel:
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
                break;
            case R.id.application_retum_confirm:
                if (onClickListener != null) {
                    onClickListener.onConfirm();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Both callbacks run after dismissal; ApplicationRetumActivity sends the refund request from
     * onConfirm.
     */
    public static interface OnViewClikListener {
        void onCancel();

        void onConfirm();
    }
}
