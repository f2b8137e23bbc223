/*
 * A keypad view that inflates its key layout into itself and turns taps on the keys into integer
 * codes for a single listener. Both constructors run init, which inflates the layout, looks up
 * every key and registers this view as the click handler for all of them. onClick maps the tapped
 * view's id to 0–9 for the digit keys, -1 for delete and -2 for cancel, then passes that code to
 * the listener set through setOnKeyClickListener. hideKeyboard, showKeyboard and isVisible act
 * only on this view's own visibility.
 */
package com.syvafen.znj.ui.userinfo.paypassword.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.paypassword.PasswordKeyboardUtil;

/**
 * 密码键盘
 */
public class PasswordKeyboard extends LinearLayout implements View.OnClickListener{
    private Context context;
    private TextView mZeroText, mOneText, mTwoText, mThreeText, mFourText;
    private TextView mFiveText, mSixText, mSevenText, mEightText, mNineText, mCancelText, mDotText;
    private View mDeleteText;
    /**
     * Receives the key codes from onClick; until it is set, taps are dropped.
     */
    private PasswordKeyboardUtil.OnKeyClickListener onKeyClickListener;

    public PasswordKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasswordKeyboard(Context context) {
        super(context);
        init(context);
    }

    /**
     * inflate attaches the layout's children to this view, so the findViewById calls below only
     * succeed because they run after it.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.password_keyboard, this);

        mZeroText = (TextView) findViewById(R.id.password_keyboard_zero);
        mOneText = (TextView) findViewById(R.id.password_keyboard_one);
        mTwoText = (TextView) findViewById(R.id.password_keyboard_two);
        mThreeText = (TextView) findViewById(R.id.password_keyboard_three);
        mFourText = (TextView) findViewById(R.id.password_keyboard_four);
        mFiveText = (TextView) findViewById(R.id.password_keyboard_five);
        mSixText = (TextView) findViewById(R.id.password_keyboard_six);
        mSevenText = (TextView) findViewById(R.id.password_keyboard_seven);
        mEightText = (TextView) findViewById(R.id.password_keyboard_eight);
        mNineText = (TextView) findViewById(R.id.password_keyboard_nine);
        mCancelText = (TextView) findViewById(R.id.password_keyboard_cancel);
        // The delete key is looked up as a plain View, so the layout is free to use any view type
        // for it.
        mDeleteText = findViewById(R.id.password_keyboard_delete);
        mDotText = (TextView) findViewById(R.id.password_keyboard_dot);

        mZeroText.setOnClickListener(this);
        mOneText.setOnClickListener(this);
        mTwoText.setOnClickListener(this);
        mThreeText.setOnClickListener(this);
        mFourText.setOnClickListener(this);
        mFiveText.setOnClickListener(this);
        mSixText.setOnClickListener(this);
        mSevenText.setOnClickListener(this);
        mEightText.setOnClickListener(this);
        mNineText.setOnClickListener(this);
        mCancelText.setOnClickListener(this);
        mDeleteText.setOnClickListener(this);
        mDotText.setOnClickListener(this);
    }

    public void setOnKeyClickListener(PasswordKeyboardUtil.OnKeyClickListener onKeyClickListener) {
        this.onKeyClickListener = onKeyClickListener;
    }

    /**
     * GONE, not INVISIBLE, so the hidden keyboard also gives up its layout space.
     */
    public void hideKeyboard() {
        setVisibility(GONE);
    }

    public void showKeyboard() {
        // The visibility is only changed when the view is not already visible.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // -1000 marks an id that matched no case; it keeps the listener from being called, and it
        // cannot be confused with the codes -2 to 9.
        int value = -1000;
        switch (v.getId()) {
            case R.id.password_keyboard_zero:
                value = 0;
                break;
            case R.id.password_keyboard_one:
                value = 1;
                break;
            case R.id.password_keyboard_two:
                value = 2;
                break;
            case R.id.password_keyboard_three:
                value = 3;
                break;
            case R.id.password_keyboard_four:
                value = 4;
                break;
            case R.id.password_keyboard_five:
                value = 5;
                break;
            case R.id.password_keyboard_six:
                value = 6;
                break;
            case R.id.password_keyboard_seven:
                value = 7;
                break;
            case R.id.password_keyboard_eight:
                value = 8;
                break;
            case R.id.password_keyboard_nine:
                value = 9;
                break;
            case R.id.password_keyboard_delete:
                value = -1;
                break;
            case R.id.password_keyboard_cancel:
                value = -2;
                break;
            default:
                break;
        }

        // A key code is forwarded only when a listener is set and the id matched a case, for
        // example a tap on the seven key passes 7.
        if (onKeyClickListener != null && value != -1000) {
            onKeyClickListener.onKeyClick(value);
        }
    }
}
