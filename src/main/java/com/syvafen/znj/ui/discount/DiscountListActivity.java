/*
 * Shows a paged list of discounted goods that the user narrows by business circle, category and
 * sort order, each picked from a drop-down popup under a row of three tabs. The filters live in
 * the fields cateId, circle_id and sortby. Together with page, these are read by
 * sendDiscountListRequest each time it runs, and every filter change resets page to 1 before
 * calling it. The list reply reaches discountListHandler, which replaces or extends the shared
 * item list behind the adapter. Two other requests fill the popups: one builds the business-circle
 * entries and the other the two-level category tree. The category popup keeps committed positions
 * so it can roll back when closed without a choice.
 */
package com.syvafen.znj.ui.discount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AreaItem;
import com.syvafen.znj.logic.model.BmarketItem;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.response.BmarketListResp;
import com.syvafen.znj.logic.model.response.DiscountClassResp;
import com.syvafen.znj.logic.model.response.DiscountRecommendListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.classpopwindow.IShopClassCallBack;
import com.syvafen.znj.ui.discount.adapter.DiscountListAdapter;
import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.DiscountListClassPopWindow;
import com.syvafen.znj.widget.MyPopCatetgoryWindow;
import com.syvafen.znj.widget.MyPopWindow;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 优惠列表页
 * 
 */
public class DiscountListActivity extends BaseActivity implements View.OnClickListener, IShopClassCallBack {

	// 优惠分类列表点击
	public static final int FROM_DISCOUNT_LIST = 1;

	// 分类标题
	private String cateName = "";

	// 分类id
	private String cateId = "";

	// 区域id
	private String areaId = "";

	// 排序方式 0 销量最高 2 价格最高 3 价格最低
	private String sortby = "";

	/**
	 * Title-bar menu opened by the right title button. Its search entry starts SearchMenuActivity
	 * and its home entry finishes this activity.
	 */
	private TitlePopupWindow popupWindow;
	private ListView mListView;

	private TextView txtDistance;
	private TextView txtCategory;
	private TextView txtCapacity;
	private ImageView imgDistance;
	private ImageView imgCategory;
	private ImageView imgCapacity;
	
	private LinearLayout distanceLayout;
	private LinearLayout categoryLayout;
	private LinearLayout capacityLayout;
	private PullToRefreshListView mPullToRefreshListView;
	// ListView item
	private DiscountListAdapter discountListAdapter;
	// 标题栏右侧按钮
	private View titleRightView;

	/**
	 * The three filter popups are created on the first tap of their tab and reused afterwards, so
	 * later changes reach them only through the lists they share or the setters called in onClick.
	 */
	private MyPopWindow mCapacityPopWindow;
	private MyPopCatetgoryWindow mCategoryPopWindow;
	private DiscountListClassPopWindow mDistancePopWindow;

	// 分类pop 列表item
	private ArrayList<CheapCategoryItem> mCategoryList = new ArrayList<CheapCategoryItem>();
	// 地区列表 item
	private ArrayList<CheapCategoryItem> areaList = new ArrayList<CheapCategoryItem>();
	// 商圈列表 item
	private ArrayList<CheapCategoryItem> areaChildList = new ArrayList<CheapCategoryItem>();
	/**
	 * Sort options built by initCapacityOptionsList. Each option's circle id holds the sortby
	 * value that is sent, not a business-circle id.
	 */
	private ArrayList<BmarketItem> mCapacityList = new ArrayList<BmarketItem>();

	/**
	 * Only handed to the distance popup constructor. The parameters named position elsewhere
	 * shadow it, and this field is never reassigned.
	 */
	private int position = 0;
	/**
	 * Index into mCategoryList of the top-level category shown as selected.
	 */
	private int catePosition = 0;
	/**
	 * Index into the selected category's children, where 0 is the inserted "全部" entry. The value
	 * -1 marks that mDiscountCateHandler found no child match yet, and it is turned into 0 there.
	 */
	private int secondCatPosition = -1;

