/*
 * Draws one equal-width text tab per ViewPager page inside a horizontal scroll view and keeps the
 * tab and the page in step in both directions. setViewPager installs a page listener and builds
 * the tabs, and notifyDataSetChanged rebuilds them from the adapter. setCurrentItem clamps the
 * index, moves the pager if it is on a different page, recolours every tab and scrolls the chosen
 * tab toward the centre.
 */
package com.syvafen.qingningfm.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;

/**
 * 与ViewPager绑定的标签栏：每页一个标签，标题取自PagerAdapter.getPageTitle
 */
public class MyTabPageIndicator extends HorizontalScrollView {

	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private int mSelectedIndex = 0;

	public MyTabPageIndicator(Context context) {
		super(context);
		init(context);
	}

	public MyTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		// With fill viewport set, a few tabs stretch across the full width, while more tabs
		// scroll.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 绑定ViewPager并按其页数生成标签。
	 * Callers that set their own page listener afterwards must call setCurrentItem from it.
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// setOnPageChangeListener holds a single listener, so a caller who sets their own later
		// replaces this one.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentItem(position);
			}
		});
		notifyDataSetChanged();
	}

	/**
	 * 重新生成标签
	 */
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		// Without a pager or an adapter, the tabs are simply cleared.
		PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		// Converts 40dp to pixels; for example, at density 2.0 this gives 80 px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// setCurrentItem then finds the pager already on index and does not move it
					// again.
					mViewPager.setCurrentItem(index);
					setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, height, 1));
		}
		// Reselects the pager's current page so a rebuild keeps the selection.
		setCurrentItem(mViewPager.getCurrentItem());
	}

	/**
	 * 选中标签并切换到对应页
	 */
	public void setCurrentItem(int item) {
		int count = mTabLayout.getChildCount();
		if (count == 0) {
			return;
		}
		// Clamps into range: with 4 tabs, item 7 becomes 3 and -2 becomes 0.
		mSelectedIndex = Math.max(0, Math.min(item, count - 1));
		// The inequality check stops this method and the pager's listener from calling each other
		// endlessly.
		if (mViewPager != null && mViewPager.getCurrentItem() != mSelectedIndex) {
			mViewPager.setCurrentItem(mSelectedIndex);
		}
		for (int i = 0; i < count; i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == mSelectedIndex;
			tab.setSelected(selected);
			tab.setTextColor(getResources().getColor(selected ? R.color.green_22ac38_color : R.color.black_666666_color));
			tab.setBackgroundColor(getResources().getColor(selected ? R.color.white_color : R.color.gray_ededed_color));
		}
		final View selectedTab = mTabLayout.getChildAt(mSelectedIndex);
		// Posted so the tab's position and width come from a finished layout. Example: a view
		// width of 400, a tab left of 500 and a tab width of 100 give a scroll x of 500 - 150 =
		// 350, which centres the tab.
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
			}
		});
	}
}
