/*
 * Fills the BaseActivity hooks to show a list of image URLs as full-screen pages. getBundle reads
 * and checks the starting index and the URL list from the intent, and initViews finds the pager
 * and the counter label. initAdapter attaches the adapter and jumps to the start page, and
 * bindListener keeps the counter in step with page changes. The pager that initViews finds must
 * exist before initAdapter uses it.
 */
package com.syvafen.znj.album;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 网络图片大图浏览：从index开始左右滑动查看imageUrlList中的图片，点击图片关闭。
 */
public class ViewPagerAlbumActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView mIndexTextView;

    /**
     * Stays empty unless the intent supplies a list, so a missing extra gives zero pages.
     */
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    /**
     * Zero-based page to open first.
     */
    private int index = 0;

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            finish();
        }
    };

    @Override
    public int getActivityLayout() {
        return R.layout.view_pager_album_activity;
    }

    @Override
    public void getBundle() {
        Intent intent = getIntent();
        index = intent.getIntExtra("index", 0);
        ArrayList<String> list = intent.getStringArrayListExtra("imageUrlList");
        if (list != null) {
            imageUrlList = list;
        }
        // An index outside the list falls back to the first page, and with an empty list every
        // index does.
        if (index < 0 || index >= imageUrlList.size()) {
            index = 0;
        }
    }

    @Override
    public void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.album_viewpager);
        mIndexTextView = (TextView) findViewById(R.id.album_index_textview);
    }

    @Override
    public void initAdapter() {
        mViewPager.setAdapter(new AlbumPagerAdapter());
        mViewPager.setCurrentItem(index);
        // Sets the counter for the starting page without relying on a page-change callback.
        showIndex(index);
    }

    @Override
    public void bindListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // Counts from one for display, so position 2 of 5 URLs shows 3/5.
        mIndexTextView.setText((position + 1) + "/" + imageUrlList.size());
    }

    /**
     * 每页一张网络图片
     */
    private class AlbumPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so comparing identity
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page builds a new ImageView, and tapping it closes the album.
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(closeListener);
            ImageLoader.getInstance().displayImage(imageUrlList.get(position), imageView,
                    ZNJApplication.getInstance().options);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }
}