	/**
	 * Set true only by a second-level pick. The category popup's dismiss listener passes it to
	 * setCateNameChange to decide between commit and rollback.
	 */
	protected boolean isCateChang = false;

	/**
	 * Last committed category positions, restored when the category popup closes without a
	 * second-level pick.
	 */
	private int preCatePosition = 0;
	private int preSecondCatPosition = 0;
	/**
	 * One-based page number sent with each list request. It is reset to 1 for every filter change
	 * and pull-down, and incremented for a pull-up.
	 */
	private int page = 1;
	private int ppp = 10;
	/**
	 * Sent as bmarktid. It starts empty, the same id that the "全部" business-circle entry carries.
	 */
	private String circle_id = "";

	/**
	 * Rows last highlighted in each category level, kept so their background can be cleared when
	 * another row is chosen.
	 */
	private View cateView;
	private View secondCateView;

	/**
	 * The single list instance handed to the adapter through setList. Pages are appended to it and
	 * it is cleared only when page 1 is loaded.
	 */
	private ArrayList<DiscountRecommentItem> discountRecommentItems = new ArrayList<DiscountRecommentItem>();


	/**
	 * Created while the activity is constructed, so its messages run on that thread and may touch
	 * views. Codes seen here: 1000 success, -1 bad data, 2000 timeout, 500 network error.
	 */
	@SuppressLint("HandlerLeak")
	private Handler discountListHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Stops the refresh indicator and closes the dialog on every outcome, including pull
			// refreshes that never opened a dialog.
			mPullToRefreshListView.onRefreshComplete();
			ProgressUtil.dismissProgressDialog();
			// A failed later page is not counted, so the next pull-up asks for it again.
			if (msg.what != 1000 && page > 1) {
				page--;
			}
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof DiscountRecommendListResp) {
					DiscountRecommendListResp resp = (DiscountRecommendListResp) msg.obj;
					ArrayList<DiscountRecommentItem> list = resp.getDiscountRecommentList();
					handlePageList(list);
				}
				break;

			case -1: // 错误数据
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:// 请求超时
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Page 1 replaces the contents and later pages append. An empty later page changes nothing and
	 * keeps page as is. For example, if a pull-up moves page to 3 and gets no items, the next
	 * pull-up asks for 4.
	 */
	private void handlePageList(ArrayList<DiscountRecommentItem> list) {
		if (false == ListUtil.isEmpty(list)) {
			if (page == 1) {
				discountRecommentItems.clear();
			}
			discountRecommentItems.addAll(list);
			// Passes the same list instance every time, so the adapter always sees the accumulated
			// items.
			discountListAdapter.setList(discountRecommentItems);
		} else {
			if (page == 1) {
				discountRecommentItems.clear();
				// On an empty first page the adapter is rebuilt around the now-empty list, so no
				// rows from an earlier filter remain.
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		}
	}
	


	/**
	 * Only a successful, non-empty reply rebuilds areaChildList. Otherwise the previous business
	 * circles stay in place.
	 */
	@SuppressLint("HandlerLeak")
	private Handler bmarketHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof BmarketListResp) {
					BmarketListResp resp = (BmarketListResp) msg.obj;
					ArrayList<BmarketItem> bmarketList = resp.getBmarketList();
					if (!ListUtil.isEmpty(bmarketList)) {
						// Cleared in place because the distance popup holds this same list. A "全部"
						// entry with an empty id goes first, and each circle follows in reply
						// order.
						areaChildList.clear();
						CheapCategoryItem cateIem = new CheapCategoryItem();
						cateIem.setCatid("");
						cateIem.setCatname("全部");
						areaChildList.add(cateIem);
						for (int i = 0; i < bmarketList.size(); i++) {
							CheapCategoryItem categoryItem = new CheapCategoryItem();
							categoryItem.setCatid(bmarketList.get(i).getCircle_id());
							categoryItem.setCatname(bmarketList.get(i).getCircle_name());
							areaChildList.add(categoryItem);
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Handles any message whose object is a DiscountClassResp, whatever its code. It rebuilds
	 * mCategoryList in place as a two-level tree and locates cateId in it to set the selected
	 * positions and title.
	 */
	private Handler mDiscountCateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null && msg.obj instanceof DiscountClassResp) {
				DiscountClassResp resp = (DiscountClassResp) msg.obj;
				ArrayList<DiscountMainHeadModuleItem> headList = resp.getItemList();
				if (false == ListUtil.isEmpty(headList)) {
					mCategoryList.clear();
					for (int i = 0; i < headList.size(); i++) {
						CheapCategoryItem categoryItem = new CheapCategoryItem();
						// Category name falls back to the first top-level name, is overridden by a
						// matching top-level id, and is overridden again by a matching child id.
						categoryItem.setCatid(headList.get(i).catid + "");
						categoryItem.setCatname(headList.get(i).name);
						if (i == 0) {
							cateName = categoryItem.getCatname();
						}
						// 初始化分类初始位置
						if (cateId.equals(categoryItem.getCatid())) {
							catePosition = i;
							cateName = categoryItem.getCatname();
						}
						// 二级分类
						if (categoryItem.getChilds() == null) {
							categoryItem.setChilds(new ArrayList<CheapCategoryItem>());
						}
						for (int j = 0; j < headList.get(i).childs.size(); j++) {
							CheapCategoryItem object = new CheapCategoryItem();
							object.setCatname(headList.get(i).childs.get(j).name);
							object.setCatid(headList.get(i).childs.get(j).catid + "");
							categoryItem.getChilds().add(object);

							if (cateId.equals(object.getCatid())) {
								// 二级分类名
								cateName = object.getCatname();
								catePosition = i;
								secondCatPosition = j;
								// Shifted by one because "全部" is inserted at index 0 after the
								// loop. If cateId matches child j=2 of top-level i=1, catePosition
								// becomes 1 and secondCatPosition 3, which is that child's index
								// after the insert.
								secondCatPosition++;
							}
						}
						CheapCategoryItem object = new CheapCategoryItem();
						object.setCatname("全部");
						// The "全部" child has no catid. A pick of index 0 in the second-level list
						// therefore uses the parent's id instead.
						categoryItem.getChilds().add(0, object);
						mCategoryList.add(categoryItem);
					}
					txtCategory.setText(cateName);
					if (-1 == secondCatPosition) {
						secondCatPosition = 0;
					}
					// The positions found here become the baseline that setCateNameChange restores
					// on a cancelled popup.
					preCatePosition = catePosition;
					preSecondCatPosition = secondCatPosition;
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before sendBmarketRequest, because areaId is taken from the first area and
		// sent as aid.
		initAreaList();
		initCapacityOptionsList();
		if (false == ListUtil.isEmpty(areaList)) {
			areaId = areaList.get(0).getCatid();
		}

		// 获取商圈信息
		sendBmarketRequest();
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		// The first list request goes out with the intent's cateId and empty circle_id and sortby.
		sendDiscountListRequest();
	}

	/**
	 * Copies the application's area list, then converts each entry into a CheapCategoryItem. It
	 * appends to areaList, so it relies on running once.
	 */
	private void initAreaList() {
		ArrayList<AreaItem> areaNanjingList = new ArrayList<AreaItem>();
		areaNanjingList.addAll(ZNJApplication.getInstance().areaNanjingList);
		for (int i = 0; i < areaNanjingList.size(); i++) {
			CheapCategoryItem categoryItem = new CheapCategoryItem();
			categoryItem.setCatid(areaNanjingList.get(i).id);
			categoryItem.setCatname(areaNanjingList.get(i).name);
			areaList.add(categoryItem);
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.discount), R.drawable.news_share_icon, false, false);
		CommonTitleUtil.initAdView(this, "900" + cateId);
		titleRightView = findViewById(R.id.common_title_right);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.discount_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		distanceLayout = (LinearLayout) findViewById(R.id.discount_distance_layout);
		categoryLayout = (LinearLayout) findViewById(R.id.discount_category_layout);
		capacityLayout = (LinearLayout) findViewById(R.id.discount_capacity_layout);
		txtDistance = (TextView) findViewById(R.id.discount_distance_title);
		txtCategory = (TextView) findViewById(R.id.discount_category_title);
		txtCapacity = (TextView) findViewById(R.id.dicount_capacity_title);
		imgDistance = (ImageView) findViewById(R.id.discount_distance_img);
		imgCapacity = (ImageView) findViewById(R.id.dicount_capacity_img);
		imgCategory = (ImageView) findViewById(R.id.discount_category_img);
		// Shows the name from the intent until the category reply, if requested, overwrites it.
		txtCategory.setText(cateName);
		popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {

			@Override
			public void onSearchViewClick() {
				Intent intent = new Intent(mContext, SearchMenuActivity.class);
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

	/**
	 * Maps option indexes to sort ids 0, 2 and 3, so no option sends 1. Choosing the option at
	 * index 2 sets sortby to "3".
	 */
	private void initCapacityOptionsList() {
		String[] capacity = new String[] { "销量最高", "价格最高", "价格最低"};
		for (int i = 0; i < capacity.length; i++) {
			BmarketItem popuItem = new BmarketItem();
			if (i == 1) {
				 popuItem.setCircle_id("2" + "");
			} else if (i == 2) {
				popuItem.setCircle_id("3" + "");
			} else{
				popuItem.setCircle_id(i + "");
			}
			popuItem.setCircle_name(capacity[i]);
			mCapacityList.add(popuItem);
		}
	}

	@Override
	public void onItemClick(int firstPosition, int secendPosition) {
		mDistancePopWindow.dismissWindow();
		ArrayList<CheapCategoryItem> areaChildList = mDistancePopWindow.getAreaChildList();
		if (areaChildList != null && areaChildList.size() > secendPosition) {
			circle_id = areaChildList.get(secendPosition).getCatid();
			txtDistance.setText(areaChildList.get(secendPosition).getCatname());
			page = 1;
			ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
			sendDiscountListRequest();
		}
	}

	/**
	 * Passing true commits the current positions and clears the flag, so a later dismissal without
	 * a pick rolls back. Passing false restores the committed positions. For example, tapping
	 * top-level 2 and then closing the popup returns catePosition and secondCatPosition to their
	 * previous values.
	 */
	private void setCateNameChange(boolean b) {
		if (b) {
			preCatePosition = catePosition;
			preSecondCatPosition = secondCatPosition;
			isCateChang = false;
		} else {
			catePosition = preCatePosition;
			secondCatPosition = preSecondCatPosition;
		}
	}

	/**
	 * 全部状态时出现的图片和背景
	 * 
	 */
	private void initViewState(LinearLayout view, ImageView img) {
		view.setBackgroundResource(R.drawable.lhyz_bike_item_bg);
		img.setImageResource(R.drawable.examine_all);
	}

	/**
	 * 点击后的状态
	 * 
	 */
	private void setSelectedViewState(LinearLayout view, ImageView img) {
		view.setBackgroundResource(R.drawable.ysh_tab_press);
		img.setImageResource(R.drawable.examine_part);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Each tab highlights itself, shows its popup and registers a dismiss listener that
		// restores the tab's normal look.
		switch (v.getId()) {
		case R.id.common_title_right:
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		case R.id.discount_distance_layout:
			setSelectedViewState(distanceLayout, imgDistance);
			if (mDistancePopWindow == null) {
				mDistancePopWindow = new DiscountListClassPopWindow(mContext, R.layout.cheap_shop_class_popwindow,
						this, areaList, areaChildList, position);
			}
			// Handed over on every open so that business circles that arrived after the popup was
			// created are shown.
			mDistancePopWindow.setAreaChildList(areaChildList);
			mDistancePopWindow.showAsDropDown(findViewById(R.id.discount_distance_layout));
			mDistancePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					initViewState(distanceLayout, imgDistance);
				}
			});
			break;
		case R.id.discount_category_layout:
			setSelectedViewState(categoryLayout, imgCategory);
			if (mCategoryPopWindow == null) {
				mCategoryPopWindow = new MyPopCatetgoryWindow(mContext, R.layout.discount_my_popwindow,
						categoryItemClickListener, mCategoryList);
			}
			// The popup is shown only once categories exist. It is first synced to the current
			// positions, and its list scrolls to the selected top-level row.
			if (mCategoryList.size() > 0) {
				mCategoryPopWindow.getMyPopWindowListAdapter().setCurrentSelectedPosition(catePosition);
				mCategoryPopWindow.setSecondCateList(mCategoryList.get(catePosition).getChilds(),
						secondCateItemClickListener);
				mCategoryPopWindow.getSecondAdapter().setCurrentSelectedPosition(secondCatPosition);
				mCategoryPopWindow.showAsDropDown(findViewById(R.id.discount_category_layout));
				mCategoryPopWindow.getmListView().setSelection(catePosition);

				mCategoryPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						initViewState(categoryLayout, imgCategory);
						setCateNameChange(isCateChang);
					}
				});
			}
			break;
		case R.id.discount_capacity_layout:
			setSelectedViewState(capacityLayout, imgCapacity);
			if (mCapacityPopWindow == null) {
				mCapacityPopWindow = new MyPopWindow(mContext, R.layout.discount_my_popwindow,
						capacityItemClickListener, mCapacityList);
			}
			mCapacityPopWindow.showAsDropDown(findViewById(R.id.discount_capacity_layout));
			mCapacityPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					initViewState(capacityLayout, imgCapacity);
				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * Picking a sort option dismisses the popup, stores the option's id in sortby and reloads from
	 * page 1.
	 */
	private AdapterView.OnItemClickListener capacityItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mCapacityPopWindow.dismissWindow();
			txtCapacity.setText(mCapacityList.get(position).getCircle_name());
			sortby = mCapacityList.get(position).getCircle_id();
			page = 1;
			ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
			sendDiscountListRequest();
		}
	};

	/**
	 * A top-level pick only switches the second-level list and resets its selection to "全部". No
	 * request is sent until a second-level row is chosen.
	 */
	private AdapterView.OnItemClickListener categoryItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position < mCategoryList.size()) {
				mCategoryPopWindow.getMyPopWindowListAdapter().getLastSelectView()
						.setBackgroundResource(R.color.transparent);
				if (cateView != null) {
					cateView.setBackgroundResource(R.color.transparent);
				}
				view.setBackgroundResource(R.drawable.common_gray_bg);
				catePosition = position;
				secondCatPosition = 0;
				cateView = view;
				mCategoryPopWindow.getMyPopWindowListAdapter().setCurrentSelectedPosition(catePosition);
				mCategoryPopWindow.getSecondAdapter().setCurrentSelectedPosition(secondCatPosition);
				mCategoryPopWindow.setSecondCateList(mCategoryList.get(position).getChilds(), secondCateItemClickListener);
			}
		}
	};

	private AdapterView.OnItemClickListener secondCateItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			mCategoryPopWindow.getSecondAdapter().getLastSelectView().setBackgroundResource(R.color.transparent);
			view.setBackgroundResource(R.drawable.common_gray_bg);
			if (secondCateView != null) {
				secondCateView.setBackgroundResource(R.color.transparent);
			}
			LogUtil.e("Activity", "onItemClick", "position = " + position);
			secondCatPosition = position;
			mCategoryPopWindow.getSecondAdapter().setCurrentSelectedPosition(secondCatPosition);
			secondCateView = view;
			// Index 0 is "全部", so the parent category's id and name are used. Any other index uses
			// that child's id.
			if (position > 0) {
				cateId = mCategoryList.get(catePosition).getChilds().get(position).getCatid();

				txtCategory.setText(mCategoryList.get(catePosition).getChilds().get(position).getCatname());
			} else {
				cateId = mCategoryList.get(catePosition).getCatid();
				txtCategory.setText(mCategoryList.get(catePosition).getCatname());
			}
			isCateChang = true;
			// Commits before dismissing. The dismiss listener then calls setCateNameChange(false),
			// which restores values that are already equal to the current ones.
			setCateNameChange(isCateChang);
			mCategoryPopWindow.dismissWindow();
			page = 1;
			ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
			sendDiscountListRequest();
		}
	};

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		distanceLayout.setOnClickListener(this);
		categoryLayout.setOnClickListener(this);
		capacityLayout.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 and pull-up requests the next page. Neither shows
				// the progress dialog, and a failed pull-up is undone in discountListHandler.
				page = 1;
				sendDiscountListRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				sendDiscountListRequest();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Row positions include header views, so the header count is subtracted. With one
				// header, tapping position 3 opens item 2, and taps on the header itself are
				// ignored.
				if (mListView.getHeaderViewsCount() > 0) {
					position = position - mListView.getHeaderViewsCount();
					if (position < 0) {
						return;
					}
				}
				if (discountRecommentItems != null && position < discountRecommentItems.size()) {
					Intent intent = new Intent(mContext, DiscountGoodsDetailActivity.class);
					intent.putExtra("goodid", discountRecommentItems.get(position).getGoodid());
					intent.putExtra("name", discountRecommentItems.get(position).getGoodname());
					intent.putExtra("groupname", discountRecommentItems.get(position).getGroupname());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.discount_list_activity;
	}

	/**
	 * Builds a new adapter bound to the shared item list. handlePageList also calls this to reset
	 * the view on an empty first page.
	 */
	@Override
	public void initAdapter() {
		discountListAdapter = new DiscountListAdapter(mContext, 0);
		mListView.setAdapter(discountListAdapter);
		discountListAdapter.setList(discountRecommentItems);
		discountListAdapter.notifyDataSetChanged();
	}

	@Override
	public void getBundle() {
		// These extras give the starting category filter and title. Both may be overwritten by the
		// category reply.
		cateId = getIntent().getStringExtra("cateId");
		cateName = getIntent().getStringExtra("cateName");
		LogUtil.d("DisountListActivity", "getBundle", "cateid = " + cateId + ",cateName = " + cateName);
		// The headList extra supplies only top-level categories without children. When "cateList"
		// is 1, the full tree is requested and its handler replaces the items in mCategoryList.
		ArrayList<DiscountMainHeadModuleItem> headList = (ArrayList<DiscountMainHeadModuleItem>) getIntent()
				.getSerializableExtra("headList");
		if (false == ListUtil.isEmpty(headList)) {
			for (int i = 0; i < headList.size(); i++) {
				CheapCategoryItem categoryItem = new CheapCategoryItem();
				categoryItem.setCatid(headList.get(i).catid + "");
				categoryItem.setCatname(headList.get(i).name);
				mCategoryList.add(categoryItem);
			}
		}
		if (1 == getIntent().getIntExtra("cateList", 0)) {
			sendDiscountClassRequest();
		}
	}

	/**
	 * Sends no parameters and delivers the reply to mDiscountCateHandler.
	 */
	private void sendDiscountClassRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/category", null,
				DiscountClassResp.class, mDiscountCateHandler);
	}

	private void sendBmarketRequest() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("aid", areaId);
		HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/bmarket", reqMap,
				BmarketListResp.class, bmarketHandler);
	}

	/**
	 * Reads the filter fields at call time, so every caller sets page and the filters before
	 * calling.
	 */
	private void sendDiscountListRequest() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("page", page);
		reqMap.put("ppp", ppp);
		reqMap.put("catid", cateId);
		reqMap.put("bmarktid", circle_id);
		reqMap.put("sortby", sortby);
		HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/list", reqMap,
				DiscountRecommendListResp.class, discountListHandler);
	}
}
