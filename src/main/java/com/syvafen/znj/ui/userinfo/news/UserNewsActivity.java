/*
 * Shows two message tabs, forum messages and system messages, in a ViewPager with a tab indicator,
 * plus a title button that drops down a menu whose search entry opens the search screen. The first
 * page loads its data when it is built and again each time it is selected; the second page loads
 * only when selected, after its type and parameters are reset. On every resume the screen asks the
 * server whether unread messages exist, stores the answer in a shared application field and
 * redraws the indicator.
 */
package com.syvafen.znj.ui.userinfo.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.UnReadMessageResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.adapter.ForumPagerAdapter;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.widget.TabPageNumberIndicator;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class UserNewsActivity extends BaseActivity implements View.OnClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initCategoryList must run first, because initForumCategory builds one page per entry in
		// mCategoryItems; the view pager and indicator it uses must already have been found.
		initCategoryList();
		initForumCategory();
	}

	/***
	 * 消息类型名称
	 */
	private String[] mCategoryNameArray = {"论坛消息", "系统消息"};

	private ArrayList<String> mCategoryItems = new ArrayList<String>();

	/**
	 * 初始化消息类型列表
	 */
	private void initCategoryList() {
		for (int i = 0; i < mCategoryNameArray.length; i++) {
			mCategoryItems.add(mCategoryNameArray[i]);
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "消息", R.drawable.news_share_icon,
				false, false);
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
		mViewPager = (ViewPager) findViewById(R.id.user_news_viewpager);
		mTabPageIndicator = (TabPageNumberIndicator) findViewById(R.id.user_news_title_indicator);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_news_activity;
	}

	private TabPageNumberIndicator mTabPageIndicator;
	private ViewPager mViewPager;
	private View titleRightView;
	private TitlePopupWindow popupWindow;

	@Override
	protected void onResume() {
		super.onResume();
		HttpRequestUtil.sendHttpGetRequest(mContext,
				"ecsMsgPushData/hasNotRead", UnReadMessageResp.class,
				hasNoReadHandler);

	}

	/**
	 * 有消息但没阅读，回调函数
	 */
	@SuppressLint("HandlerLeak")
	private Handler hasNoReadHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof UnReadMessageResp) {
					UnReadMessageResp resp = (UnReadMessageResp) msg.obj;
					if (resp.message != null) {
						// Reset to "0" first so that a stale "1" is cleared whenever the server
						// answers with anything but "1"; nothing changes when message is null.
						ZNJApplication.getInstance().hasUnRead = "0";
						if ("1".equals(resp.message.hasNotRead)) {
							ZNJApplication.getInstance().hasUnRead = "1";
						}
						// Redraws the tab indicator after the shared flag may have changed.
						notifyNumber();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initAdapter() {

	}

	/** 消息view */
	private List<View> mViews;

	@Override
	public void getBundle() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is emptied and dropped so the pages are no longer referenced once the screen is
		// gone.
		if (mViews != null) {
			mViews.clear();
			mViews = null;
		}
	}

	/**
	 * 初始化消息类型
	 */
	private void initForumCategory() {
		for (int i = 0; i < mCategoryItems.size(); i++) {
			if (mViews == null) {
				mViews = new ArrayList<View>();
			}
			// Page order matters: onPageSelected casts index 0 to UserNewsMessagePagerView and
			// index 1 to UserNewsPagerView.
			if (i == 0) {
				UserNewsMessagePagerView userNewsMessagePagerView = new UserNewsMessagePagerView(
						mContext);
				userNewsMessagePagerView.requestData();
				mViews.add(userNewsMessagePagerView);

			} else {
				UserNewsPagerView userNewsPagerView = new UserNewsPagerView(
						mContext);
				mViews.add(userNewsPagerView);
			}
		}
		mViewPager.setAdapter(new ForumPagerAdapter(mViews, mCategoryItems));
		mTabPageIndicator.setViewPager(mViewPager);
		// The change listener is attached after this call, so the first page's initial load comes
		// from the requestData above, not from onPageSelected.
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A position beyond the category list skips loading but still moves the indicator.
				if (mCategoryItems != null
						&& mCategoryItems.size() > position) {
					View view = mViews.get(position);
					if (position == 0) {
						UserNewsMessagePagerView userNewsMessagePagerView = (UserNewsMessagePagerView) view;
						userNewsMessagePagerView.requestData();
					} else if (position == 1) {
						UserNewsPagerView userNewsPagerView = (UserNewsPagerView) view;
						// Type 0 and fresh parameters are set before each request, so every
						// selection of this tab sends a new request built from reset parameters.
						userNewsPagerView.setMsgType(0);
						userNewsPagerView.initParamsMap();
						userNewsPagerView.requestData();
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
	public void bindListener() {
		titleRightView.setOnClickListener(this);
	}

	public void notifyNumber() {
		mTabPageIndicator.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.common_title_right:
			// The menu drops down below the whole title bar, not below the tapped button.
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;

		default:
			break;
		}
	}

}
