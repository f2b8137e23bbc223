/*
 * A small popup, 120 by 150 dp, that shows one text and hands clicks on it to the caller's
 * listener.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.util.Util;

public class EventPopupWindow extends MyPopupWindow {
    private TextView oneView;
    private String content;
    private View.OnClickListener listener;

    public EventPopupWindow(Context mContext, int layoutId, String content, View.OnClickListener listener) {
        super(mContext, layoutId);
        // Both fields are set before initViews and bindLisener, which read them.
        this.content = content;
        this.listener = listener;
        // Util.dpToPixel converts the sizes from dp to pixels before the window is built.
        initPopupWindow(Util.dpToPixel(mContext, 120),Util.dpToPixel(mContext, 150));
        initViews();
        bindLisener();
    }

    @Override
    public void initViews() {
        oneView = (TextView) view.findViewById(R.id.content_view);
        oneView.setText(content);
    }

    @Override
    public void bindLisener() {
        oneView.setOnClickListener(listener);
    }
}
