package com.syvafen.znj.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView>
{
    public PullToRefreshListView(Context context)
    {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs)
    {
        // The list takes the XML attributes (divider, selector ...) but not the outer view's id.
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // The pull header sits in the list as its first row, so callers count rows from 1.
        listView.addHeaderView(new android.view.View(context), null, false);
        // The header is added here, before any adapter can be set, as older Android versions
        // require. Being not selectable, row 0 takes no item clicks, and every adapter position is
        // one higher than its data index.
        return listView;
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
