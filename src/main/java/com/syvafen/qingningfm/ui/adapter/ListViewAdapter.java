/*
 * Adds a selected-position field to the shared znj list adapter. setCurrentSelectedPosition stores
 * the position and calls notifyDataSetChanged, so the subclasses' getView can redraw the
 * highlight.
 */
package com.syvafen.qingningfm.ui.adapter;

import android.content.Context;

/**
 * 电台列表适配器基类：保存数据列表、上下文和布局填充器，子类只需实现getView。
 */
public abstract class ListViewAdapter<T> extends com.syvafen.znj.ui.adapter.ListViewAdapter<T> {

    /** 当前选中的位置，默认第一项 **/
    protected int currentSelectedPosition = 0;

    public ListViewAdapter(Context context) {
        super(context);
    }

    /**
     * 设置选中位置并刷新列表
     */
    public void setCurrentSelectedPosition(int position) {
        currentSelectedPosition = position;
        notifyDataSetChanged();
    }
}
