/*
 * Pages through the local image paths in the "imageUrlList" extra, starting at "index", with a
 * "current/total" counter. When "isDelete" is true and the list is not empty, the title's right
 * button ends the screen with RESULT_DELETE and the current page in "position". This screen
 * removes nothing itself. Each page decodes its bitmap at screen size when the page is created.
 */
package com.syvafen.znj.ui.forum.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.photo.Photoutil;
import com.syvafen.znj.util.CommonTitleUtil;

import java.util.ArrayList;

/**
 * 本地图片大图浏览：左右滑动查看，带isDelete时可删除当前图片，
 * 删除以结果码2000返回，position为被删除图片的位置。
 */
public class ImagesLocalActivity extends BaseActivity implements View.OnClickListener {

    /** 删除图片的结果码 **/
    public static final int RESULT_DELETE = 2000;

    private ViewPager mViewPager;
    private TextView mIndexTextView;
    private View rightView;

    private ArrayList<String> imageUrlList = new ArrayList<String>();
    private int index = 0;
    private boolean isDelete = false;

    @Override
    public int getActivityLayout() {
        return R.layout.images_local_activity;
    }

    @Override
    public void getBundle() {
        Intent intent = getIntent();
        // Missing extras fall back to no deleting, page 0 and an empty list.
        isDelete = intent.getBooleanExtra("isDelete", false);
        index = intent.getIntExtra("index", 0);
        ArrayList<String> list = intent.getStringArrayListExtra("imageUrlList");
        if (list != null) {
            imageUrlList = list;
        }
        // An index outside the list resets to the first page; for example, 5 with three images
        // becomes 0.
        if (index < 0 || index >= imageUrlList.size()) {
            index = 0;
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "图片预览", "删除", false, !isDelete);
        rightView = findViewById(R.id.common_title_right);
        mViewPager = (ViewPager) findViewById(R.id.images_local_viewpager);
        mIndexTextView = (TextView) findViewById(R.id.images_local_index);
    }

    @Override
    public void initAdapter() {
        mViewPager.setAdapter(new LocalImagePagerAdapter());
        // The counter for the starting page is set directly here; after that, onPageSelected keeps
        // it current.
        mViewPager.setCurrentItem(index);
        showIndex(index);
    }

    @Override
    public void bindListener() {
        rightView.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // Positions start at zero, so the third of five images reads "3/5".
        mIndexTextView.setText((position + 1) + "/" + imageUrlList.size());
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Does nothing when deleting is off or there is no image left to delete.
        if (v.getId() == R.id.common_title_right && isDelete && !imageUrlList.isEmpty()) {
            Intent intent = new Intent();
            // The page index is read from the pager at click time, so it reflects any swiping
            // since the screen opened.
            intent.putExtra("position", mViewPager.getCurrentItem());
            setResult(RESULT_DELETE, intent);
            finish();
        }
    }

    /**
     * 每页一张本地图片，按屏幕大小缩小后显示
     */
    private class LocalImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Decoded against the screen size held in GlobalVariable; a null result falls back to
            // the default square placeholder.
            Bitmap bitmap = Photoutil.revitionImageSize(imageUrlList.get(position),
                    GlobalVariable.screenWidth, GlobalVariable.screenHeight);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.lhyz_default_square);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the ImageView is removed; a page scrolled back into range is decoded again in
            // instantiateItem.
            container.removeView((View) object);
        }
    }
}
