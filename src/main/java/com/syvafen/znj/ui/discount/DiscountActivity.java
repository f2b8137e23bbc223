/*
 * Runs the discount home screen: a list of recommended goods below a header that holds a paged
 * category grid and up to five ad images. Three POST requests feed it. They start together in
 * onCreate and again on pull down. Categories go to mHandler, which cuts them into pages of eight
 * for the ViewPager and its dot row and also fills the grid. Ads go to loadAdHandler, which stores
 * them and lays out the image slots. Goods go to recommendListHandler, which merges pages into
 * discountRecommentItems; pageNum and paramHashMap are shared by both pull directions and that
 * handler, which lowers pageNum when a later page fails.
 */
package com.syvafen.znj.ui.discount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.response.AdListResp;
import com.syvafen.znj.logic.model.response.DiscountClassResp;
import com.syvafen.znj.logic.model.response.DiscountRecommendListResp;
import com.syvafen.znj.ui.discount.adapter.DiscountCategoryPagerAdapter;
import com.syvafen.znj.ui.discount.adapter.DiscountListAdapter;
import com.syvafen.znj.ui.discount.adapter.DiscountMainHeadGridViewAdapter;
import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;
import com.syvafen.znj.ui.discount.view.DiscountCategoryPagerView;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.AbsListViewBaseActivity;
import com.syvafen.znj.widget.CanNotScrollGridView;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠逛街 首页
 * 
 */
