/*
 * Runs the guide: a ViewPager shows one full-screen image for each entry in GUIDE_IMAGES, and the
 * start button appears only on the last page. The user leaves through that button, or by dragging
 * on the last page and letting it settle there. The page-change listener detects that case by
 * setting isDraggingLastPage at DRAGGING and checking it at IDLE. Both paths end in
 * startHomeActivity.
 */
package com.syvafen.znj.ui.load;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.home.HomeActivity;

/**
 * 首次启动的引导页：几张引导图左右滑动，最后一页点“立即体验”或继续向左滑进入首页。
 */
public class GuideViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page order and page count come from this array; its last index decides where the start
     * button appears.
     */
    private static final int[] GUIDE_IMAGES = { R.drawable.guide_page_one,
            R.drawable.guide_page_two, R.drawable.guide_page_three };

    private ViewPager mViewPager;
    private View mStartView;

    /** 在最后一页向左拖动 **/
    private boolean isDraggingLastPage = false;

    @Override
    public int getActivityLayout() {
        return R.layout.guide_view_activity;
    }

    @Override
    public void getBundle() {
    }

    @Override
    public void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        mStartView = findViewById(R.id.guide_start_button);
        // Hidden until onPageSelected reports the last page.
        mStartView.setVisibility(View.GONE);
    }

    @Override
    public void initAdapter() {
        mViewPager.setAdapter(new GuidePagerAdapter());
    }

    @Override
    public void bindListener() {
        mStartView.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three images, the button shows only at position 2.
                mStartView.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Read at each state change, so at IDLE it is the page the pager settled on. A
                // drag back to the previous page settles elsewhere and does not exit.
                boolean onLastPage = mViewPager.getCurrentItem() == GUIDE_IMAGES.length - 1;
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Records whether the drag began on the last page; a drag that starts
                    // elsewhere never triggers the exit.
                    isDraggingLastPage = onLastPage;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // 在最后一页拖动后仍停在最后一页，即向左划出了最后一页
                    if (isDraggingLastPage && onLastPage) {
                        startHomeActivity();
                    }
                    // Reset at every IDLE so the next drag starts fresh.
                    isDraggingLastPage = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.guide_start_button) {
            startHomeActivity();
        }
    }

    private void startHomeActivity() {
        // Both the button and the swipe can reach this method; the isFinishing check keeps a
        // second call from opening HomeActivity twice.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return GUIDE_IMAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView, added to the container and returned as its own key.
            // isViewFromObject compares keys by identity, and destroyItem removes the view.
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(GUIDE_IMAGES[position]);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
