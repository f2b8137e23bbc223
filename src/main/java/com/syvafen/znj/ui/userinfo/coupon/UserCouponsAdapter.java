package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 支付时选择优惠券和拾贝的两页ViewPager适配器，页面由调用者创建后传入。
 */
public class UserCouponsAdapter extends PagerAdapter {

    private Context mContext;
    private List<? extends View> mViews;

    public UserCouponsAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<? extends View> views) {
        this.mViews = views;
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
}