public class DiscountActivity extends AbsListViewBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final int FROM_DISCOUNT_ACTIVITY = 0;

	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private DiscountListAdapter discountListAdapter;
	private View titleRightView;
	private TitlePopupWindow popupWindow;

	private ViewPager mViewPager;
	private CanNotScrollGridView mGridView;

	/**
	 * Categories from the latest successful reply. The grid adapter and the grid click handler
	 * read this list, and mHandler clears it before each refill.
	 */
	private ArrayList<DiscountMainHeadModuleItem> headList = new ArrayList<DiscountMainHeadModuleItem>();
	/**
	 * One DiscountCategoryPagerView per group in mCategoryGroupList, in the same order, handed to
	 * the pager adapter.
	 */
	private List<View> mPagerList = new ArrayList<View>();
	/**
	 * The categories cut into consecutive groups of at most eight, one group per pager page.
	 */
	private ArrayList<ArrayList<DiscountMainHeadModuleItem>> mCategoryGroupList = new ArrayList<ArrayList<DiscountMainHeadModuleItem>>();

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 1-based page of goods last requested. Pull up raises it, pull down resets it to 1, and the
	 * goods handler lowers it again when a later page fails.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Body of the goods request, kept across calls so only the page entry changes; it holds the
	 * page number and the page size under the key ppp.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	/**
	 * All goods shown so far, across pages. Row clicks index into it after subtracting the header
	 * rows.
	 */
	private ArrayList<DiscountRecommentItem> discountRecommentItems = new ArrayList<DiscountRecommentItem>();
	/**
	 * Ads in server order; entry i feeds image slot i + 1, both for display and for clicks.
	 */
	private ArrayList<AdItem> adItemList = new ArrayList<AdItem>();

	/**
	 * Header area holding the five ad images; hidden when there are no ads.
	 */
	private View discountAdverZone;
	private ImageView image_five;
	private ImageView image_four;
	private ImageView image_three;
	private ImageView image_two;
	private ImageView image_one;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the goods handler closes this dialog, so it stays up until the goods list answers,
		// whatever the other two requests do.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendDiscountClassRequest();
		loadAdRequest();
		// The page entries must be in the map before the first list request, which sends this map
		// as its body.
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		sendDiscountListRequest();
	}

	private Handler recommendListHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// These steps run before the success or failure dispatch, so the spinner and the pull
			// indicator stop on any reply.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// A later page lost to a network error is not counted either; onFailed rolls back the rest.
			if (msg.what != 1000 && pageNum > 1) {
				pageNum--;
			}
			super.handleMessage(msg);
		};

		@Override
		public void onSuccess(Message msg) {

			// Replies of any other type are ignored, leaving the list as it was.
			if (msg.obj != null && msg.obj instanceof DiscountRecommendListResp) {
				DiscountRecommendListResp discountRecommendListResp = (DiscountRecommendListResp) msg.obj;
				ArrayList<DiscountRecommentItem> itemList = discountRecommendListResp
						.getDiscountRecommentList();
				handlePageList(itemList);
			}
		}

		@Override
		public void onFailed(String error, String message, Message msg) {
			// Error code 2086 produces no toast; any other failure shows the server message.
			if(!"2086".equals(error)) {
				showToast(message);
			}
			// A failed later page is not counted, so the next pull up asks for it again.
			if (pageNum > 1) {
				pageNum--;
			}
		};

	};

	/**
	 * Merges one page of goods into discountRecommentItems, reading pageNum to tell a first page
	 * from a later one. Page 1 replaces the old items and later pages append. An empty page 1
	 * clears the list and builds a fresh adapter over it, so the rows vanish. An empty later page
	 * changes nothing, and pageNum keeps its raised value.
	 */
	private void handlePageList(ArrayList<DiscountRecommentItem> itemList) {
		if (!ListUtil.isEmpty(itemList)) {
			if (pageNum == 1) {
				discountRecommentItems.clear();
			}

			discountRecommentItems.addAll(itemList);
			// setList receives the same list object each time, now holding every page so far.
			discountListAdapter.setList(discountRecommentItems);
		} else {
			if (pageNum == 1) {
				discountRecommentItems.clear();
				initAdapter();
			}
		}
	}

	/**
	 * Handles the category reply. Failures are dropped without a message, so whatever grid and
	 * pager were shown stay in place.
	 */
	private Handler mHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof DiscountClassResp) {
				// Any other reply object is ignored and the old categories stay.
				DiscountClassResp discountClassResp = (DiscountClassResp) msg.obj;
				// The lists are cleared before rebuilding, so that pull to refresh does not stack
				// a second set of pages or grid cells onto the old ones.
				mCategoryGroupList.clear();
				mPagerList.clear();
				DiscountActivity.this.headList.clear();

				// This local hides the field of the same name, which is why the field is reached
				// through DiscountActivity.this above.
				ArrayList<DiscountMainHeadModuleItem> headList = discountClassResp
						.getItemList();
				// Both calls read the same reply list. The pager pages are built from it, and the
				// grid gets a copy held in the field.
				initViewPager(headList);
				handleClassList(headList);
			}
		}

		@Override
		public void onFailed(String error, String message, Message msg) {

		};
	};

	/**
	 * This appends to the field and never clears it, so the category handler clears it before
	 * each call.
	 */
	private void handleClassList(ArrayList<DiscountMainHeadModuleItem> headList) {

		// An empty reply sets no new adapter on the grid.
		if (!ListUtil.isEmpty(headList)) {
			this.headList.addAll(headList);
			DiscountMainHeadGridViewAdapter adapter = new DiscountMainHeadGridViewAdapter(
					mContext);
			adapter.setList(this.headList);
			mGridView.setAdapter(adapter);
		}
	}

	/**
	 * Cuts the categories into pages of eight and rebuilds the pager and its dot row. The page
	 * count rounds up. 19 items give 19 / 8 = 2 with remainder 3, so 3 pages of 8, 8 and 3 (items
	 * 0–7, 8–15, 16–18). 16 items give exactly 2 full pages, and 1 to 8 items give one page
	 * holding all of them. The caller must clear mCategoryGroupList and mPagerList first, because
	 * both are only appended to here. An empty list changes nothing.
	 */
	private void initViewPager(
			ArrayList<DiscountMainHeadModuleItem> headList) {
		if (!ListUtil.isEmpty(headList)) {

			int pagecount = headList.size() / 8;
			int remainder = headList.size() % 8;
			if (remainder > 0) {
				pagecount++;
			}

			// With one page the whole list is copied as it is, which also covers exactly eight
			// items.
			if (pagecount == 1) {
				ArrayList<DiscountMainHeadModuleItem> temparray = new ArrayList<DiscountMainHeadModuleItem>();
				temparray.addAll(headList);
				mCategoryGroupList.add(temparray);

			} else {

				if (remainder == 0) {

					for (int i = 0; i < pagecount; i++) {
						ArrayList<DiscountMainHeadModuleItem> itemList = new ArrayList<DiscountMainHeadModuleItem>();
						itemList.add(headList.get(i * 8));
						itemList.add(headList.get(i * 8 + 1));
						itemList.add(headList.get(i * 8 + 2));
						itemList.add(headList.get(i * 8 + 3));
						itemList.add(headList.get(i * 8 + 4));
						itemList.add(headList.get(i * 8 + 5));
						itemList.add(headList.get(i * 8 + 6));
						itemList.add(headList.get(i * 8 + 7));
						mCategoryGroupList.add(itemList);

					}
				} else {

					// Every page but the last is full. The last holds the remainder items,
					// starting at index (pagecount - 1) * 8.
					for (int i = 0; i < pagecount - 1; i++) {
						ArrayList<DiscountMainHeadModuleItem> itemList = new ArrayList<DiscountMainHeadModuleItem>();
						itemList.add(headList.get(i * 8));
						itemList.add(headList.get(i * 8 + 1));
						itemList.add(headList.get(i * 8 + 2));
						itemList.add(headList.get(i * 8 + 3));
						itemList.add(headList.get(i * 8 + 4));
						itemList.add(headList.get(i * 8 + 5));
						itemList.add(headList.get(i * 8 + 6));
						itemList.add(headList.get(i * 8 + 7));
						mCategoryGroupList.add(itemList);

					}

					ArrayList<DiscountMainHeadModuleItem> reitemList = new ArrayList<DiscountMainHeadModuleItem>();

					for (int i = 0; i < remainder; i++) {
						reitemList
								.add(headList.get((pagecount - 1) * 8 + i));
					}
					mCategoryGroupList.add(reitemList);

				}
			}

			// pagecount is at least 1 here, which initPagerIndex needs in order to highlight its
			// first dot.
			initPagerIndex(pagecount);

			int groupcount = mCategoryGroupList.size();

			for (int i = 0; i < groupcount; i++) {
				DiscountCategoryPagerView pageView;
				ArrayList<DiscountMainHeadModuleItem> itemList = mCategoryGroupList
						.get(i);
				pageView = new DiscountCategoryPagerView(mContext);
				// Each page view gets its own group and also the full category list.
				pageView.setList(itemList, headList);
				mPagerList.add(pageView);
			}
			DiscountCategoryPagerAdapter myPagerAdapter = new DiscountCategoryPagerAdapter(
					mPagerList);
			mViewPager.setAdapter(myPagerAdapter);
			// Starts on the first page, matching the dot that initPagerIndex just highlighted.
			mViewPager.setCurrentItem(0);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// Moves the highlight: the newly selected dot gets the active image, the dot at
				// pagerindex goes back to normal, and pagerindex then records the new page.
				@Override
				public void onPageSelected(int arg0) {
					((ImageView) indexLayout.getChildAt(arg0))
							.setBackgroundResource(R.drawable.news_friend_pop1);
					((ImageView) indexLayout.getChildAt(pagerindex))
							.setBackgroundResource(R.drawable.settings_time_normal_1);
					pagerindex = arg0;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	}

	/**
	 * Dot row under the pager, one ImageView per page, together with the index of the highlighted
	 * dot. initPagerIndex resets both.
	 */
	private LinearLayout indexLayout;
	private int pagerindex = 0;

	/**
	 * Rebuilds the dot row with pagecount dots, each tagged with its page index, and highlights
	 * dot 0. pagecount must be at least 1, because child 0 is dereferenced at the end.
	 */
	private void initPagerIndex(int pagecount) {

		indexLayout = (LinearLayout) findViewById(R.id.discount_mian_viewpager_index);
		// Removing the old dots first keeps the row in step with the new page count after a
		// refresh.
		indexLayout.removeAllViews();

		pagerindex = 0;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// These margins are in pixels, since LayoutParams takes raw pixel values.
		params.setMargins(5, 0, 5, 0);

		for (int i = 0; i < pagecount; i++) {

			ImageView img = new ImageView(this);
			img.setTag(i);
			img.setBackgroundResource(R.drawable.settings_time_normal_1);
			img.setLayoutParams(params);
			indexLayout.addView(img);
		}

		((ImageView) indexLayout.getChildAt(pagerindex))
				.setBackgroundResource(R.drawable.news_friend_pop1);

	}

	/**
	 * Finds the views and builds the list header. The pager, the grid and the ad images live in
	 * the inflated header, not in the activity layout.
	 */
	@Override
	public void initViews() {

		CommonTitleUtil.initCommonTitle(this, getString(R.string.discount),
				R.drawable.news_share_icon, false, false);
		CommonTitleUtil.initAdView(this, "9");
		titleRightView = findViewById(R.id.common_title_right);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.discount_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		// Hands the same ListView to the base class's listView field.
		listView = mListView;

		// 轮播图
		View headView = LayoutInflater.from(mContext).inflate(
				R.layout.discount_main_header_layout, null);
		mViewPager = (ViewPager) headView.findViewById(R.id.discount_main_viewpager);
		mGridView = (CanNotScrollGridView) headView.findViewById(R.id.discount_main_grid_view);
		// After this header is added, item positions start after it, which is why the row click
		// handler subtracts the header count.
		mListView.addHeaderView(headView);

		/** 内容广告布局 */
		discountAdverZone = headView
				.findViewById(R.id.discount_adver_zone);
		image_five = (ImageView) headView.findViewById(R.id.discount_main_five);
		image_four = (ImageView) headView.findViewById(R.id.discount_main_four);
		image_three = (ImageView) headView
				.findViewById(R.id.discount_main_three);
		image_two = (ImageView) headView.findViewById(R.id.discount_main_two);
		image_one = (ImageView) headView.findViewById(R.id.discount_main_one);

		// Popup under the title bar: search opens the search screen with position 1, home closes
		// this screen, and the mine entry does nothing.
		popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {

			@Override
			public void onSearchViewClick() {
				Intent intent = new Intent(mContext, SearchMenuActivity.class);
				intent.putExtra("position", 1);
				startActivity(intent);
			}

			@Override
			public void onMineViewClick() {

			}

			@Override
			public void onHomeViewClick() {
				finish();
			}
		});
	}

	@Override
	public void bindListener() {
		// The five ad images and the title button go to onClick, grid cells go to onItemClick,
		// rows go to the listener below, and pulls go to the paging listener.
		image_five.setOnClickListener(this);
		image_four.setOnClickListener(this);
		image_three.setOnClickListener(this);
		image_two.setOnClickListener(this);
		image_one.setOnClickListener(this);
		titleRightView.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position相对于
				// listview.head[列表头，如果有多个tab头，求和]
				if (mListView.getHeaderViewsCount() > 0) {
					// With one header view, a tap at list position 3 maps to item 2. A tap on the
					// header itself gives a negative index and is ignored.
					position = position - mListView.getHeaderViewsCount();
					if (position < 0) {
						return;
					}
				}
				if (discountRecommentItems != null) {

					// Positions past the last item, such as a footer row, are ignored.
					if (position >= discountRecommentItems.size()) {
						return;
					}
					Intent intent = new Intent(mContext,
							DiscountGoodsDetailActivity.class);
					intent.putExtra("name", discountRecommentItems.get(position)
							.getGoodname());
					intent.putExtra("goodid", discountRecommentItems.get(position)
							.getGoodid());
					startActivity(intent);
				}
			}
		});

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull down restarts from page 1 and refetches categories and ads as well,
						// so all three handlers rebuild their parts.
						pageNum = 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendDiscountListRequest();
						sendDiscountClassRequest();
						loadAdRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull up asks for the next page; if that request fails, the goods handler
						// lowers pageNum back.
						pageNum++;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendDiscountListRequest();
					}
				});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.discount_activity;
	}

	@Override
	public void onClick(View v) {
		// Records the click with the tracing agent before dispatching on the view id.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {

		case R.id.common_title_right:
			popupWindow
					.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		// Ad slots one to five read adItemList entries 0 to 4. inlink "1" opens goods detail with
		// itemid as goodid and advname as name. Any other non-empty inlink opens linkurl in the
		// in-app browser, titled advname. An empty inlink, or an empty itemid or linkurl for the
		// chosen branch, does nothing.
		case R.id.discount_main_one:
			if (!ListUtil.isEmpty(adItemList)) {
				if (adItemList.get(0) != null) {
					String inlink = adItemList.get(0).inlink;
					String itemid = adItemList.get(0).itemid;
					String advname = adItemList.get(0).advname;
					String linkurl = adItemList.get(0).linkurl;
					if (!StringUtil.isEmpty(inlink)) {
						if ("1".equals(inlink)) {
							if (!StringUtil.isEmpty(itemid)) {
								// 商品详情
								Intent intent = new Intent(this,
										DiscountGoodsDetailActivity.class);
								intent.putExtra("goodid", itemid);
								intent.putExtra("name", advname);
								startActivity(intent);
							}
						} else {
							if (!StringUtil.isEmpty(linkurl)) {// 外链
								Intent it = new Intent(DiscountActivity.this,
										XweiBrowerActivity.class);
								// CLEAR_TOP removes any activities above an existing browser
								// instance in the task.
								it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								it.setData(Uri.parse(linkurl));
								it.putExtra("title", advname);
								startActivity(it);
							}
						}
					}
				}
			}

			break;
		// Same steps as slot one, using the second ad.
		case R.id.discount_main_two:
			if (!ListUtil.isEmpty(adItemList)) {
				if (adItemList.get(1) != null) {
					String inlink = adItemList.get(1).inlink;
					String itemid = adItemList.get(1).itemid;
					String advname = adItemList.get(1).advname;
					String linkurl = adItemList.get(1).linkurl;
					if (!StringUtil.isEmpty(inlink)) {
						if ("1".equals(inlink)) {
							if (!StringUtil.isEmpty(itemid)) {
								// 商品详情
								Intent intent = new Intent(this,
										DiscountGoodsDetailActivity.class);
								intent.putExtra("goodid", itemid);
								intent.putExtra("name", advname);
								startActivity(intent);
							}
						} else {
							if (!StringUtil.isEmpty(linkurl)) {// 外链
								Intent it = new Intent(DiscountActivity.this,
										XweiBrowerActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								it.setData(Uri.parse(linkurl));
								it.putExtra("title", advname);
								startActivity(it);
							}
						}
					}
				}
			}
			break;
		// Same steps as slot one, using the third ad.
		case R.id.discount_main_three:
			if (!ListUtil.isEmpty(adItemList)) {
				if (adItemList.get(2) != null) {
					String inlink = adItemList.get(2).inlink;
					String itemid = adItemList.get(2).itemid;
					String advname = adItemList.get(2).advname;
					String linkurl = adItemList.get(2).linkurl;
					if (!StringUtil.isEmpty(inlink)) {
						if ("1".equals(inlink)) {
							if (!StringUtil.isEmpty(itemid)) {
								// 商品详情
								Intent intent = new Intent(this,
										DiscountGoodsDetailActivity.class);
								intent.putExtra("goodid", itemid);
								intent.putExtra("name", advname);
								startActivity(intent);
							}
						} else {
							if (!StringUtil.isEmpty(linkurl)) {// 外链
								Intent it = new Intent(DiscountActivity.this,
										XweiBrowerActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								it.setData(Uri.parse(linkurl));
								it.putExtra("title", advname);
								startActivity(it);
							}
						}
					}
				}
			}

			break;
		// Same steps as slot one, using the fourth ad.
		case R.id.discount_main_four:
			if (!ListUtil.isEmpty(adItemList)) {
				if (adItemList.get(3) != null) {
					String inlink = adItemList.get(3).inlink;
					String itemid = adItemList.get(3).itemid;
					String advname = adItemList.get(3).advname;
					String linkurl = adItemList.get(3).linkurl;
					if (!StringUtil.isEmpty(inlink)) {
						if ("1".equals(inlink)) {
							if (!StringUtil.isEmpty(itemid)) {
								// 商品详情
								Intent intent = new Intent(this,
										DiscountGoodsDetailActivity.class);
								intent.putExtra("goodid", itemid);
								intent.putExtra("name", advname);
								startActivity(intent);
							}
						} else {
							if (!StringUtil.isEmpty(linkurl)) {// 外链
								Intent it = new Intent(DiscountActivity.this,
										XweiBrowerActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								it.setData(Uri.parse(linkurl));
								it.putExtra("title", advname);
								startActivity(it);
							}
						}
					}
				}
			}
			break;
		// Same steps as slot one, using the fifth ad.
		case R.id.discount_main_five:
			if (!ListUtil.isEmpty(adItemList)) {
				if (adItemList.get(4) != null) {
					String inlink = adItemList.get(4).inlink;
					String itemid = adItemList.get(4).itemid;
					String advname = adItemList.get(4).advname;
					String linkurl = adItemList.get(4).linkurl;
					if (!StringUtil.isEmpty(inlink)) {
						if ("1".equals(inlink)) {
							if (!StringUtil.isEmpty(itemid)) {
								// 商品详情
								Intent intent = new Intent(this,
										DiscountGoodsDetailActivity.class);
								intent.putExtra("goodid", itemid);
								intent.putExtra("name", advname);
								startActivity(intent);
							}
						} else {
							if (!StringUtil.isEmpty(linkurl)) {// 外链
								Intent it = new Intent(DiscountActivity.this,
										XweiBrowerActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								it.setData(Uri.parse(linkurl));
								it.putExtra("title", advname);
								startActivity(it);
							}
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void initAdapter() {
		// handlePageList also calls this when page 1 comes back empty, which swaps in a new
		// adapter over the cleared list.
		discountListAdapter = new DiscountListAdapter(mContext, 0);
		mListView.setAdapter(discountListAdapter);
		discountListAdapter.setList(discountRecommentItems);
	}

	@Override
	public void getBundle() {

	}

	/**
	 * Grid cell clicks. Position 5 opens the full category screen with the whole list. Any other
	 * position opens that category's goods list with its catid as a string, its name and the whole
	 * list. Positions at or past the size of headList are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (headList != null && headList.size() > position) {
			Intent intent = new Intent();

			if (position == 5) {
				intent.putExtra("headList", headList);
				intent.setClass(mContext, DiscountMoreListActivity.class);
			} else {
				intent.setClass(this, DiscountListActivity.class);
				intent.putExtra("cateId", headList.get(position).catid + "");
				intent.putExtra("cateName", headList.get(position).name);
				intent.putExtra("headList", headList);
			}

			startActivity(intent);
		}
	}

	/**
	 * Ad reply handler. As a plain Handler it acts only on what 1000 with an AdListResp whose
	 * error is "200"; it ignores anything else without a message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler loadAdHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof AdListResp) {
					AdListResp resp = (AdListResp) msg.obj;
					if (resp.getError().equals("200")) {
						// An empty ad list leaves the previous ads in place, but the slots are
						// laid out again either way.
						if (!ListUtil.isEmpty(resp.getAdItems())) {
							adItemList.clear();
							adItemList.addAll(resp.getAdItems());
						}
						showDiscountAdverInfo();
					}
				}

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Requests the ads for position "0"; the reply goes to loadAdHandler.
	 */
	private void loadAdRequest() {

		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("position", "0");
		HttpRequestUtil.sendHttpPostRequest(this, "adverPositionApp/getAdverPositionInfo",
				reqMap, AdListResp.class, loadAdHandler);
	}

	/**
	 * Sends the shared paramHashMap, so its page entry decides which page comes back.
	 */
	private void sendDiscountListRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/topgoods",
				paramHashMap, DiscountRecommendListResp.class,
				recommendListHandler);
	}

	private void sendDiscountClassRequest() {
		// The category request sends no body parameters.
		HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/category", null,
				DiscountClassResp.class, mHandler);
	}

	/**
	 * Lays out the ad slots for the current count. One ad: slots two and three become INVISIBLE,
	 * keeping their space, and the four/five row is gone. Two ads: slot three and that row are
	 * gone. Three ads: only the row is gone. Four ads: the row shows and slot five is INVISIBLE.
	 * Five or more: the first five ads fill every slot and the rest are not shown.
	 */
	private void showDiscountAdverInfo() {
		if (ListUtil.isEmpty(adItemList)) {
			discountAdverZone.setVisibility(View.GONE);
		} else {
			discountAdverZone.setVisibility(View.VISIBLE);
			if (adItemList.size() == 1) {
				imageLoader.displayImage(adItemList.get(0).imgurl, image_one,
						ZNJApplication.getInstance().options);
				findViewById(R.id.four_five_layout).setVisibility(View.GONE);
				image_two.setVisibility(View.INVISIBLE);
				image_three.setVisibility(View.INVISIBLE);
				image_four.setVisibility(View.GONE);
				image_five.setVisibility(View.GONE);
			} else if (adItemList.size() == 2) {
				imageLoader.displayImage(adItemList.get(0).imgurl, image_one,
						ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(1).imgurl, image_two,
						ZNJApplication.getInstance().options);
				findViewById(R.id.four_five_layout).setVisibility(View.GONE);
				image_three.setVisibility(View.GONE);
				image_four.setVisibility(View.GONE);
				image_five.setVisibility(View.GONE);
			} else if (adItemList.size() == 3) {
				imageLoader.displayImage(adItemList.get(0).imgurl, image_one,
						ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(1).imgurl, image_two,
						ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(2).imgurl, image_three,
						ZNJApplication.getInstance().options);
				findViewById(R.id.four_five_layout).setVisibility(View.GONE);
				image_four.setVisibility(View.GONE);
				image_five.setVisibility(View.GONE);
			} else if (adItemList.size() == 4) {
				findViewById(R.id.four_five_layout).setVisibility(View.VISIBLE);
				imageLoader.displayImage(adItemList.get(0).imgurl, image_one,
						ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(1).imgurl, image_two,
						ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(2).imgurl, image_three,
						ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(3).imgurl, image_four,
						ZNJApplication.getInstance().options);
				image_five.setVisibility(View.INVISIBLE);
			} else if (adItemList.size() >= 5) {
				findViewById(R.id.four_five_layout).setVisibility(View.VISIBLE);
				imageLoader.displayImage(adItemList.get(0).imgurl, image_one,
						ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(1).imgurl, image_two,
						ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(2).imgurl, image_three,
						ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(3).imgurl, image_four,
						ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(4).imgurl, image_five,
						ZNJApplication.getInstance().options);
			}
		}
	}
}
