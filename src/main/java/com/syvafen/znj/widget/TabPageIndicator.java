/*
 * Shows one tappable text tab per page of a bound ViewPager and keeps the tab selection and the
 * pager position in step. setViewPager registers this view as the pager's page-change listener and
 * builds the tabs through notifyDataSetChanged. From then on, both a tab click and a page swipe
 * end in setCurrentItem, which moves the pager, recolors every tab and scrolls the chosen tab
 * toward the middle. Pager events are passed on to the listener given to setOnPageChangeListener,
 * because this view takes the pager's only listener slot.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签页指示器：按 ViewPager 适配器的 getPageTitle 生成一排标签，点击标签切换页面，
 * 选中的标签显示为红色并滚动到可见位置。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator
{
    /** 标签不多时平分整行宽度 */
    private static final int MAX_FILL_TABS = 5;

    private static final int COLOR_SELECTED = 0xffe70010;
    private static final int COLOR_NORMAL = 0xff333333;

    /**
     * Holds only the tabs, in page order, so a child's index equals its page index; the subclass
     * reads it directly.
     */
    protected final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Last selected page; it is kept across rebuilds and clamped when the page count shrinks.
     */
    private int mSelectedTabIndex;

    private final OnClickListener mTabClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The tag is the Integer page index set in addTab.
            int newSelected = (Integer) view.getTag();
            setCurrentItem(newSelected);
        }
    };

    public TabPageIndicator(Context context)
    {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the tab row to at least the scroll view's width, which the
        // weighted tabs from addTab need in order to share it out.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view)
    {
        // Binding the same pager again does nothing, so the tabs are not rebuilt and the listener
        // is not set twice.
        if (mViewPager == view)
        {
            return;
        }
        // The pager must have its adapter before it is bound; otherwise this throws and no field
        // is changed.
        if (view.getAdapter() == null)
        {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        // This replaces any listener already on the pager, so outside listeners must go through
        // setOnPageChangeListener to keep getting events.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition)
    {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item)
    {
        // Before a pager is bound there are no tabs to style, so the call is ignored and the index
        // is not stored.
        if (mViewPager == null)
        {
            return;
        }
        mSelectedTabIndex = item;
        // The pager may answer with onPageSelected, which comes back here with the same index; the
        // styling below gives the same result the second time.
        mViewPager.setCurrentItem(item);
        int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++)
        {
            View child = mTabLayout.getChildAt(i);
            // Example: with four tabs and item 2, only the third tab is selected and red; an index
            // outside 0..count-1 leaves every tab unselected and nothing scrolls.
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (child instanceof TextView)
            {
                ((TextView) child).setTextColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
            }
            if (isSelected)
            {
                animateToTab(child);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        mListener = listener;
    }

    /**
     * 按适配器重新生成标签
     */
    @Override
    public void notifyDataSetChanged()
    {
        // Nothing to show before a pager is bound.
        if (mViewPager == null || mViewPager.getAdapter() == null)
        {
            return;
        }
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++)
        {
            CharSequence title = adapter.getPageTitle(i);
            // A missing title becomes empty text, so each page still gets a tab; five or fewer
            // pages share the row width equally, while more pages keep their natural width and
            // scroll.
            addTab(i, title == null ? "" : title, count <= MAX_FILL_TABS);
        }
        // Example: a selected index of 6 with 4 pages becomes 3; with 0 pages it becomes -1 and no
        // tab is selected.
        if (mSelectedTabIndex >= count)
        {
            mSelectedTabIndex = count - 1;
        }
        if (count > 0)
        {
            // Math.max turns a -1 left by an earlier empty adapter back into page 0.
            setCurrentItem(Math.max(mSelectedTabIndex, 0));
        }
        requestLayout();
    }

    private void addTab(int index, CharSequence text, boolean fill)
    {
        TextView tabView = new TextView(getContext());
        tabView.setTag(index);
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);
        tabView.setGravity(Gravity.CENTER);
        tabView.setSingleLine(true);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tabView.setTextColor(COLOR_NORMAL);
        // 12 dp of side padding in pixels, which is 24 px at density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tabView.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams lp = fill
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTabLayout.addView(tabView, lp);
    }

    /**
     * 滚动使选中的标签居中
     */
    private void animateToTab(final View tabView)
    {
        // Posting waits for the pending layout, so getLeft and getWidth reflect the rebuilt tabs.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                // Example: for a tab at left 400 and width 100 in a 300 px wide view, the target
                // is 400 - (300 - 100) / 2 = 300.
                int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (mListener != null)
        {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (mListener != null)
        {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        // A swipe updates the tabs first, and the outside listener is told after that.
        setCurrentItem(position);
        if (mListener != null)
        {
            mListener.onPageSelected(position);
        }
    }
}
