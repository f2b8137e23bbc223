/*
 * Builds the forum home screen: four tabs in a ViewPager with a tab indicator, plus a title-bar
 * button that opens a popup menu. onCreate fills the tab titles, then builds one page view per
 * title in the same order, so titles and views share indexes. The hot page loads its data once at
 * creation, while the attention and module pages request data each time their tab is selected. The
 * popup's search entry opens the search screen; its other two entries do nothing.
 */
package com.syvafen.znj.ui.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.forum.adapter.ForumPagerAdapter;
import com.syvafen.znj.ui.forum.attention.ForumAttentionPagerView;
import com.syvafen.znj.ui.forum.hot.ForumHotPagerView;
import com.syvafen.znj.ui.forum.module.ForumModulePagerView;
import com.syvafen.znj.ui.forum.my.ForumMyPagerView;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.widget.AbsListViewBaseActivity;
import com.syvafen.znj.widget.TabPageIndicator;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 论坛主界面<br>
 */
public class ForumActivity extends AbsListViewBaseActivity implements View.OnClickListener {

	private TabPageIndicator mTabPageIndicator;
	private ViewPager mViewPager;
	/**
	 * Tab titles in display order; each title's index is also its page's index in mViews and in
	 * the pager adapter.
	 */
	private ArrayList<String> mCategoryItems = new ArrayList<String>();
	private List<View> mViews;
	private TitlePopupWindow popupWindow;
	private View rightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initForumCategory uses mViewPager and mTabPageIndicator, so it must run after initViews
		// has set them, and after initCategoryList has filled the titles it loops over.
		initCategoryList();
		initForumCategory();
	}

	private void initCategoryList() {
		mCategoryItems.add("热点");
		mCategoryItems.add("版块");
		mCategoryItems.add("关注");
		mCategoryItems.add("我的");
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.forum),
				R.drawable.news_share_icon, false, false);
		CommonTitleUtil.initAdView(this, "11");
		rightView = findViewById(R.id.common_title_right);
		mViewPager = (ViewPager) findViewById(R.id.forum_viewpager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.forum_title_indicator);
		popupWindow = new TitlePopupWindow(mContext,
				new TitlePopupWindow.onViewClickListener() {
					
					@Override
					public void onSearchViewClick() {
						Intent intent = new Intent(mContext,
								SearchMenuActivity.class);
						// Passes 3 as the position extra to the search screen.
						intent.putExtra("position", 3);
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
		rightView.setOnClickListener(this);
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
		// The null check covers a destroy that happens before any page view was built; the list is
		// dropped after clearing.
		if (mViews != null) {
			mViews.clear();
			mViews = null;
		}
	}

	private void initForumCategory() {
		for (int i = 0; i < mCategoryItems.size(); i++) {
			if (mViews == null) {
				mViews = new ArrayList<View>();
			}
			String title = mCategoryItems.get(i);
			// Titles are matched by exact text; each title must hit one branch so that mViews
			// stays index-aligned with mCategoryItems.
			if ("热点".equals(title)) {
				ForumHotPagerView hotPagerView = new ForumHotPagerView(mContext);
				// Only the hot page fetches here; the attention and module pages wait until their
				// tab is selected, and the my page never requests from this class.
				hotPagerView.initParamsMap();
				hotPagerView.requestData();
				mViews.add(hotPagerView);
			} else if ("关注".equals(title)) {
				ForumAttentionPagerView attentionPagerView = new ForumAttentionPagerView(
						mContext);
				mViews.add(attentionPagerView);
			} else if ("版块".equals(title)) {
				ForumModulePagerView forumModulePagerView = new ForumModulePagerView(
						mContext);
				mViews.add(forumModulePagerView);
			} else if ("我的".equals(title)) {
				ForumMyPagerView forumMyPagerView = new ForumMyPagerView(
						mContext);
				mViews.add(forumMyPagerView);
			}
		}
		mViewPager.setAdapter(new ForumPagerAdapter(mViews, mCategoryItems));
		mTabPageIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Guards against a position past the title list; mViews is read at the same index,
				// e.g. position 1 gives the module title and the ForumModulePagerView built for
				// it.
				if (mCategoryItems != null && mCategoryItems.size() > position) {
					String title = mCategoryItems.get(position);
					View view = mViews.get(position);
					if ("关注".equals(title)) {
						ForumAttentionPagerView attentionPagerView = (ForumAttentionPagerView) view;
						// Runs on every selection of this tab, so its data is requested again each
						// time it is shown.
						attentionPagerView.setInit(false);
						attentionPagerView.requestData();
					} else if ("版块".equals(title)) {
						ForumModulePagerView forumModulePagerView = (ForumModulePagerView) view;
						forumModulePagerView.setInit(false);
						forumModulePagerView.requestData();
					}
				}
				// Keeps the indicator in step when the page changes by swipe.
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
		// Records the click through NBSEventTrace before the view id is dispatched.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.common_title_right:
			// The popup drops down anchored below the whole title layout, not below the button
			// that was tapped.
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		default:
			break;
		}
	}
}
