/*
 * Hosts the favourites screen: a ViewPager with one page view per category, tabs driven by
 * TabPageIndicator, and a title menu popup. Five category titles are added in a fixed order, and
 * then one page view is built per title in that same order, so the same index in mCategoryItems
 * and mViews names the same page. The news page loads its data as soon as it is built. The other
 * pages reset their parameters and call requestData each time they are selected, and whichever
 * page is current re-sends its request on every resume. initForumCategory uses the pager and
 * indicator that only initViews looks up, so initViews must have run before it.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.forum.adapter.ForumPagerAdapter;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.widget.AbsListViewBaseActivity;
import com.syvafen.znj.widget.TabPageIndicator;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:CollectActivity.java
 * @Description:收藏页
 */
public class CollectActivity extends AbsListViewBaseActivity implements View.OnClickListener {
	// 功能分类
	private ArrayList<String> mCategoryItems = new ArrayList<String>();

	/**
	 * Page views in the same order as mCategoryItems; built in initForumCategory, then cleared and
	 * set to null in onDestroy.
	 */
	private List<View> mViews;
	private ViewPager mViewPager;
	private TabPageIndicator mTabPageIndicator;
	/**
	 * Menu shown under the title bar when the right title button is tapped; its search entry opens
	 * SearchMenuActivity with position 0.
	 */
	private TitlePopupWindow popupWindow;
	private View titleRightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The titles must be in place first, because initForumCategory builds one page per title
		// and would build none from an empty list.
		initCategoryList();
		initForumCategory();
	}

	/**
	 * Appends the five titles in tab order; it is only called from onCreate, so each title appears
	 * once.
	 */
	private void initCategoryList(){
		mCategoryItems.add("资讯");
		mCategoryItems.add("广播");
		mCategoryItems.add("实惠");
		mCategoryItems.add("精选");
		mCategoryItems.add("社区");
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_my_fav), R.drawable.news_share_icon, false, false);
		CommonTitleUtil.initAdView(this, "10000");
		mViewPager = (ViewPager)findViewById(R.id.forum_viewpager);
		mTabPageIndicator =(TabPageIndicator)findViewById(R.id.forum_title_indicator);
		titleRightView = findViewById(R.id.common_title_right);
		popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {
			
			@Override
			public void onSearchViewClick() {
				Intent intent = new Intent(mContext, SearchMenuActivity.class);
				intent.putExtra("position", 0);
				startActivity(intent);
			}
			
			@Override
			public void onMineViewClick() {
			}
			
			@Override
			public void onHomeViewClick() {
			}
		});
	}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.forum_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mViews is only created inside the category loop, so it can still be null here.
		if (mViews != null) {
			mViews.clear();
			mViews = null;
		}
	}

	private void initForumCategory() {
		// 加载收藏分类页面
		for (int i = 0; i < mCategoryItems.size(); i++) {
			// The list is created on the first title, so with no titles mViews would still be null
			// when handed to the adapter.
			if (mViews == null) {
				mViews = new ArrayList<View>();
			}
			String title = mCategoryItems.get(i);
			if ("资讯".equals(title)) {
				// Only the news page requests data at creation, because page 0 is shown first and
				// onPageSelected below has no branch for it.
				CollectNewsPagerView collectPagerView = new CollectNewsPagerView(mContext);
				collectPagerView.initParamsMap();
				collectPagerView.requestData();
				mViews.add(collectPagerView);
			} else if ("广播".equals(title)) {
				CollectRadioPagerView radioPagerView = new CollectRadioPagerView(mContext);
				mViews.add(radioPagerView);
			} else if ("实惠".equals(title)) {
				CollectDiscountPagerView collectDiscountPagerView = new CollectDiscountPagerView(mContext);
				mViews.add(collectDiscountPagerView);
			} else if ("精选".equals(title)) {
				CollectCheapPagerView collectCheapPagerView = new CollectCheapPagerView(mContext);
				mViews.add(collectCheapPagerView);
			} else if ("社区".equals(title)) {
				CollectForumPagerView collectForumPagerView = new CollectForumPagerView(mContext);
				mViews.add(collectForumPagerView);
			}
		}

		// Both lists go to the adapter together, which is why their order must match.
		ForumPagerAdapter forumPagerAdapter = new ForumPagerAdapter(mViews, mCategoryItems);
		mViewPager.setAdapter(forumPagerAdapter);
		mTabPageIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);

		// On each selection the page at that index resets its parameters and calls requestData.
		// For the 精选 page, requestData only sends once, guarded by its isInit flag, so later
		// selections just set its pageNum back to 1.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
			public void onPageSelected(int position) {
                // The size check keeps position inside both lists, which were filled with the same
                // number of entries in the same order.
                if(mCategoryItems != null && mCategoryItems.size() > position) {
                    String title = mCategoryItems.get(position);
                    View view  = mViews.get(position);
                    if ("广播".equals(title)) {
                        CollectRadioPagerView radioPagerView = (CollectRadioPagerView)view;
                        radioPagerView.initParamsMap();
                        radioPagerView.requestData();
                    } else if ("实惠".equals(title)) {
                        CollectDiscountPagerView collectDiscountPagerView = (CollectDiscountPagerView)view;
                        collectDiscountPagerView.initParamsMap();
                        collectDiscountPagerView.requestData();
                    } else if ("精选".equals(title)) {
                        CollectCheapPagerView collectCheapPagerView = (CollectCheapPagerView)view;
                        collectCheapPagerView.initParamsMap();
                        collectCheapPagerView.requestData();
                    } else if ("社区".equals(title)) {
                        CollectForumPagerView collectForumPagerView = (CollectForumPagerView)view;
                        collectForumPagerView.initParamsMap();
                        collectForumPagerView.requestData();
                    }
                }
                mTabPageIndicator.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the right title button is handled; the popup is anchored below the whole title
		// layout rather than below the button.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.common_title_right:
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resending on resume refreshes only the current page; for example, coming back to tab 3
		// (精选) calls its sendRequest with the parameters it already holds, while pages off screen
		// keep their old data.
		if (mViews != null && mCategoryItems != null) {
			int position = mViewPager.getCurrentItem();
			if (mCategoryItems.size() > position) {
				String title = mCategoryItems.get(position);
				View view  = mViews.get(position);
				// The news page at position 0 is refreshed here as well.
				if ("资讯".equals(title)) {
					CollectNewsPagerView newsPagerView = (CollectNewsPagerView)view;
					newsPagerView.sendRequest();
				} else if ("广播".equals(title)) {
					CollectRadioPagerView radioPagerView = (CollectRadioPagerView)view;
					radioPagerView.sendRequest();
				} else if ("实惠".equals(title)) {
					CollectDiscountPagerView collectDiscountPagerView = (CollectDiscountPagerView)view;
					collectDiscountPagerView.sendRequest();
				} else if ("精选".equals(title)) {
					CollectCheapPagerView collectCheapPagerView = (CollectCheapPagerView)view;
					collectCheapPagerView.sendRequest();
				} else if ("社区".equals(title)) {
					CollectForumPagerView collectForumPagerView = (CollectForumPagerView)view;
					collectForumPagerView.sendRequest();
				}
			}
		}
	}

}
