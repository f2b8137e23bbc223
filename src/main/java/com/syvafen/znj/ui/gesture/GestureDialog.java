/*
 * A two-button confirmation dialog built on BaseDialog with the gesture_dialog layout. initViews
 * finds the cancel and confirm views and sets the content text only when it has some.
 * bindLinsenter then makes this dialog their click listener, so it depends on initViews having run
 * first. A click on either view calls the matching optional callback and then dismisses the
 * dialog.
 */
package com.syvafen.znj.ui.gesture;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.widget.BaseDialog;

public class GestureDialog extends BaseDialog implements View.OnClickListener {

    /**
     * dialog显示的标题
     */
    private String title;
    /**
     * 内容显示
     */
    private String content;


    /**
     * 设置dialog样式
     */
    private int textalign = -1;
    /**
     * 回调
     */
    private CancelButton cancelButton;
    private OkButton okButton;
    private TextView mContentTextView;
    private View mCancelView, mConfirmView;
    private Context mContext;

    /**
     * 带按钮标题的dialog
     *
     * @param context
     * @param cancelButton
     * @param okButton
     */
    public GestureDialog(Context context, CancelButton cancelButton, OkButton okButton) {
        // The title and content stay null here, so the layout's own content text is shown.
        super(context, R.layout.gesture_dialog);
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        mContext = context;
    }


    /**
     * 带按钮标题的dialog
     *
     * @param context
     * @param title
     * @param cancelButton
     * @param okButton
     */
    public GestureDialog(Context context, String title, String content, CancelButton cancelButton, OkButton okButton) {
        super(context, R.layout.gesture_dialog);
        this.title = title;
        this.content = content;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        mContext = context;
    }


    @Override
    protected void initViews() {
        mCancelView = findViewById(R.id.gesture_dialog_cancel);
        mConfirmView = findViewById(R.id.gesture_dialog_confirm);
        mContentTextView = (TextView) findViewById(R.id.gesture_dialog_content);
        if (!TextUtils.isEmpty(content)) {
            mContentTextView.setText(content);
        }
    }

    @Override
    protected void bindLinsenter() {
        // Both views share this listener, and onClick tells them apart by view id.
        mCancelView.setOnClickListener(this);
        mConfirmView.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.gesture_dialog_cancel:
                // A null callback is skipped, and the dialog still closes below.
                if(cancelButton != null){
                    cancelButton.click();
                }
                break;
            case R.id.gesture_dialog_confirm:
                if(okButton != null){
                    okButton.click();
                }
                break;
            default:
                break;
        }
        // Every routed click reaches this line, so the dialog closes after the callback returns.
        dismiss();
    }

    private int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 回调接口，用来处理dialog的按钮点击事件 这里不做处理，需要实现次接口的类来处理
     */
    public interface CancelButton {
        /**
         * Runs on a cancel click, before the dialog dismisses itself.
         */
        public void click();
    }

    /**
     * 回调接口，用来处理dialog的按钮点击事件 这里不做处理，需要实现次接口的类来处理
     */
    public interface OkButton {
        /**
         * Runs on a confirm click, before the dialog dismisses itself.
         */
        public void click();
    }
}
