/*
 * Pages come from the inherited view list, and titles come from the matching category by position.
 * The title is the category name, or an empty string when that category is missing or nameless.
 */
package com.syvafen.znj.ui.cutprice.adapter;

import android.view.View;

import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;
import com.syvafen.znj.ui.forum.adapter.ForumPagerAdapter;

import java.util.List;

/**
 * 砍价分类页的ViewPager适配器，每页一个分类，页标题为分类名称。页面列表可为空。
 */
public class CutPricePagerAdapter extends ForumPagerAdapter {

    private List<DiscountMainHeadModuleItem> mCategoryList;

    public CutPricePagerAdapter(List<View> views, List<DiscountMainHeadModuleItem> categoryList) {
        // The parent's title list is null because getPageTitle here never reads it.
        super(views, null);
        this.mCategoryList = categoryList;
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
