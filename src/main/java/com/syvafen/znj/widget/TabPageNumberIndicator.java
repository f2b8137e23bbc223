/*
 * Adds a small red dot to the second tab after every tab rebuild, shown only while the
 * application's hasUnRead flag equals "1". The dot changes only when notifyDataSetChanged runs
 * again.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvafen.znj.ZNJApplication;

/**
 * 消息页的标签指示器：推送消息有未读时，在通知标签上显示红点
 */
public class TabPageNumberIndicator extends TabPageIndicator
{
    /** 显示未读红点的标签：第0页是私信，第1页是推送通知 */
    private static final int UNREAD_TAB_INDEX = 1;

    public TabPageNumberIndicator(Context context)
    {
        super(context);
    }

    public TabPageNumberIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 重新生成标签，并按 ZNJApplication.hasUnRead 显示或隐藏红点
     */
    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // With fewer than two tabs there is no tab to mark.
        if (mTabLayout.getChildCount() <= UNREAD_TAB_INDEX)
        {
            return;
        }
        TextView tab = (TextView) mTabLayout.getChildAt(UNREAD_TAB_INDEX);
        if ("1".equals(ZNJApplication.getInstance().hasUnRead))
        {
            // The dot is an 8 dp circle, which is 16 px at density 2. It is drawn to the right of
            // the text with a gap of half its size.
            int size = (int) (8 * getResources().getDisplayMetrics().density);
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(0xffe70010);
            dot.setIntrinsicWidth(size);
            dot.setIntrinsicHeight(size);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
            tab.setCompoundDrawablePadding(size / 2);
        }
        else
        {
            // Any other flag value, including null, clears a dot left by an earlier rebuild.
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
