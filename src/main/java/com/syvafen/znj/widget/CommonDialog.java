/*
 * A confirm/cancel dialog on the call_dialog layout, built on BaseDialog. The constructors choose
 * either a title, content and two callbacks, with optional content gravity, or a content-only mode
 * that hides the title and buttons. initViews fills the views from these fields, and bindLinsenter
 * wires both buttons to onClick. onClick runs the matching callback and then always dismisses.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.util.StringUtil;

/**
 * 确认/取消弹出框
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener
{

    private View mCancelView;
    private View mConfirmView;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private OkButton okButton;
    private CancelButton cancelButton;
    private String title;
    private String content;
    private String okBtnName;
    /**
     * 如果是true的话，这全部用字符串填充
     */
    private boolean isJustContent;
    private Context mContext;
    private boolean isShowOk;
    /**
     * -1 means keep the layout's own gravity; initViews applies only values above 0.
     */
    private int textalign = -1;

    /**
     * Nothing is set for title or content here, so the layout's own texts remain.
     */
    public CommonDialog(Context context, CancelButton cancelButton, OkButton okButton)
    {
        super(context, R.layout.call_dialog);
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.mContext = context;
    }

    public CommonDialog(Context context, String title, String content, CancelButton cancelButton,
            OkButton okButton)
    {
        super(context, R.layout.call_dialog);
        this.title = title;
        this.content = content;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.mContext = context;
    }
    
    public CommonDialog(Context context, String title, String content, CancelButton cancelButton,
            OkButton okButton, int textalign) {
    	super(context, R.layout.call_dialog);
        this.title = title;
        this.content = content;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.textalign  = textalign;
        this.mContext = context;
	}

    /**
     * Builds a dialog with no callbacks, so either button only dismisses it.
     */
    public CommonDialog(Context context, String content, boolean isJustContent, boolean isShowOk)
    {
        super(context, R.layout.call_dialog);
        this.content = content;
        this.isJustContent = isJustContent;
        this.isShowOk = isShowOk;
        this.mContext = context;
    }

    protected void initViews()
    {

        mCancelView = findViewById(R.id.common_dialog_cancel);
        mConfirmView = findViewById(R.id.common_dialog_confirm);
        mTitleTextView = (TextView) findViewById(R.id.common_dialog_title);
        mContentTextView = (TextView) findViewById(R.id.common_dialog_content);
        
        if(textalign > 0) {
        	mContentTextView.setGravity(textalign);
        	// Converts the padding to pixels, e.g. at density 2.75, 20 dip gives 55.5 and so 55
        	// px, and 10 dip gives 28 px.
        	mContentTextView.setPadding(dip2px(mContext, 20), dip2px(mContext, 10), 0, 0);
        }

        // A non-empty title takes priority, and isJustContent is then ignored.
        if (!TextUtils.isEmpty(title))
        {
            mTitleTextView.setText(title);
        }
        else if (isJustContent)
        {
            mTitleTextView.setVisibility(View.GONE);
            mCancelView.setVisibility(View.GONE);
            mConfirmView.setVisibility(View.GONE);
            // With isShowOk false in content-only mode, no button is left visible.
            if (isShowOk)
            {
                mConfirmView.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(content))
        {
            mContentTextView.setText(content);
        }
        if(!StringUtil.isEmpty(okBtnName)){
            // The confirm view must be a TextView (a Button is one) for this cast to work.
            TextView tv = (TextView) findViewById(R.id.common_dialog_confirm);
            tv.setText(okBtnName);
        }
    }

    @Override
    protected void bindLinsenter()
    {
        mCancelView.setOnClickListener(this);
        mConfirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
    	NBSEventTrace.onClickEvent(view);
        switch (view.getId())
        {
            case R.id.common_dialog_cancel:
                if (cancelButton != null)
                {
                    cancelButton.click();
                }
                break;
            case R.id.common_dialog_confirm:
                if (okButton != null)
                {
                    okButton.click();
                }
                break;
        }
        // Runs for every click, so the dialog closes after the callback returns.
        dismiss();
    }
    
    /**
     * okBtnName is applied only in initViews, so a call after initViews has run changes the
     * callback but not the label.
     */
    public void setOkButton(String btnName, OkButton okButton){
        this.okBtnName = btnName;
        this.okButton = okButton;
    }
    
    /**
     * 触发取消事件
     */
    public interface CancelButton
    {
        void click();
    }

    /**
     * 触发确定事件
     */
    public interface OkButton
    {
        void click();
    }
    
    private int dip2px(Context context, float dipValue) {
    	final float scale = context.getResources().getDisplayMetrics().density;
    	return (int) (dipValue * scale + 0.5f);
	}

}
