package com.syvafen.znj.ui.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.syvafen.znj.logic.model.NewsCategotyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻分类页的ViewPager适配器，每页一个分类，页标题为分类名称。
 */
public class NewsPagerAdapter extends PagerAdapter {

    private List<View> mViews;
    private ArrayList<NewsCategotyItem> mCategotyItems;

    public NewsPagerAdapter(List<View> views, ArrayList<NewsCategotyItem> categotyItems) {
        this.mViews = views;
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

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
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
        if (mCategotyItems != null && position < mCategotyItems.size()
                && mCategotyItems.get(position) != null
                && mCategotyItems.get(position).getCate_name() != null) {
            return mCategotyItems.get(position).getCate_name();
        }
        return "";
    }
}
