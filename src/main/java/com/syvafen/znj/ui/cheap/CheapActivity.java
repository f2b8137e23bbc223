/*
 * Shows a pull-to-refresh list of promoted goods under a header that holds a paged grid of
 * categories and up to five recommended images. sendRequest sends three POST requests: categories,
 * ad slot "2", and top goods tagged "2". Each result comes back through its own Handler, which
 * fills a shared list (categoryList, adItemList or list) and redraws its part of the screen.
 * Categories are split into pages of eight for the ViewPager, with one indicator dot per page.
 * Tapping the classification bar opens a category dropdown, and tapping a header image opens
 * either a goods detail screen or a web page. The handlers use views and the adapter built in
 * initViews and initAdapter.
 */
package com.syvafen.znj.ui.cheap;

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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.logic.model.response.AdListResp;
import com.syvafen.znj.logic.model.response.CheapCategoryListResp;
import com.syvafen.znj.logic.model.response.CheapChildListResp;
import com.syvafen.znj.ui.cheap.adapter.CheapListAdapter;
import com.syvafen.znj.ui.cheap.view.CheapGoodsCategoryPagerView;
import com.syvafen.znj.ui.discount.adapter.DiscountCategoryPagerAdapter;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.AbsListViewBaseActivity;
import com.syvafen.znj.widget.MyPopCatetgoryWindow;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精品特产界面
 */
