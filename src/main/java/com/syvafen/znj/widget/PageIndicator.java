/*
 * Contract for an indicator that follows a ViewPager: it is bound to a pager, hears its page
 * changes, and can pass them on to another listener.
 */
package com.syvafen.znj.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    void notifyDataSetChanged();
}
