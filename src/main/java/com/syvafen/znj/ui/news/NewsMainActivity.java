/*
 * Hosts the news screen: a ViewPager with a tab indicator whose pages are built from news
 * categories fetched from the server. onCreate posts the category request, and mCategotyHander
 * stores the reply and calls initNewsCategory. That method builds one page per category: a video
 * page when the category has a video list address, a news page otherwise. Only the first page
 * loads at once; the others load when selected. The left and right title buttons step the pager by
 * one page, with a short lock against repeated taps, and the title's right button opens a menu
 * popup.
 */
package com.syvafen.znj.ui.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.NewsCategotyItem;
import com.syvafen.znj.logic.model.response.NewsCategoryListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.news.adapter.NewsPagerAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.CommonAdView;
import com.syvafen.znj.widget.TabPageIndicator;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class NewsMainActivity extends BaseActivity implements View.OnClickListener {

	private View mTabView;

	private View mTabPageLeft, mTabPageRight;

	private ViewPager mViewPager;

	private TabPageIndicator mTabPageIndicator;

	private NewsPagerAdapter mAdapter;

	private List<View> mViews = new ArrayList<View>();

	private View rightView;

	private TitlePopupWindow popupWindow;

	/**
	 * 新闻类别数据
	 */
	private ArrayList<NewsCategotyItem> mCategotyItems = new ArrayList<NewsCategotyItem>();

	/**
	 * Tap lock for the left and right buttons: cleared by a tap and set again by clickHandler 500
	 * ms later.
	 */
	private boolean click = true;

	@SuppressLint("HandlerLeak")
	private Handler clickHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			click = true;
		}
	};

	public static final String ACTION_NAME = "com.znj.newsmain";

	/**
	 * 新闻类别数据
	 */
	@SuppressLint("HandlerLeak")
	private Handler mCategotyHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			ProgressUtil.dismissProgressDialog();

			switch (msg.what) {
				/** 请求成功 */
				case 1000:
					// Old categories are cleared on any success reply, so a reply of another type
					// or with no list ends with no categories and a hidden tab bar.
					mCategotyItems.clear();
					if (msg.obj != null && msg.obj instanceof NewsCategoryListResp) {
						NewsCategoryListResp resp = (NewsCategoryListResp) msg.obj;
						if (resp != null && resp.getNewsCategotyItemList() != null) {
							mCategotyItems.addAll(resp.getNewsCategotyItemList());
						}
					}
					initNewsCategory();
					break;

				/** 系统异常 */
				case -1:
					// Error replies leave the current pages and categories untouched.
					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
					break;

				/** 网络异常 */
				case 500:
					Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
					break;

				/** 连接超时 */
				case 2000:
					Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The reply, handled by mCategotyHander, replaces whatever pages the pager is showing.
		sendRequest();
	}

	@Override
	public void getBundle() {
	}

	@Override
	public int getActivityLayout() {
		return R.layout.news_main_activity;
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.news), R.drawable.news_share_icon, false, false);
		CommonTitleUtil.initAdView(this, "12");
		rightView = findViewById(R.id.common_title_right);
		mTabView = findViewById(R.id.news_title_layout);
		mTabPageLeft = findViewById(R.id.news_title_left_layout);
		mTabPageRight = findViewById(R.id.news_title_right_layout);
		mViewPager = (ViewPager) findViewById(R.id.news_viewpager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.news_title_indicator);
		
		popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {
			
			@Override
			public void onSearchViewClick() {
				Intent intent = new Intent(mContext,SearchMenuActivity.class);
				intent.putExtra("position", 0);
				startActivity(intent);
			}
			
			@Override
			public void onMineViewClick() {
			}
			
			@Override
			public void onHomeViewClick() {
				popupWindow.dismissWindow();
			}
		});
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		mTabPageLeft.setOnClickListener(this);
		mTabPageRight.setOnClickListener(this);

		// A placeholder news page paired with an empty category gives the pager one page and one
		// title before the category reply arrives; initNewsCategory later rebuilds both lists and
		// hands them to this same adapter.
		HomePagerView pagerView = new HomePagerView(this);

		mViews.add(pagerView);
		mCategotyItems.add(new NewsCategotyItem());

		mAdapter = new NewsPagerAdapter(mViews, mCategotyItems);
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mViews != null) {
			// After this, mViews is null; initNewsCategory creates it again and setRight skips
			// work while it is null.
			mViews.clear();
			mViews = null;
		}
	}

	private void initAdView(){
		CommonAdView commonAdView = (CommonAdView) findViewById(R.id.common_ad_view);
		commonAdView.setPosition("12");
		commonAdView.sendAdRequest();
	}
	
	/**
	 * 新闻类别视图
	 */
	private void initNewsCategory() {
		// Pages are rebuilt in category order, and a null category gets no page.
		if (mViews != null) {
			mViews.clear();
		}

		if (!ListUtil.isEmpty(mCategotyItems)) {
			mTabView.setVisibility(View.VISIBLE);

			for (int i = 0; i < mCategotyItems.size(); i++) {
				NewsCategotyItem categotyItem = mCategotyItems.get(i);
				if (categotyItem == null) {
					continue;
				}

				if (mViews == null) {
					mViews = new ArrayList<View>();
				}

				// A category with a video list address gets a video page; any other category gets
				// a news page.
				if (!StringUtil.isEmpty(categotyItem.getVideoList())) {
					HomeTVPagerView homeTVPagerView = new HomeTVPagerView(mContext);
					String videoListUrl = categotyItem.getVideoList();
					if (!StringUtil.isEmpty(videoListUrl) && videoListUrl.endsWith(".json")) {
						// HomeTVPagerView adds .json or _n.json itself, so the suffix is cut here,
						// and list.json becomes list. An address without that suffix is not passed
						// on, and the page keeps its default address.
						videoListUrl = videoListUrl.substring(0, videoListUrl.length() - 5);
						homeTVPagerView.setHomeTVUrl(videoListUrl);
					}

					// Only the first page requests data now; the others request it from
					// onPageSelected.
					if (i == 0) {
						homeTVPagerView.requestData();
					}

					mViews.add(homeTVPagerView);
				} else {
					HomePagerView homePagerView = new HomePagerView(mContext);
					homePagerView.setCategotyItem(categotyItem);
					if (i == 0) {
						homePagerView.initParamsMap();
						homePagerView.requestData();
					}

					mViews.add(homePagerView);
				}
			}
		} else {
			mTabView.setVisibility(View.GONE);
		}

		mAdapter.setList(mViews, mCategotyItems);
		mTabPageIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 is skipped because it was loaded while the pages were built. The branch
				// repeats the video-list test used when building, and HomeTVPagerView.requestData
				// ignores calls after its first, so returning to a video page does not reload it.
				if (position != 0) {
					/** 非电视台视图时请求新闻列表，否则请求视频列表 */
					if (mCategotyItems == null || mCategotyItems.get(position) == null || StringUtil.isEmpty(mCategotyItems.get(position).getVideoList())) {
						HomePagerView pagerView = (HomePagerView) mViews.get(position);
						pagerView.initParamsMap();
						pagerView.requestData();
					} else {
						HomeTVPagerView tvPagerView = (HomeTVPagerView) mViews.get(position);
						String videoListUrl = mCategotyItems.get(position).getVideoList();
						if (!StringUtil.isEmpty(videoListUrl) && videoListUrl.endsWith(".json")) {
							videoListUrl = videoListUrl.substring(0, videoListUrl.length() - 5);
							tvPagerView.setHomeTVUrl(videoListUrl);
						}

						tvPagerView.requestData();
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

	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext, "siteNewsTypeApp/category", null, NewsCategoryListResp.class,
				mCategotyHander);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Left and right taps move the pager only while the lock is open; every tap, locked or
		// not, queues a message that reopens it after 500 ms.
		switch (v.getId()) {
		case R.id.common_title_right:
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		case R.id.news_title_left_layout:
			if (click) {
				click = false;
				if (mViewPager != null) {
					setLeft(mViewPager.getCurrentItem());
				}
			}
			clickHandler.sendEmptyMessageDelayed(0, 500);
			break;
		case R.id.news_title_right_layout:
			if (click) {
				click = false;
				if (mViewPager != null) {
					setRight(mViewPager.getCurrentItem());
				}
			}
			clickHandler.sendEmptyMessageDelayed(0, 500);
			break;
		}
	}
	

	private void setLeft(int index) {
		if (index >= 0) {
			mViewPager.setCurrentItem(index - 1);
		}
	}

	private void setRight(int index) {
		// On the last page, for example index 2 of 3 pages, the pager stays where it is.
		if (mViews != null && index != mViews.size() - 1) {
			mViewPager.setCurrentItem(index + 1);
		}
	}

}
