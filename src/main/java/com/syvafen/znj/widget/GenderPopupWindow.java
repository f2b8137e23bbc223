/*
 * A popup with two buttons whose labels come from the first two entries of contentStrings. Clicks
 * on either button go to one caller listener, which can tell the buttons apart by view id.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.syvafen.znj.R;

public class GenderPopupWindow extends MyPopupWindow {
    private Button man;
    private Button woman;
    private View.OnClickListener listener;
    private String[] contentStrings;
    public GenderPopupWindow(Context mContext, int layoutId, View.OnClickListener listener, String[] contentStrings) {
        super(mContext, layoutId);
        this.listener = listener;
        // contentStrings must hold at least two entries, since initViews reads indexes 0 and 1.
        this.contentStrings = contentStrings;
        initPopupWindow();
        initViews();
        bindLisener();
    }

    @Override
    public void initViews() {
        man = (Button) view.findViewById(R.id.man_button);
        woman = (Button) view.findViewById(R.id.woman_button);
        man.setText(contentStrings[0]);
        woman.setText(contentStrings[1]);
    }

    @Override
    public void bindLisener() {
        man.setOnClickListener(listener);
        woman.setOnClickListener(listener);
    }
}
