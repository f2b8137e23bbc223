/*
 * Sets the scroll listener on the subclass's list each time the activity resumes. The list must be
 * assigned before onResume runs, or it gets no listener until the next resume.
 */
package com.syvafen.znj.widget;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.syvafen.znj.ui.BaseActivity;

/**
 * 列表界面基类：子类把列表赋给 listView 后，滚动（默认只在快速滑动）时暂停图片加载。
 */
public abstract class AbsListViewBaseActivity extends BaseActivity
{
    protected AbsListView listView;

    /**
     * These two flags are read only when the listener is built in onResume.
     */
    protected boolean pauseOnScroll = false;

    protected boolean pauseOnFling = true;

    @Override
    protected void onResume()
    {
        super.onResume();
        applyScrollListener();
    }

    private void applyScrollListener()
    {
        if (listView != null)
        {
            listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                    pauseOnScroll, pauseOnFling));
        }
    }
}
