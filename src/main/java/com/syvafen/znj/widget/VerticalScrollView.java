/*
 * A ScrollView that will not take over a drag that moves more sideways than up or down, so such
 * drags stay with a horizontally scrolling child.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只拦截纵向滑动的ScrollView，横向滑动留给里面的横向滚动控件
 */
public class VerticalScrollView extends ScrollView
{
    private float mDownX;
    private float mDownY;

    public VerticalScrollView(Context context)
    {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // The down point is kept so later moves can be compared with it; the event still
            // reaches the ScrollView so it can track the gesture.
            mDownX = ev.getX();
            mDownY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // A mostly horizontal drag stays with the child.
            if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY))
            {
                // Example: after 30 px across and 10 px down, the child keeps the events; equal
                // distances go to the ScrollView.
                return false;
            }
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