public class CheapActivity extends AbsListViewBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Wrapper that owns the ListView; cheapChildListHandler calls onRefreshComplete on it so the
	 * refresh indicator stops after each list reply.
	 */
	private PullToRefreshListView mPullToRefreshListView;// 布局控件实例
	/**
	 * Holds a reference to cheapItemList, so initList only has to refill that list and call
	 * notifyDataSetChanged.
	 */
	private CheapListAdapter mAdapter;// Adapter
	private View titleRightView;// 标题右侧按钮
	private TextView cheap_goods_classification;// 分类
	/**
	 * Inner ListView taken from the pull-to-refresh wrapper; the header built in initHeadView is
	 * attached to it.
	 */
	private ListView mListView;
	private RelativeLayout cheap_goods_classification_layout;// 分类布局
	/**
	 * Swapped to the up arrow while the category dropdown is open and back to the down arrow when
	 * it is dismissed; it is also a click target.
	 */
	private ImageView goods_classification_arrow;// 向上下指箭头

	/**
	 * Container for the five recommended images; initHeadView hides it, and showCheapAdverInfo or
	 * showHotInfo shows it when there is something to display.
	 */
	private View goodsRecommendedLayout;// 推荐特产
	/**
	 * Slots one to five map in order to adItemList indexes 0 to 4 when clicked in onClick.
	 */
	private ImageView oneImageView;// 推荐特产图片1
	private ImageView twoImageView;// 推荐特产图片2
	private ImageView threeImageView;// 推荐特产图片3
	private ImageView fourImageView;// 推荐特产图片4
	private ImageView fiveImageView;// 推荐特产图片5
	/**
	 * 第4、5张图片所在布局
	 */
	private View fourFiveView;

	/**
	 * Menu under the title bar with search and home actions, shown from the right title button.
	 */
	private TitlePopupWindow popupWindow;// 标题菜单
	/** 分类下拉菜单 */
	private MyPopCatetgoryWindow mCategoryPopWindow;
	/**
	 * 图集
	 */
	private ViewPager mViewPager;
	/**
	 * 列表数据
	 */
	private ArrayList<CheapListItem> cheapItemList = new ArrayList<CheapListItem>();
	/**
	 * One CheapGoodsCategoryPagerView per group of eight categories; initViewPager appends to it,
	 * so callers must clear it first.
	 */
	private List<View> mPagerList = new ArrayList<View>();// viewPager展示的数据
	/**
	 * Categories split into pages of at most eight, rebuilt on each initViewPager call.
	 */
	private ArrayList<ArrayList<CheapCategoryItem>> mCategoryGroupList = new ArrayList<ArrayList<CheapCategoryItem>>();// viewPager布局的数据
	/**
	 * Id of the category last picked in the dropdown; it is passed on as the "catid" extra.
	 */
	private String catid = "";// 分类id
	/**
	 * 精品特产列表请求参数
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	/**
	 * 推荐商品列表请求参数
	 */
	private HashMap<String, String> paramRecommedHashMap = new HashMap<String, String>();

	/**
	 * On-sale goods from the topgoods reply; the handler replaces this reference with the reply's
	 * list, and initList wraps it into one section.
	 */
	private ArrayList<CheapChildListItem> list = new ArrayList<CheapChildListItem>();
	/**
	 * Goods that showHotInfo draws into the five header slots; hotListHandler refills it.
	 */
	private ArrayList<CheapChildListItem> hotList = new ArrayList<CheapChildListItem>();
	/**
	 * Full category list, shared by the dropdown popup and passed whole as "classdata" to
	 * CheapGoodsListActivity.
	 */
	private ArrayList<CheapCategoryItem> categoryList = new ArrayList<CheapCategoryItem>();
	/**
	 * 广告信息列表
	 */
	private ArrayList<AdItem> adItemList = new ArrayList<AdItem>();
	/**
	 * 工具类
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Row of page-indicator dots; initPagerIndex looks it up and fills it, and the page-change
	 * listener reads it.
	 */
	private LinearLayout indexLayout;
	/**
	 * Handles the category reply. what 1000 is success, while -1, 500 and 2000 show system-error,
	 * network-error and timeout toasts. The progress dialog is dismissed for every message.
	 */
	private Handler goodsCategoryHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			switch (msg.what)
			{
			case 1000:
				if (msg.obj != null && msg.obj instanceof CheapCategoryListResp)
				{
					CheapCategoryListResp resp = (CheapCategoryListResp) msg.obj;

					// Both lists are cleared before refilling so that a pull-down refresh does not
					// repeat pages or categories; on an empty reply the pager is left as it was.
					categoryList.clear();
					mPagerList.clear();
					if (!ListUtil.isEmpty(resp.getData()))
					{
						categoryList.addAll(resp.getData());
						// initViewPager appends to mPagerList, which is why it was cleared just
						// above.
						initViewPager(resp.getData());
					}
				}
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the ad-slot reply. Only what 1000 is acted on and other codes are ignored silently;
	 * this handler does not dismiss the progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler loadAdHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1000:
				if (msg.obj != null && msg.obj instanceof AdListResp)
				{
					AdListResp resp = (AdListResp) msg.obj;

					// Ads are updated only when the reply's error field equals "200".
					if (resp.getError().equals("200"))
					{
						// An empty ad list keeps the previous adItemList, so a refresh that
						// returns no ads still redraws the ads already held.
						if (!ListUtil.isEmpty(resp.getAdItems()))
						{
							adItemList.clear();
							adItemList.addAll(resp.getAdItems());
						}
						showCheapAdverInfo();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 存储商品id的数组
	 */
	private ArrayList<String> goodsIdList = new ArrayList<String>();
	/**
	 * 存储商品名称的数组
	 */
	private ArrayList<String> goodsNameList = new ArrayList<String>();

	/**
	 * The dialog opened here is closed by whichever of the category or goods-list handlers answers
	 * first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ProgressUtil.showProgressDialog(this, "正在加载数据...");
		this.sendRequest();
	}

	/**
	 * 显示广告信息
	 */
	private void showCheapAdverInfo() {
		// The ad count picks the layout. For example, 3 ads fill slots one to three and hide the
		// four/five row, while 4 ads show that row with slot five kept invisible. With more than
		// five ads, only the first five are drawn.
		if (ListUtil.isEmpty(adItemList)) {
			goodsRecommendedLayout.setVisibility(View.GONE);
		} else {
			goodsRecommendedLayout.setVisibility(View.VISIBLE);
			if (adItemList.size() == 1) {

				imageLoader.displayImage(adItemList.get(0).imgurl,
						oneImageView, ZNJApplication.getInstance().options);

				fourFiveView.setVisibility(View.GONE);
				// INVISIBLE keeps the space of slots two and three in the row, whereas the two-ad
				// case uses GONE on slot three and frees its space.
				twoImageView.setVisibility(View.INVISIBLE);
				threeImageView.setVisibility(View.INVISIBLE);

				fourImageView.setVisibility(View.GONE);
				fiveImageView.setVisibility(View.GONE);
			}
			else if(adItemList.size() == 2){
				
				imageLoader.displayImage(adItemList.get(0).imgurl,
						oneImageView, ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(1).imgurl,
						twoImageView, ZNJApplication.getInstance().options);

				fourFiveView.setVisibility(View.GONE);
				threeImageView.setVisibility(View.GONE);
				fourImageView.setVisibility(View.GONE);
				fiveImageView.setVisibility(View.GONE);
				
			}
			else if (adItemList.size() == 3) {

				imageLoader.displayImage(adItemList.get(0).imgurl,
						oneImageView, ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(1).imgurl,
						twoImageView, ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(2).imgurl,
						threeImageView, ZNJApplication.getInstance().options);

				fourFiveView.setVisibility(View.GONE);
				fourImageView.setVisibility(View.GONE);
				fiveImageView.setVisibility(View.GONE);
			} else if (adItemList.size() == 4) {

				// The second row appears only when there are four or more ads.
				fourFiveView.setVisibility(View.VISIBLE);

				imageLoader.displayImage(adItemList.get(0).imgurl,
						oneImageView, ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(1).imgurl,
						twoImageView, ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(2).imgurl,
						threeImageView, ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(3).imgurl,
						fourImageView, ZNJApplication.getInstance().options);
				// Slot five stays INVISIBLE so slot four keeps the same share of the row as in the
				// five-ad case.
				fiveImageView.setVisibility(View.INVISIBLE);
			} else if (adItemList.size() >= 5) {

				fourFiveView.setVisibility(View.VISIBLE);

				imageLoader.displayImage(adItemList.get(0).imgurl,
						oneImageView, ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(1).imgurl,
						twoImageView, ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(2).imgurl,
						threeImageView, ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(3).imgurl,
						fourImageView, ZNJApplication.getInstance().options);
				imageLoader.displayImage(adItemList.get(4).imgurl,
						fiveImageView, ZNJApplication.getInstance().options);
			}
		}
	}
	/**
	 * 显示热点数据
	 */
	protected void showHotInfo() {
		// The id and name lists are refilled in step, so index i of goodsIdList matches index i of
		// goodsNameList. The size branches below never overlap, and a null hotList only clears
		// them.
		goodsIdList.clear();
		goodsNameList.clear();

		if (hotList != null && hotList.size() == 1) {

			goodsRecommendedLayout.setVisibility(View.VISIBLE);

			// Every slot is hidden first, and the lines below show again only the ones this count
			// needs. With two items, for example, slots three to five stay GONE.
			headerViewInvisible();

			oneImageView.setVisibility(View.VISIBLE);
			twoImageView.setVisibility(View.INVISIBLE);
			threeImageView.setVisibility(View.INVISIBLE);

			imageLoader.displayImage(hotList.get(0).getImageUrl(),
					oneImageView, ZNJApplication.getInstance().options);

			
			//存储商品ID进入
			goodsIdList.add(hotList.get(0).getGoods_id());
			goodsNameList.add(hotList.get(0).getGoodsName());

		}
		if (hotList != null && hotList.size() == 2) {

			goodsRecommendedLayout.setVisibility(View.VISIBLE);

			headerViewInvisible();

			oneImageView.setVisibility(View.VISIBLE);
			twoImageView.setVisibility(View.VISIBLE);

			imageLoader.displayImage(hotList.get(0).getImageUrl(),
					oneImageView, ZNJApplication.getInstance().options);
			imageLoader.displayImage(hotList.get(1).getImageUrl(),
					twoImageView, ZNJApplication.getInstance().options);

			//存储商品ID进入
			goodsIdList.add(hotList.get(0).getGoods_id());
			goodsNameList.add(hotList.get(0).getGoodsName());
			goodsIdList.add(hotList.get(1).getGoods_id());
			goodsNameList.add(hotList.get(1).getGoodsName());
							
		}

		if (hotList != null && hotList.size() == 3) {

			goodsRecommendedLayout.setVisibility(View.VISIBLE);

			headerViewInvisible();

			oneImageView.setVisibility(View.VISIBLE);
			twoImageView.setVisibility(View.VISIBLE);
			threeImageView.setVisibility(View.VISIBLE);

			imageLoader.displayImage(hotList.get(0).getImageUrl(),
					oneImageView, ZNJApplication.getInstance().options);
			imageLoader.displayImage(hotList.get(1).getImageUrl(),
					twoImageView, ZNJApplication.getInstance().options);
			imageLoader.displayImage(hotList.get(2).getImageUrl(),
					threeImageView, ZNJApplication.getInstance().options);

			//存储商品ID进入
			goodsIdList.add(hotList.get(0).getGoods_id());
			goodsNameList.add(hotList.get(0).getGoodsName());
			goodsIdList.add(hotList.get(1).getGoods_id());
			goodsNameList.add(hotList.get(1).getGoodsName());
			goodsIdList.add(hotList.get(2).getGoods_id());
			goodsNameList.add(hotList.get(2).getGoodsName());
		}
		if (hotList != null && hotList.size() == 4) {

			goodsRecommendedLayout.setVisibility(View.VISIBLE);

			headerViewInvisible();

			oneImageView.setVisibility(View.VISIBLE);
			twoImageView.setVisibility(View.VISIBLE);
			threeImageView.setVisibility(View.VISIBLE);
			fourImageView.setVisibility(View.VISIBLE);
			fiveImageView.setVisibility(View.INVISIBLE);

			imageLoader.displayImage(hotList.get(0).getImageUrl(),
					oneImageView, ZNJApplication.getInstance().options);
			imageLoader.displayImage(hotList.get(1).getImageUrl(),
					twoImageView, ZNJApplication.getInstance().options);
			imageLoader.displayImage(hotList.get(2).getImageUrl(),
					threeImageView, ZNJApplication.getInstance().options);
			imageLoader.displayImage(hotList.get(3).getImageUrl(),
					fourImageView, ZNJApplication.getInstance().options);

			//存储商品ID进入
			goodsIdList.add(hotList.get(0).getGoods_id());
			goodsIdList.add(hotList.get(1).getGoods_id());
			goodsIdList.add(hotList.get(2).getGoods_id());
			goodsIdList.add(hotList.get(3).getGoods_id());
			goodsNameList.add(hotList.get(0).getGoodsName());
			goodsNameList.add(hotList.get(1).getGoodsName());
			goodsNameList.add(hotList.get(2).getGoodsName());
			goodsNameList.add(hotList.get(3).getGoodsName());
		}
		// With five or more items, all five slots are set VISIBLE directly, so there is no reset
		// call, and items past the fifth are ignored.
		if (hotList != null && hotList.size() >= 5) {
			goodsRecommendedLayout.setVisibility(View.VISIBLE);
			oneImageView.setVisibility(View.VISIBLE);
			twoImageView.setVisibility(View.VISIBLE);
			threeImageView.setVisibility(View.VISIBLE);
			fourImageView.setVisibility(View.VISIBLE);
			fiveImageView.setVisibility(View.VISIBLE);

			imageLoader.displayImage(hotList.get(0).getImageUrl(),
					oneImageView, ZNJApplication.getInstance().options);
			imageLoader.displayImage(hotList.get(1).getImageUrl(),
					twoImageView, ZNJApplication.getInstance().options);
			imageLoader.displayImage(hotList.get(2).getImageUrl(),
					threeImageView, ZNJApplication.getInstance().options);
			imageLoader.displayImage(hotList.get(3).getImageUrl(),
					fourImageView, ZNJApplication.getInstance().options);
			imageLoader.displayImage(hotList.get(4).getImageUrl(),
					fiveImageView, ZNJApplication.getInstance().options);

			//存储商品ID进入
			goodsIdList.add(hotList.get(0).getGoods_id());
			goodsIdList.add(hotList.get(1).getGoods_id());
			goodsIdList.add(hotList.get(2).getGoods_id());
			goodsIdList.add(hotList.get(3).getGoods_id());
			goodsIdList.add(hotList.get(4).getGoods_id());
			goodsNameList.add(hotList.get(0).getGoodsName());
			goodsNameList.add(hotList.get(1).getGoodsName());
			goodsNameList.add(hotList.get(2).getGoodsName());
			goodsNameList.add(hotList.get(3).getGoodsName());
			goodsNameList.add(hotList.get(4).getGoodsName());

		}
		
		// An empty hot list hides the whole recommended block.
		if(hotList != null && hotList.size() == 0)
		{
			goodsRecommendedLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏头部的推荐图片
	 */
	
	private void headerViewInvisible(){

		// GONE removes the slots from layout entirely, unlike the INVISIBLE used for padding slots
		// elsewhere.
		oneImageView.setVisibility(View.GONE);
		twoImageView.setVisibility(View.GONE);
		threeImageView.setVisibility(View.GONE);
		fourImageView.setVisibility(View.GONE);
		fiveImageView.setVisibility(View.GONE);
	}
	// 加载列表头部View，包含viewPager和推荐图片
	private void initHeadView() {
		// Inflated without a parent, because the ListView adopts the header through addHeaderView.
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.cheap_list_firstitem, null);
		mViewPager = (ViewPager) headerView
				.findViewById(R.id.cheap_goods_main_viewpager);
		// 为控件赋值
		goodsRecommendedLayout = headerView
				.findViewById(R.id.goods_recommended_whole_layout);
		oneImageView = (ImageView) headerView
				.findViewById(R.id.goods_recommended_one);
		twoImageView = (ImageView) headerView
				.findViewById(R.id.goods_recommended_two);
		threeImageView = (ImageView) headerView
				.findViewById(R.id.goods_recommended_three);
		fourImageView = (ImageView) headerView
				.findViewById(R.id.goods_recommended_four);
		fiveImageView = (ImageView) headerView
				.findViewById(R.id.goods_recommended_five);

		fourFiveView = headerView
				.findViewById(R.id.goods_recommended_four_five_layout);

		// Keep this call before the adapter is set, since older Android releases reject headers
		// added after setAdapter. The header becomes list position 0, which shifts the positions
		// that item-click callbacks receive.
		mListView.addHeaderView(headerView);
		// 默认隐藏
		goodsRecommendedLayout.setVisibility(View.GONE);

	}

	@Override
	public void initViews() {
		// Sets the title text and the right-hand icon used to open the title menu.
		CommonTitleUtil.initCommonTitle(this, getString(R.string.cheap),
				R.drawable.news_share_icon, false, false);
		CommonTitleUtil.initAdView(this, "10");
		titleRightView = findViewById(R.id.common_title_right);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		cheap_goods_classification = (TextView) findViewById(R.id.cheap_goods_classification);

		// 获取listview对象
		mListView = mPullToRefreshListView.getRefreshableView();
		// initHeadView, called next, depends on mListView having been assigned above.
		goods_classification_arrow = (ImageView) findViewById(R.id.goods_classification_index);
		cheap_goods_classification_layout = (RelativeLayout) findViewById(R.id.cheap_goods_classification_layout);
		// 加载列表头部View
		this.initHeadView();
		// 标题菜单弹窗
		popupWindow = new TitlePopupWindow(mContext,
				new TitlePopupWindow.onViewClickListener() {

					@Override
					public void onSearchViewClick() {
						// Search opens SearchMenuActivity with position extra 2.
						Intent intent = new Intent(mContext,
								SearchMenuActivity.class);
						intent.putExtra("position", 2);
						startActivity(intent);
					}

					@Override
					public void onMineViewClick() {
					}

					@Override
					public void onHomeViewClick() {
						// The home action just closes this screen.
						finish();
					}
				});
	}

	@Override
	public void bindListener() {
		// Every view wired here is created in initViews, which must therefore run first.
		goods_classification_arrow.setOnClickListener(this);

		titleRightView.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		cheap_goods_classification_layout.setOnClickListener(this);

		// All five image slots share onClick, which dispatches on the view id.
		oneImageView.setOnClickListener(this);
		twoImageView.setOnClickListener(this);
		threeImageView.setOnClickListener(this);
		fourImageView.setOnClickListener(this);
		fiveImageView.setOnClickListener(this);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down re-sends all three requests; only the goods-list reply ends
						// the refresh animation. Pull-up does nothing.
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.cheap_activity;
	}

	@Override
	public void onClick(View v) {
		// The click is first handed to the tracing agent, then handled by view id.
		NBSEventTrace.onClickEvent(v);
		String inlink; // inlink 是否为内部链接
		String itemId;// 广告所属内容实体id
		String title;// 广告标题
		String linkUrl;// 外链路径
		switch (v.getId()) {
		case R.id.common_title_right:
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		// 分类
		case R.id.cheap_goods_classification_layout:
			goods_classification_arrow
					.setImageResource(R.drawable.cheap_arrow_up);
			// A new popup is built on each tap from the current categoryList, and its item clicks
			// go to categoryItemClickListener.
			mCategoryPopWindow = new MyPopCatetgoryWindow(mContext,
					R.layout.discount_my_popwindow, categoryItemClickListener,
					categoryList);
			mCategoryPopWindow
					.showAsDropDown(findViewById(R.id.cheap_goods_classification_layout));
			mCategoryPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					goods_classification_arrow
							.setImageResource(R.drawable.cheap_arrow_down);
				}
			});
			break;
		
			
		// 商品1图片
		case R.id.goods_recommended_one:
			// Ad click rule: an inlink of "1" opens CheapGoodsDetailActivity with itemid as
			// "goodsid", and any other non-empty inlink opens linkurl in the in-app browser. An
			// empty inlink, itemid or linkurl does nothing. Returning here ends onClick just as
			// break would.
			if (ListUtil.isEmpty(adItemList)) {
				return;
			}
			// A null entry at this slot's index is skipped.
			if(adItemList.get(0)==null){
				return;
			}

			inlink = adItemList.get(0).inlink;
			itemId = adItemList.get(0).itemid;
			title = adItemList.get(0).advname;
			linkUrl = adItemList.get(0).linkurl;
			if (StringUtil.isEmpty(inlink)) {
				return;
			}
			if ("1".equals(inlink)) {// 内链接
				if (!StringUtil.isEmpty(itemId)) {
					Intent intent_detail = new Intent(this,
							CheapGoodsDetailActivity.class);
					intent_detail.putExtra("goodsid",itemId);
					startActivity(intent_detail);
				}
			} else {
				if (!StringUtil.isEmpty(linkUrl)) {
					openAdWebPage(linkUrl, title);
				}
			}
			break;
		
		// 商品2图片
		case R.id.goods_recommended_two:
			// Same rule as slot one, applied to adItemList index 1.
			if (ListUtil.isEmpty(adItemList)) {
				return;
			}
			if(adItemList.get(1)==null){
				return;
			}

			inlink = adItemList.get(1).inlink;
			itemId = adItemList.get(1).itemid;
			title = adItemList.get(1).advname;
			linkUrl = adItemList.get(1).linkurl;
			if (StringUtil.isEmpty(inlink)) {
				return;
			}
			if ("1".equals(inlink)) {
				if (!StringUtil.isEmpty(itemId)) {
					Intent intent_detail = new Intent(this,
							CheapGoodsDetailActivity.class);
					intent_detail.putExtra("goodsid",itemId);
					startActivity(intent_detail);
				}
			} else {
				if (!StringUtil.isEmpty(linkUrl)) {
					openAdWebPage(linkUrl, title);
				}
			}
			break;
		// 商品3图片
		case R.id.goods_recommended_three:
			// Same rule as slot one, applied to adItemList index 2.
			if (ListUtil.isEmpty(adItemList)) {
				return;
			}
			if(adItemList.get(2)==null){
				return;
			}
			inlink = adItemList.get(2).inlink;
			itemId = adItemList.get(2).itemid;
			title = adItemList.get(2).advname;
			linkUrl = adItemList.get(2).linkurl;
			if (StringUtil.isEmpty(inlink)) {
				return;
			}
			if ("1".equals(inlink)) {
				if (!StringUtil.isEmpty(itemId)) {
					Intent intent_detail = new Intent(this,
							CheapGoodsDetailActivity.class);
					intent_detail.putExtra("goodsid",itemId);
					startActivity(intent_detail);
				}
			} else {
				if (!StringUtil.isEmpty(linkUrl)) {
					openAdWebPage(linkUrl, title);
				}
			}
			break;
		// 商品4图片
		case R.id.goods_recommended_four:
			// Same rule as slot one, applied to adItemList index 3.
			if (ListUtil.isEmpty(adItemList)) {
				return;
			}
			if(adItemList.get(3)==null){
				return;
			}

			inlink = adItemList.get(3).inlink;
			itemId = adItemList.get(3).itemid;
			title = adItemList.get(3).advname;
			linkUrl = adItemList.get(3).linkurl;
			if (StringUtil.isEmpty(inlink)) {
				return;
			}
			if ("1".equals(inlink)) {
				if (!StringUtil.isEmpty(itemId)) {
					Intent intent_detail = new Intent(this,
							CheapGoodsDetailActivity.class);
					intent_detail.putExtra("goodsid",itemId);
					startActivity(intent_detail);
				}
			} else {
				if (!StringUtil.isEmpty(linkUrl)) {
					openAdWebPage(linkUrl, title);
				}
			}
			break;
		// 商品5图片
		case R.id.goods_recommended_five:
			// Same rule as slot one, applied to adItemList index 4.
			if (ListUtil.isEmpty(adItemList)) {
				return;
			}
			if(adItemList.get(4)==null){
				return;
			}

			inlink = adItemList.get(4).inlink;
			itemId = adItemList.get(4).itemid;
			title = adItemList.get(4).advname;
			linkUrl = adItemList.get(4).linkurl;
			if (StringUtil.isEmpty(inlink)) {
				return;
			}
			if ("1".equals(inlink)) {
				if (!StringUtil.isEmpty(itemId)) {
					Intent intent_detail = new Intent(this,
							CheapGoodsDetailActivity.class);
					intent_detail.putExtra("goodsid",itemId);
					startActivity(intent_detail);
				}
			} else {
				if (!StringUtil.isEmpty(linkUrl)) {
					openAdWebPage(linkUrl, title);
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 在内置浏览器中打开广告外链
	 */
	private void openAdWebPage(String linkUrl, String title) {
		// FLAG_ACTIVITY_CLEAR_TOP reuses a browser activity already in the task and finishes the
		// screens above it, instead of stacking a new one.
		Intent intent = new Intent(this, XweiBrowerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The link goes in as the Intent data, and the ad title is passed separately as "title".
		intent.setData(Uri.parse(linkUrl));
		intent.putExtra("title", title);
		startActivity(intent);
	}

	@Override
	public void initAdapter() {
		// The adapter is handed cheapItemList itself, so later changes made by initList show up
		// after notifyDataSetChanged.
		mAdapter = new CheapListAdapter(this);
		mAdapter.setList(cheapItemList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void getBundle() {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

	}

	private void initList() {
		// Builds at most one section, titled "促销活动", holding every item in list. For example, 12
		// goods give one CheapListItem with 12 children, and 0 goods give an empty list view.
		cheapItemList.clear();
		if (list.size() == 0) {
			mAdapter.setList(cheapItemList);

		} else {
			CheapListItem cheapItem = new CheapListItem();
			cheapItem.title = "促销活动";
			cheapItem.cheapChildItemList.clear();
			cheapItem.cheapChildItemList.addAll(list);
			cheapItemList.add(cheapItem);
			mAdapter.setList(cheapItemList);
		}
		mAdapter.notifyDataSetChanged();
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * 分类下拉菜单点击事件监听
	 */
	private AdapterView.OnItemClickListener categoryItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			mCategoryPopWindow.dismissWindow();
			// Guards against a position outside the current categoryList, for example if the list
			// was replaced while the popup was open.
			if (categoryList == null || categoryList.size() <= position) {
				return;
			}
			catid = categoryList.get(position).getCatid();
			Intent intent = new Intent(mContext, CheapGoodsListActivity.class);
			intent.putExtra("catid", catid);
			intent.putExtra("catname", categoryList.get(position).getCatname());
			// The whole category list travels with the Intent, so the next screen can show the
			// same categories.
			intent.putExtra("classdata", categoryList);
			startActivity(intent);
		}
	};

	/**
	 * 请求数据
	 */
	private void sendRequest() {
		// 获取分类集合
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"choicenessGoodApp/category", null,
				CheapCategoryListResp.class, goodsCategoryHandler);
		// The ad request asks for position "2"; the category request above sends no parameters.
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("position", "2");// 广告位置
		HttpRequestUtil.sendHttpPostRequest(CheapActivity.this, "adverPositionApp/getAdverPositionInfo",
				reqMap, AdListResp.class, loadAdHandler);

		// 获取商品列表
		paramHashMap.put("tag", "2");
		// Each request's result comes back through the Handler passed to it, so the three replies
		// are handled independently of one another.
		HttpRequestUtil.sendHttpPostRequest(this,
				"choicenessGoodApp/topgoods", paramHashMap,
				CheapChildListResp.class, cheapChildListHandler);
	}

	/**
	 * Handles the goods-list reply. For every message code it first stops the pull-to-refresh
	 * animation and dismisses the progress dialog, then handles success or shows an error toast.
	 */
	private Handler cheapChildListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshListView.onRefreshComplete();
			ProgressUtil.dismissProgressDialog();
			switch (msg.what) {

			case 1000:
				if (msg.obj != null && msg.obj instanceof CheapChildListResp) {
					CheapChildListResp resp = (CheapChildListResp) msg.obj;

					// Clearing first means a reply without on-sale items leaves the list empty
					// rather than stale; otherwise the reference is replaced by the reply's list.
					list.clear();
					if (resp.getOnSaleItems() != null) {
						list = resp.getOnSaleItems();
					}
					initList();
				}
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles a hot-goods reply in the same way as the goods list, except that the dialog is
	 * dismissed only on success and showHotInfo draws the result.
	 */
	private Handler hotListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				ProgressUtil.dismissProgressDialog();
				
				if (msg.obj != null && msg.obj instanceof CheapChildListResp) {

					CheapChildListResp resp = (CheapChildListResp) msg.obj;

					hotList.clear();
					if (resp.getOnSaleItems() != null) {
						hotList = resp.getOnSaleItems();
					}
					showHotInfo();
				}
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Index of the highlighted dot; initPagerIndex resets it to 0, and onPageSelected updates it.
	 */
	private int pagerindex = 0;// 当前选中的页索引

	/**
	 * 初始化图集
	 */
	private void initViewPager(ArrayList<CheapCategoryItem> list) {
		// Splits the categories into pages of eight. For 19 items, groups = 19/8 = 2 and remainder
		// 3, so groups becomes 3: pages hold 0–7, 8–15 and 16–18. Exactly 16 items gives two full
		// pages through the last branch, and anything up to 8 items uses the one-group branch.
		if (!ListUtil.isEmpty(list)) {
			mCategoryGroupList.clear();

			int groups = list.size() / 8;
			int remainingCounts = list.size() % 8;

			if (remainingCounts > 0) {
				groups++;
			}
			// 填充map集合
			if (groups == 1) { // 一组的情况
				ArrayList<CheapCategoryItem> groupList = new ArrayList<CheapCategoryItem>();
				groupList.addAll(list);
				mCategoryGroupList.add(groupList);

			} else if (remainingCounts != 0) { // 最后一组有剩余内容的情况

				for (int i = 0; i < groups - 1; i++) { // 取前groups-1组数据
					ArrayList<CheapCategoryItem> groupList = new ArrayList<CheapCategoryItem>();

					groupList.add(list.get(i * 8 + 0));
					groupList.add(list.get(i * 8 + 1));
					groupList.add(list.get(i * 8 + 2));
					groupList.add(list.get(i * 8 + 3));
					groupList.add(list.get(i * 8 + 4));
					groupList.add(list.get(i * 8 + 5));
					groupList.add(list.get(i * 8 + 6));
					groupList.add(list.get(i * 8 + 7));

					mCategoryGroupList.add(groupList);
				}
				// 最后一组数据
				ArrayList<CheapCategoryItem> groupList = new ArrayList<CheapCategoryItem>();
				for (int i = 0; i < remainingCounts; i++) {
					groupList.add(list.get((groups - 1) * 8 + i));
				}

				mCategoryGroupList.add(groupList);

			} else { // 最后一组没有剩余内容的情况
				for (int j = 0; j < groups; j++) {
					ArrayList<CheapCategoryItem> groupList = new ArrayList<CheapCategoryItem>();

					groupList.add(list.get(j * 8 + 0));
					groupList.add(list.get(j * 8 + 1));
					groupList.add(list.get(j * 8 + 2));
					groupList.add(list.get(j * 8 + 3));
					groupList.add(list.get(j * 8 + 4));
					groupList.add(list.get(j * 8 + 5));
					groupList.add(list.get(j * 8 + 6));
					groupList.add(list.get(j * 8 + 7));

					mCategoryGroupList.add(groupList);
				}
			}

			// One dot is made per page, and dot 0 is highlighted.
			initPagerIndex(groups);

			int size = mCategoryGroupList.size();// 获取组数
			for (int i = 0; i < size; i++) {
				ArrayList<CheapCategoryItem> pagerlist = mCategoryGroupList
						.get(i);
				CheapGoodsCategoryPagerView pagerView = new CheapGoodsCategoryPagerView(
						mContext);
				// Each page view gets its own group of eight along with the full list.
				pagerView.setList(pagerlist, list);
				mPagerList.add(pagerView);
			}

			// The pager restarts at page 0 each time the categories are reloaded.
			mViewPager.setAdapter(new DiscountCategoryPagerAdapter(mPagerList));
			mViewPager.setCurrentItem(0);
			// On each page change, the dot for the new page is highlighted and the previous one
			// reset, which relies on dot i matching page i.
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					((ImageView) indexLayout.getChildAt(position))
							.setBackgroundResource(R.drawable.news_friend_pop1);
					((ImageView) indexLayout.getChildAt(pagerindex))
							.setBackgroundResource(R.drawable.settings_time_normal_1);
					pagerindex = position;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		} else {
			// An empty category list produces only a "no data" toast.
			Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 初始化图标index
	 * 
	 * @param length
	 *            图标数目
	 */
	private void initPagerIndex(int length) {
		// Looked up again on each call because this method runs every time the categories reload.
		indexLayout = (LinearLayout) findViewById(R.id.cheap_mian_viewpager_index);
		// Old dots are removed so that reloading does not stack a second set of dots.
		indexLayout.removeAllViews();
		pagerindex = 0;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each dot gets 5 pixels of horizontal margin on both sides.
		lp.setMargins(5, 0, 5, 0);
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setTag(i);
			imageView.setBackgroundResource(R.drawable.settings_time_normal_1);
			imageView.setLayoutParams(lp);

			// Dots are added in page order, so child i of the row is the dot for page i.
			indexLayout.addView(imageView);
		}
		((ImageView) indexLayout.getChildAt(pagerindex))
				.setBackgroundResource(R.drawable.news_friend_pop1);
	}

}
