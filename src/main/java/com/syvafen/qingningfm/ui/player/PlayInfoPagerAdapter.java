package com.syvafen.qingningfm.ui.player;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以View为页面的ViewPager适配器，每页一个标题，供标签栏显示
 */
public class PlayInfoPagerAdapter extends PagerAdapter {

	private List<View> mViews;
	private String[] mTitles;

	public PlayInfoPagerAdapter(List<View> views, String[] titles) {
		this.mViews = views;
		this.mTitles = titles;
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
		if (mTitles != null && position < mTitles.length) {
			return mTitles[position];
		}
		return "";
	}
}
