package com.syvafen.znj.ui.cutprice.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;

import java.util.List;

/**
 * 砍价分类页的ViewPager适配器，每页一个分类，页标题为分类名称。页面列表可为空。
 */
public class CutPricePagerAdapter extends PagerAdapter {

    private List<View> mViews;
    private List<DiscountMainHeadModuleItem> mCategoryList;

    public CutPricePagerAdapter(List<View> views, List<DiscountMainHeadModuleItem> categoryList) {
        this.mViews = views;
        this.mCategoryList = categoryList;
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

    @Override
    public CharSequence getPageTitle(int position) {
        if (mCategoryList != null && position < mCategoryList.size()
                && mCategoryList.get(position) != null
                && mCategoryList.get(position).getName() != null) {
            return mCategoryList.get(position).getName();
        }
        return "";
    }
}
