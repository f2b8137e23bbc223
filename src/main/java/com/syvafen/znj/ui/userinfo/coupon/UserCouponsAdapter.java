/*
 * Starts with no pages. setList accepts a list of any View subtype, replaces the base class's
 * mViews with it, and refreshes the pager.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.ui.forum.adapter.ForumPagerAdapter;

import java.util.List;

/**
 * 支付时选择优惠券和拾贝的两页ViewPager适配器，页面由调用者创建后传入。
 */
public class UserCouponsAdapter extends ForumPagerAdapter {

    public UserCouponsAdapter(Context context) {
        super(null, null);
    }

    public void setList(List<? extends View> views) {
        this.mViews = views;
        notifyDataSetChanged();
    }
}
