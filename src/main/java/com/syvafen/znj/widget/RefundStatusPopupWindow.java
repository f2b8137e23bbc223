/*
 * Sets up its popup in the constructor, then gives the caller's single click listener to the four
 * status options found in the layout.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;

/**
 * 退款记录状态筛选弹出框：所有状态、退款成功、申请失败、处理中
 */
public class RefundStatusPopupWindow extends MyPopupWindow
{
    private View.OnClickListener listener;

    public RefundStatusPopupWindow(Context context, int layoutId, View.OnClickListener listener)
    {
        super(context, layoutId);
        // This must be stored before the calls below, because bindLisener reads it. All four
        // option ids must exist in the layout, or findViewById returns null.
        this.listener = listener;
        initPopupWindow();
        initViews();
        bindLisener();
    }

    @Override
    public void initViews()
    {
    }

    @Override
    public void bindLisener()
    {
        // The caller's listener reads the chosen status from the view id.
        view.findViewById(R.id.refund_all).setOnClickListener(listener);
        view.findViewById(R.id.refund_success).setOnClickListener(listener);
        view.findViewById(R.id.refund_failture).setOnClickListener(listener);
        view.findViewById(R.id.refund_dealing).setOnClickListener(listener);
    }
}
