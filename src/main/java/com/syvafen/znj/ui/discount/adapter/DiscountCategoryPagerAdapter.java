/*
 * Pages are prebuilt Views with no titles; each page title is an empty string because the title
 * list is null.
 */
package com.syvafen.znj.ui.discount.adapter;

import android.view.View;

import com.syvafen.znj.ui.forum.adapter.ForumPagerAdapter;

import java.util.List;

/**
 * 分类宫格分页的ViewPager适配器，每页是一个已经填好数据的View。
 */
public class DiscountCategoryPagerAdapter extends ForumPagerAdapter {

    public DiscountCategoryPagerAdapter(List<View> pagerList) {
        super(pagerList, null);
    }
}
