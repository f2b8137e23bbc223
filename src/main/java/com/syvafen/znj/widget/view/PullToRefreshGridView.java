/*
 * Supplies a GridView as the scrolling content of the pull-to-refresh base. The grid is built from
 * the layout's attributes. Pulling down is allowed only while its first item shows, and pulling up
 * only while its last item shows.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新、上拉加载的 GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView>
{
    public PullToRefreshGridView(Context context)
    {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs)
    {
        // The grid takes the XML attributes (numColumns, spacing ...) but not the outer view's id.
        GridView gridView = new GridView(context, attrs);
        gridView.setId(android.R.id.list);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        return isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        return isLastItemVisible(getRefreshableView());
    }
}
