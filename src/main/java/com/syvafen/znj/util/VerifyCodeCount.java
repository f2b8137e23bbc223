/*
 * Runs a countdown on a verification-code button through the CountDownTimer callbacks. The caller
 * builds it with the button and calls start(), and may call onFinish directly to stop early.
 */
package com.syvafen.znj.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.syvafen.znj.R;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点击并显示"重新获取(剩余秒数)"，
 * 结束(或调用onFinish提前结束)后恢复为"获取验证码"并可再次点击
 */
public class VerifyCodeCount extends CountDownTimer {

    private TextView mButton;

    /**
     * @param millisInFuture 倒计时总时长(毫秒)
     * @param countDownInterval 刷新间隔(毫秒)
     * @param button 获取验证码按钮
     */
    public VerifyCodeCount(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mButton == null) {
            return;
        }
        mButton.setEnabled(false);
        // The remaining seconds are floored, so 59999 ms shows 59.
        mButton.setText(mButton.getContext().getString(R.string.ysh_get_validate_number_again) + "("
                + (millisUntilFinished / 1000) + ")");
    }

    /**
     * 倒计时结束；发送验证码失败时由界面直接调用，停止计时并恢复按钮
     */
    @Override
    public void onFinish() {
        // On a direct call, cancel() stops any pending ticks, so a later tick cannot disable the
        // button again.
        cancel();
        if (mButton == null) {
            return;
        }
        mButton.setEnabled(true);
        mButton.setText(mButton.getContext().getString(R.string.ysh_get_validate_number));
    }
}
