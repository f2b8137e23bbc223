/*
 * Sets up its popup in the constructor, then gives the caller's single click listener to the three
 * card-type options found in the layout.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;

/**
 * 银行卡类型选择弹出框：借记卡、信用卡、其他
 */
public class RefundCardTypePopupWindow extends MyPopupWindow
{
    private View.OnClickListener listener;

    public RefundCardTypePopupWindow(Context context, int layoutId, View.OnClickListener listener)
    {
        super(context, layoutId);
        // This must be stored before the calls below, because bindLisener reads it. Every option
        // id must exist in the layout, or findViewById returns null.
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
        // The caller's listener reads the chosen card type from the view id.
        view.findViewById(R.id.refund_card_type_jieji).setOnClickListener(listener);
        view.findViewById(R.id.refund_card_type_xinyong).setOnClickListener(listener);
        view.findViewById(R.id.refund_card_type_other).setOnClickListener(listener);
    }
}
