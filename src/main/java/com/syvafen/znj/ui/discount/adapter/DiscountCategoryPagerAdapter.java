package com.syvafen.znj.ui.discount.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 分类宫格分页的ViewPager适配器，每页是一个已经填好数据的View。
 */
public class DiscountCategoryPagerAdapter extends PagerAdapter {

    private List<View> mPagerList;

    public DiscountCategoryPagerAdapter(List<View> pagerList) {
        this.mPagerList = pagerList;
    }

    @Override
    public int getCount() {
        return mPagerList == null ? 0 : mPagerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mPagerList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
