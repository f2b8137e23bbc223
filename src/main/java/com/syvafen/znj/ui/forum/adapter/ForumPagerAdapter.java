/*
 * Serves a fixed list of Views as ViewPager pages. Each view is added to the container when its
 * page is instantiated and removed when it is destroyed, and the view itself is the page key.
 * Titles are read from a parallel string list by position.
 */
package com.syvafen.znj.ui.forum.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以View为页面的ViewPager适配器，页标题取自标题列表（社区、收藏、消息等标签页共用）。
 */
public class ForumPagerAdapter extends PagerAdapter {

    protected List<? extends View> mViews;
    private List<String> mTitles;

    public ForumPagerAdapter(List<View> views, List<String> titles) {
        this.mViews = views;
        this.mTitles = titles;
    }

    @Override
    public int getCount() {
        // A null view list means zero pages, so instantiateItem is never asked for one.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View as its key, so comparing identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // The same View object is added again each time its page is instantiated, so it must not
        // be attached to another parent at that moment.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or too-short title list gives an empty title instead of an exception.
        if (mTitles != null && position < mTitles.size()) {
            return mTitles.get(position);
        }
        return "";
    }
}
