/*
 * Adds an optional GridView reference to ListViewAdapter for subclasses that need their grid.
 * setGridView only stores the reference and does not attach this adapter.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.widget.GridView;

/**
 * 网格适配器基类：与ListViewAdapter相同，另外可记住所在的GridView。
 */
public abstract class GridViewAdapter<T> extends ListViewAdapter<T> {

    protected GridView mGridView;

    public GridViewAdapter(Context context) {
        super(context);
    }

    public void setGridView(GridView gridView) {
        mGridView = gridView;
    }
}
