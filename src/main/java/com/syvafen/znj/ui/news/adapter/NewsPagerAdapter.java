/*
 * Page titles come from a list of news categories parallel to the views, where category i names
 * view i. setList swaps both lists together. Because getItemPosition returns POSITION_NONE, the
 * pager drops and rebuilds every page on each refresh.
 */
package com.syvafen.znj.ui.news.adapter;

import android.view.View;

import com.syvafen.znj.logic.model.NewsCategotyItem;
import com.syvafen.znj.ui.forum.adapter.ForumPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻分类页的ViewPager适配器，每页一个分类，页标题为分类名称。
 */
public class NewsPagerAdapter extends ForumPagerAdapter {

    private ArrayList<NewsCategotyItem> mCategotyItems;

    public NewsPagerAdapter(List<View> views, ArrayList<NewsCategotyItem> categotyItems) {
        super(views, null);
        this.mCategotyItems = categotyItems;
    }

    /**
     * 分类重新加载后替换页面和分类，并刷新
     */
    public void setList(List<View> views, ArrayList<NewsCategotyItem> categotyItems) {
        this.mViews = views;
        this.mCategotyItems = categotyItems;
        notifyDataSetChanged();
    }

    /**
     * 页面整体替换过，所以旧页面一律重新创建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing list, a null category, a null name or a position past the end all give an
        // empty title instead of an exception.
        if (mCategotyItems != null && position < mCategotyItems.size()
                && mCategotyItems.get(position) != null
                && mCategotyItems.get(position).getCate_name() != null) {
            return mCategotyItems.get(position).getCate_name();
        }
        return "";
    }
}
