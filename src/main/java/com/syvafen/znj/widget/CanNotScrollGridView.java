/*
 * Measures the grid at the full height of its content.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不能滚动的GridView：按全部内容的高度显示，用在可滚动的父布局里
 */
public class CanNotScrollGridView extends GridView
{
    public CanNotScrollGridView(Context context)
    {
        super(context);
    }

    public CanNotScrollGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Integer.MAX_VALUE >> 2 is the largest size the 30 size bits of a MeasureSpec can hold.
        // Passing it as AT_MOST makes the grid measure all of its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
