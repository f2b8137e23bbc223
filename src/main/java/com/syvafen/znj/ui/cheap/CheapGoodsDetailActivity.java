/*
 * Shows one discounted goods item and drives its cart, purchase, collect and share actions. On
 * create it posts the goods id and user id to the detail endpoint, and the reply fills the title,
 * stock, prices, image pager and level and label badges, and sets the collected state. The
 * add-to-cart and buy-now buttons check the on-sale flag, login and stock; when no attribute is
 * chosen they open the selection popup, whose submit stores count and attribute and may run a
 * stock check. A successful stock check then adds to the cart or opens the order screen, chosen by
 * isAddShoppingCart. The share popup from the title bar toggles collection through add and delete
 * requests and shares a URL built from the goods id.
 */
package com.syvafen.znj.ui.cheap;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.model.AttrinfoItem;
import com.syvafen.znj.logic.model.UserLableListItem;
import com.syvafen.znj.logic.model.response.AddCollectedResp;
import com.syvafen.znj.logic.model.response.CheapGoodsDetailResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.ui.userinfo.lable.UserLableListActivity;
import com.syvafen.znj.ui.userinfo.medal.UserMedalListActivity;
import com.syvafen.znj.ui.userinfo.shoppingcart.UserInfoShoppingCartActivity;
import com.syvafen.znj.util.AccessTokenKeeper;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.FlowLayout;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;
import com.syvafen.znj.widget.ShoppingCartPopDemoWindow;
import com.syvafen.znj.widget.TopSharePopupWindow;
import com.syvafen.znj.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品详情
 */
public class CheapGoodsDetailActivity extends WXEntryActivity implements
		View.OnClickListener {
	private TextView titleTextView;
	private View titleRightView;
	private FrameLayout goods_pic; // 商品图片
	private RelativeLayout goods_detail; // 商品详情
	private RelativeLayout goods_choose; // 选择商品
	private TextView goodsChoose;
	private RelativeLayout goods_evaluation; // 商品评价
	private RelativeLayout goods_businesses; // 商家详情
	private Button goods_trading; // 交易细节
	private Button goods_buynow; // 立即购买
	private ImageView goodsCart; // 我的购物车
	private TextView goodsPhotoCount;
	private TextView goodsLeft;

	/**
	 * Filled from the "goodsid" extra; stays "" when the intent has no extras. It is sent with the
	 * detail, stock-check, cart and collect requests, appended to the share URL and passed to the
	 * order screen.
	 */
	private String goodsId = "";
	/**
	 * From the "goods_brief" extra, so it is null if the extras exist but lack that key; the share
	 * click falls back to the brief from the detail reply when it is empty.
	 */
	private String goods_brief = "";
	private String cateId = "";
	private String goodsNameString = "";
	private String goodDetail = "";
	private String goodsPrice = "";
	private String imgUrl = "";
	/**
	 * Starts at 1 and is replaced only by the popup submit; sent as a number in requests and as a
	 * string to the order screen.
	 */
	private int goodsCount = 1;
	private String attrid = "";
	private String shopDetail = "";
	/**
	 * Set from the detail reply, where "1" means collected, and by the collect and uncollect
	 * replies; collectId is what the delete-collect request sends.
	 */
	private boolean isCollected = false;
	private boolean isAttrChoosed = false;
	/**
	 * These two flags decide what the popup submit and the stock-check reply do; every shown call
	 * of showPopWindow sets both just before it.
	 */
	private boolean isAddShoppingCart = true;
	private boolean isBuyNow = true;
	/**
	 * Zero until the detail reply arrives, so a logged-in press on add-to-cart or buy-now before
	 * then hits the empty-stock toast.
	 */
	private int leftNum = 0;
	/**
	 * Throttle for direct add-to-cart presses, cleared by delayAddToShoopingCart 2000 ms after a
	 * request.
	 */
	private boolean isdelay = false;
	private String collectId = "";
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Reused by every sendRequest call; the same two keys are overwritten each time.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private HashMap<String, Object> addCartParamHashMap = new HashMap<String, Object>();
	private CheapGoodsDetailItem detailItems;

	private ShoppingCartPopDemoWindow shoppingCartPopWindow;
	private TopSharePopupWindow topSharePopupWindow;

	/**
	 * Receives the detail reply; the loading dialog from onCreate or onActivityResult is closed
	 * once the base handler has processed the message.
	 */
	private NetHandler cheapGoodsDetailHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof CheapGoodsDetailResp) {
				CheapGoodsDetailResp resp = (CheapGoodsDetailResp) msg.obj;
				detailItems = resp.getDetailItems();
				if (detailItems != null) {
					// Any value other than "1", null included, counts as not collected; collectId
					// is read only in the collected case.
					if ("1".equals(detailItems.getIsCollected())) {
						isCollected = true;
						collectId = detailItems.getCollectId();
					} else {
						isCollected = false;
					}
					// showDetail runs first so stock, price and gallery are in place before the
					// badges are added.
					showDetail(detailItems);
					showLables(detailItems);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	private NetHandler addToCartHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof CommonResp) {
				CommonResp resp = (CommonResp) msg.obj;
				// The reply's error string is parsed as an int, and only 200 counts as added; a
				// failed request goes to onFailed instead.
				if (Integer.parseInt(resp.getError()) == 200) {
					Toast.makeText(mContext, "添加购物车成功！", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(mContext, "添加购物车失败！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
	/**
	 * Reopens add-to-cart after the delay; it ignores the message contents.
	 */
	private Handler delayAddToShoopingCart = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isdelay = false;
		}

	};

	/**
	 * Handles every row of the share popup; the popup is closed first, and nothing else happens
	 * until the detail reply has set detailItems.
	 */
	private View.OnClickListener topSharePopWindowOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			topSharePopupWindow.dismissWindow();
			if (detailItems != null) {
				// Share title and content are refreshed on each click, so they follow the latest
				// detail reply.
				shareTitle = goodsNameString;
				if (StringUtil.isEmpty(goods_brief)) {
					goods_brief = "";
					if (!StringUtil.isEmpty(detailItems.goods_brief)) {
						goods_brief = detailItems.goods_brief;
					}
				}
				shareContent = goods_brief;
				switch (v.getId()) {
				case R.id.share_home_layout:
					UserInfoUtil.gotoUserHomeActivity(CheapGoodsDetailActivity.this);
					break;
				case R.id.share_search_layout: {
					Intent intent = new Intent(mContext,
							SearchMenuActivity.class);
					intent.putExtra("position", 2);
					startActivity(intent);
					break;
				}
				case R.id.share_fav_layout: // 收藏
					if (LoginUtil.isLogin(mContext, true)) {
						if (isCollected) {
							sendUncollectRequest();
						} else {
							sendCollectRequest();
						}
					}
					break;
				case R.id.share_comment_layout:
					UserInfoUtil.toHomeActivity(mContext);
					break;
				case R.id.share_weixin_haoyou_layout: // 微信好友
					// The inherited url field is the cheap-goods base address followed by goodsId.
					url = GlobalConstant.CHEAP_URL + goodsId;
					shareToWeixin(0);
					break;
				case R.id.share_weixin_pengyou_layout: // 微信朋友圈
					url = GlobalConstant.CHEAP_URL + goodsId;
					// Example: title "Tea" and brief "Green" give "Tea-Green"; with an empty brief
					// the content is just "Tea".
					shareContent = shareTitle + "-" + shareContent;
					if (StringUtil.isEmpty(goods_brief)) {
						shareContent = shareTitle;
					}
					shareToWeixin(1);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * The loading dialog shown here is dismissed by cheapGoodsDetailHandler when the detail reply
	 * comes back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProgressUtil.showProgressDialog(this, "正在加载数据...");
		sendRequest();
	}

	@Override
	public void initViews() {
		// The centre title starts empty; showDetail later writes the goods name into it.
		CommonTitleUtil.initCommonTitle(this, "", R.drawable.news_share_icon,
				false, false);
		titleTextView = (TextView) findViewById(R.id.common_title_center_text);
		titleRightView = findViewById(R.id.common_title_right);
		goods_pic = (FrameLayout) findViewById(R.id.goods_picture);
		goods_detail = (RelativeLayout) findViewById(R.id.goods_detail);
		goods_choose = (RelativeLayout) findViewById(R.id.goods_choose);
		goodsChoose = (TextView) findViewById(R.id.goods_choose_counts);
		goods_evaluation = (RelativeLayout) findViewById(R.id.goods_evaluation);
		goods_businesses = (RelativeLayout) findViewById(R.id.goods_businesses);
		goods_trading = (Button) findViewById(R.id.cheap_goods_trading);
		goods_buynow = (Button) findViewById(R.id.cheap_goods_buynow);
		goodsCart = (ImageView) findViewById(R.id.cheap_goods_enter_shopping_cart);
		goodsPhotoCount = (TextView) findViewById(R.id.goods_photo_count);
		goodsLeft = (TextView) findViewById(R.id.goods_left);
		goodsName = (TextView) findViewById(R.id.goods_name);
		marketPrice = (TextView) findViewById(R.id.goods_price_whole);
		shopPrice = (TextView) findViewById(R.id.goods_price_onsale);
		commentNum = (TextView) findViewById(R.id.goods_evaluation_counts);
		mViewPager = (ViewPager) findViewById(R.id.goods_detail_image_viewpager);
		vDetailLables = (FlowLayout) findViewById(R.id.group_autolinefeed);
	}

	@Override
	public void bindListener() {
		goods_pic.setOnClickListener(this);
		goods_detail.setOnClickListener(this);
		goods_choose.setOnClickListener(this);
		goods_evaluation.setOnClickListener(this);
		goods_businesses.setOnClickListener(this);
		goods_trading.setOnClickListener(this);
		goods_buynow.setOnClickListener(this);
		goodsCart.setOnClickListener(this);
		titleRightView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.cheap_goods_detail;
	}

	@Override
	public void initAdapter() {

	}

	/**
	 * Without extras the id, brief and category keep their "" defaults.
	 */
	@Override
	public void getBundle() {
		if (getIntent().getExtras() != null) {
			goodsId = getIntent().getStringExtra("goodsid");
			goods_brief = getIntent().getStringExtra("goods_brief");
			cateId = getIntent().getStringExtra("cateid");
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		// A new share popup is built on each press, and setCollectView labels its collect row from
		// isCollected before it is shown.
		case R.id.common_title_right: {// 分享
			topSharePopupWindow = new TopSharePopupWindow(mContext,
					R.layout.news_detail_share_popwindow,
					topSharePopWindowOnClick);
			setCollectView();
			topSharePopupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
		}
			break;
		case R.id.goods_picture:
			// The list is empty until the detail reply fills the gallery; the album opens at the
			// first image.
			if (imageUrlList.size() > 0) {
				Intent intent = new Intent();
				intent.setClass(mContext, ViewPagerAlbumActivity.class);
				intent.putExtra("index", 0);
				intent.putStringArrayListExtra("imageUrlList", imageUrlList);
				startActivity(intent);
			}
			break;
		case R.id.goods_detail: { // 商品详情
			Intent intent_goods_detail = new Intent(this,
					CheapGoodsDetailIntroductionActivity.class);
			intent_goods_detail.putExtra("goodsdetail", goodDetail);
			intent_goods_detail.putExtra("index", 0);
			startActivity(intent_goods_detail);
			break;
		}
		case R.id.goods_choose: { // 商品选择
			isAddShoppingCart = false;
			isBuyNow = false;
			showPopWindow();
		}
			break;
		case R.id.goods_evaluation: { // 商品评论
			if (detailItems != null) {
				try {
					// Opens the evaluation list only when the comment count parses above zero; a
					// non-numeric count is swallowed and nothing is shown.
					int count = Integer.parseInt(detailItems.getCommentNum());
					if (count > 0) {
						Intent intent_goods_evaluation = new Intent(this,
								CheapGoodsEvaluationActivity.class);
						intent_goods_evaluation.putExtra("ttype", "good");
						intent_goods_evaluation.putExtra("itemid", goodsId);
						startActivity(intent_goods_evaluation);
					} else {
						showToast("暂无评价");
					}
				} catch (Exception e) {
				}
			}

			break;
		}
		case R.id.goods_businesses: { // 商家详情
			if (StringUtil.isEmpty(shopDetail)) {
				Toast.makeText(this, "暂无商家详情", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent_goods_businesses = new Intent(this,
						CheapGoodsDetailIntroductionActivity.class);
				intent_goods_businesses.putExtra("goodsdetail", shopDetail);
				intent_goods_businesses.putExtra("index", 1);
				startActivity(intent_goods_businesses);
			}
			break;
		}
		case R.id.cheap_goods_trading: { // 交易细节
			// The on-sale check applies only once details are loaded; any value other than 1 means
			// off sale and stops here.
			if (detailItems != null && detailItems.getIsOnSale() != 1) {
				showToast("商品已下架");
				return;
			}
			if (LoginUtil.isLogin(mContext, true)) {

				// Example: a reply with leftnum 0 or -3 stops every press here after the login
				// check.
				if (leftNum <= 0) {
					showToast("库存为空");
					return;
				}
				if (isAttrChoosed) {
					// Example: a press at 0 ms sends the request; presses until the delayed
					// message at 2000 ms are ignored.
					if (!isdelay) {
						isdelay = true;
						ProgressUtil.showProgressDialog(this, "正在加入购物车...");
						addToCartRequest();
						delayAddToShoopingCart.sendEmptyMessageDelayed(0, 2000);
					}
				} else {
					// With no attribute chosen the popup opens in cart mode, so its submit runs
					// the stock check that ends in an add-to-cart request.
					isAddShoppingCart = true;
					isBuyNow = false;
					showPopWindow();
				}
			}
			break;
		}
		case R.id.cheap_goods_buynow: { // 立即购买
			if (detailItems != null && detailItems.getIsOnSale() != 1) {
				showToast("商品已下架");
				return;
			}
			if (LoginUtil.isLogin(mContext, true)) {
				if (leftNum <= 0) {
					showToast("库存为空");
					return;
				}

				// The direct path sends fewer extras than goodsCheckHandler does: no leftnum,
				// cateid or goodsType.
				if (isAttrChoosed) {
					Intent intent_cheap_goods_buynow = new Intent(this,
							CheapGoodsOrderActivity.class);
					intent_cheap_goods_buynow.putExtra("goodsname",
							goodsNameString);
					intent_cheap_goods_buynow.putExtra("goodsprice", goodsPrice);
					intent_cheap_goods_buynow.putExtra("goodscount",
							goodsCount + "");
					intent_cheap_goods_buynow.putExtra("goodsid", goodsId);
					intent_cheap_goods_buynow.putExtra("attrid", attrid);
					intent_cheap_goods_buynow.putExtra("fromCheap", true);
					startActivity(intent_cheap_goods_buynow);
				} else {
					// Buy mode: the popup submit runs the stock check, whose success opens the
					// order screen.
					isAddShoppingCart = false;
					isBuyNow = true;
					showPopWindow();
				}
			}
		}
			break;
		case R.id.cheap_goods_enter_shopping_cart: {// 进入购物车
			// LoginUtil.isLogin is called with true; the cart screen opens only when it returns
			// true.
			Intent intent = new Intent();
			if (LoginUtil.isLogin(mContext, true)) {
				intent.setClass(this, UserInfoShoppingCartActivity.class);
				startActivity(intent);
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Also used by onActivityResult to reload the details after a RESULT_OK return.
	 */
	private void sendRequest() {
		paramHashMap.put("goodid", goodsId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"choicenessGoodApp/detail", paramHashMap,
				CheapGoodsDetailResp.class, cheapGoodsDetailHandler);
	}

	/** 检测库存 **/
	private void sendGoodsCheckRequest() {
		// Uses a local map, unlike sendRequest; the goods count comes from the last popup submit
		// and "action" is fixed to "goods".
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodsid", goodsId);
		paramHashMap.put("goodsnum", goodsCount);
		paramHashMap.put("action", "goods");
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"choicenessGoodApp/goodscheck", paramHashMap,
				CommonResp.class, goodsCheckHandler);
	}

	/**
	 * Sends goods id, user id, count and the attribute id chosen in the popup; the reply goes to
	 * addToCartHandler.
	 */
	private void addToCartRequest() {
		addCartParamHashMap.put("goodid", goodsId);
		addCartParamHashMap.put("uid", ZNJApplication.getInstance().uid);
		addCartParamHashMap.put("goodnum", goodsCount);
		addCartParamHashMap.put("gattrid", attrid);
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"shoppingCartApp/addtocart", addCartParamHashMap,
				CommonResp.class, addToCartHandler);
	}

	/**
	 * Reply to the stock check started from the popup submit.
	 */
	private NetHandler goodsCheckHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Here the dialog is dismissed before the base handling, the reverse of the other
			// handlers in this class.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Example: after a press on add-to-cart isAddShoppingCart is true, so a passing stock
			// check sends the cart request; after buy-now it is false and the order screen opens.
			if (isAddShoppingCart) { // 加入购物车
				ProgressUtil.showProgressDialog(CheapGoodsDetailActivity.this,
						"正在加入购物车...");
				addToCartRequest();
			} else { // 立即购买
				Intent intent_cheap_goods_buynow = new Intent(
						CheapGoodsDetailActivity.this,
						CheapGoodsOrderActivity.class);
				intent_cheap_goods_buynow.putExtra("goodsname", goodsNameString);
				intent_cheap_goods_buynow.putExtra("goodsprice", goodsPrice);
				intent_cheap_goods_buynow.putExtra("goodscount", goodsCount
						+ "");
				intent_cheap_goods_buynow.putExtra("goodsid", goodsId);
				intent_cheap_goods_buynow.putExtra("attrid", attrid);
				intent_cheap_goods_buynow.putExtra("leftnum",
						detailItems.getLeftnum());
				intent_cheap_goods_buynow.putExtra("fromCheap", true);
				intent_cheap_goods_buynow.putExtra("cateid", cateId);
				intent_cheap_goods_buynow.putExtra("goodsType", detailItems.getGoodsType());
				startActivity(intent_cheap_goods_buynow);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Two error codes get their own dialogs: "1035" leads to the label list, "5010" to the
			// medal list; any other code is shown as a toast.
			if ("1035".equals(errCode)) {
				toUserLablesActivity();
			} else if ("5010".equals(errCode)) {
				toUserMedalsActivity();
			} else {
				showToast(errMsg);
			}
		}

		// Shows the required buy level from the detail reply; the dialog button closes the dialog
		// and opens the medal list.
		private void toUserMedalsActivity() {
			final NoticeCancleAndOKDialog dialog = new NoticeCancleAndOKDialog(
					CheapGoodsDetailActivity.this);
			dialog.show();
			dialog.setMsg("该商品需等级达到Lv" + detailItems.getBuyLevel() + "才可购买。");
			dialog.getButton().setText("去升级");
			dialog.getButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					dialog.dismiss();
					Intent intent = new Intent(CheapGoodsDetailActivity.this,
							UserMedalListActivity.class);
					startActivity(intent);
				}
			});
		}

		// Same dialog pattern as the level case, with the button leading to the label list.
		private void toUserLablesActivity() {
			final NoticeCancleAndOKDialog dialog = new NoticeCancleAndOKDialog(
					CheapGoodsDetailActivity.this);
			dialog.show();
			dialog.setMsg("该商品需持有指定标签才可购买。");
			dialog.getButton().setText("去申请");
			dialog.getButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					dialog.dismiss();
					Intent intent = new Intent(CheapGoodsDetailActivity.this,
							UserLableListActivity.class);
					startActivity(intent);
				}
			});
		}

	};

	/**
	 * Pages are the ImageViews in mViewList, and each view is its own page key, hence the identity
	 * check in isViewFromObject.
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewList.get(position));
		}

		/**
		 * 加载item内容
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(mViewList.get(position));

			// Only the first page loads its image here; other pages load in onPageSelected.
			// Example: with three images, page 1 loads only when the user swipes to it.
			if (0 == position) {
				if (imageUrlList.size() > 0) {
					imageLoader.displayImage(imageUrlList.get(position),
							mViewList.get(position),
							ZNJApplication.getInstance().options);
				}
			}

			// A tap on any page opens the album at the pager's current index.
			mViewList.get(position).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							if (!ListUtil.isEmpty(imageUrlList)) {
								Intent intent = new Intent();
								intent.setClass(mContext,
										ViewPagerAlbumActivity.class);
								intent.putExtra("index", mViewPager.getCurrentItem());
								intent.putStringArrayListExtra("imageUrlList",
										imageUrlList);
								startActivity(intent);

							}

						}
					});
			return mViewList.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * No pager state is saved or restored; the pages are rebuilt from the detail reply.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}
	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * position：唯一参数，指当前ViewPager显示页面的position，可以根据这个值增加你的一些效果。
		 */
		@Override
		public void onPageSelected(int position) {
			// Example: selecting position 1 of three images shows "2/3", then loads that page's
			// image.
			goodsPhotoCount.setText((position + 1) + "/" + mViewList.size());
			ImageView imageView = mViewList.get(position);
			imageLoader.displayImage(imageUrlList.get(position), imageView,
					ZNJApplication.getInstance().options);
		}
	}

	/**
	 * mViewList and imageUrlList are index-aligned: showDetail fills both in one loop, and the
	 * pager uses the same position in each.
	 */
	private ArrayList<ImageView> mViewList;
	private ViewPager mViewPager;
	private TextView goodsName;
	private TextView commentNum;
	private TextView marketPrice;
	private TextView shopPrice;
	private FlowLayout vDetailLables;
	private ArrayList<AttrinfoItem> attrinfo = new ArrayList<AttrinfoItem>();
	private ArrayList<String> imageUrlList = new ArrayList<String>();

	/**
	 * Copies the reply into fields read later by the buttons and popup (stock, attributes, name,
	 * price, details, cover image) and builds the gallery pager.
	 */
	private void showDetail(CheapGoodsDetailItem item) {
		leftNum = item.getLeftnum();
		attrinfo = item.getAttrinfo();
		goodsNameString = item.getGoodName();
		titleTextView.setText(goodsNameString);
		goodsName.setText(goodsNameString);
		goodsLeft.setVisibility(View.VISIBLE);
		int left;
		// Display clamps negative stock to 0, for example -2 shows "库存：0", while leftNum keeps the
		// raw value for the button checks.
		if (item.getLeftnum() < 0) {
			left = 0;
		} else {
			left = item.getLeftnum();
		}
		goodsLeft.setText("库存：" + left);
		marketPrice.setVisibility(View.VISIBLE);
		marketPrice.setText("原价:" + item.getMarketPrice());
		// setFlags replaces the paint flags with only strike-through, drawing the original price
		// crossed out.
		marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// The promotion price is used only when the flag is 1 and now lies inside the window; the
		// dates are parsed as seconds and times 1000 gives milliseconds, so start "1000" becomes
		// 1,000,000 ms. The dates are parsed only when the flag is 1.
		if (item.getIs_promote() == 1
				&& Long.parseLong(item.getPromote_start_date()) * 1000 < System
						.currentTimeMillis()
				&& Long.parseLong(item.getPromote_end_date()) * 1000 > System
						.currentTimeMillis()) {
			shopPrice.setText(item.getPromoteprice());
			goodsPrice = item.getPromoteprice();
		} else {
			shopPrice.setText(item.getShopPrice());
			goodsPrice = item.getShopPrice();
		}

		commentNum.setText("共有" + item.getCommentNum() + "条评论");
		goodDetail = item.getGoodDetail();
		shopDetail = item.getShopDetail();

		// Both lists are cleared before refilling so a reload does not append a second copy of the
		// gallery; with no gallery the pager and counter stay untouched.
		if (item.getGallery() != null && item.getGallery().length > 0) {
			goodsPhotoCount.setText("1/" + item.getGallery().length);
			imageUrlList.clear();
			if (mViewList == null) {
				mViewList = new ArrayList<ImageView>();
			} else {
				mViewList.clear();
			}
			for (int i = 0; i < item.getGallery().length; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundResource(R.drawable.lhyz_default_square);
				mViewList.add(imageView);
				imageUrlList.add(item.getGallery()[i]);
			}

			// A fresh adapter and listener are attached on each reload so the pager reads the
			// rebuilt lists.
			mViewPager.setAdapter(new MyPageAdapter());
			mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		}
		imgUrl = item.getCoverImg();
		// When sold out the buy-now button stays visible but turns grey and loses its listener, so
		// presses do nothing; with stock the listener and colour are restored.
		if (item.getLeftnum() <= 0) {
			goods_buynow.setVisibility(View.VISIBLE);
			showToast("抱歉，该商品已经售完，下次请赶早哦!");
			goods_buynow
					.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg);
			goods_buynow.setOnClickListener(null);
			goods_buynow.setFocusable(false);
			showToast("抱歉，该商品已经售完，下次请赶早哦!");
		} else {
			goods_buynow.setVisibility(View.VISIBLE);
			goods_buynow
					.setBackgroundResource(R.drawable.common_new_red_corner_bg_160);
			goods_buynow.setFocusable(true);
			goods_buynow.setOnClickListener(this);
		}
	}

	/**
	 * The level badge is added only when the buy level parses above zero; a null or non-numeric
	 * level is skipped through the catch.
	 */
	private void showLables(CheapGoodsDetailItem item) {
		String lv = item.getBuyLevel();
		LogUtil.d("", "", "level=" + lv);
		try {
			if (Integer.parseInt(lv) > 0) {
				TextView vLv = new TextView(mContext);
				vLv.setText("Lv" + lv);
				vLv.setTextColor(0xfff97891);
				vLv.setTextSize(10f);
				vDetailLables.addView(vLv);
				vLv.setBackgroundResource(R.drawable.bg_good_medal_level);
				ViewGroup.MarginLayoutParams params0 = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params0.setMargins(10, 0, 10, 10);
				vLv.setLayoutParams(params0);
			}
		} catch (Exception e) {
		}

		List<UserLableListItem> list = item.getLables();
		// One green tag per label, added to vDetailLables after any level badge, with the same
		// margins.
		for (UserLableListItem lable : list) {
			TextView vLv = new TextView(mContext);
			vLv.setText(lable.name);
			vLv.setTextColor(0xff58baa0);
			vLv.setTextSize(10f);
			vDetailLables.addView(vLv);
			vLv.setBackgroundResource(R.drawable.bg_good_lables);
			ViewGroup.MarginLayoutParams params0 = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params0.setMargins(10, 0, 10, 10);
			vLv.setLayoutParams(params0);
		}

	}

	/**
	 * Collect request for this goods id with type "0"; its reply supplies the collectId that
	 * uncollect needs.
	 */
	private void sendCollectRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("itemid", goodsId);
		paramHashMap.put("ctype", "0");
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"siteCollectApp/addcollect", paramHashMap,
				AddCollectedResp.class, goodsCollectHandler);
	}

	/**
	 * Uses the collectId from the detail reply or from the last collect reply.
	 */
	private void sendUncollectRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("collectedid", collectId);
		paramHashMap.put("ctype", "0");
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"siteCollectApp/deletecollect", paramHashMap,
				CommonResp.class, goodsunCollectHandler);
	}

	private NetHandler goodsCollectHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			// The success toast shows before the reply type is checked; the collected state
			// changes only when the reply is an AddCollectedResp.
			Toast.makeText(mContext, R.string.song_fav_success,
					Toast.LENGTH_SHORT).show();
			if (msg.obj != null && msg.obj instanceof AddCollectedResp) {
				AddCollectedResp resp = (AddCollectedResp) msg.obj;
				collectId = resp.getCollectId();
				isCollected = true;
			}
			setCollectView();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	private NetHandler goodsunCollectHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			// Clears the collected state; collectId keeps its old value.
			Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
			isCollected = false;
			setCollectView();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	/**
	 * RESULT_OK from any request reloads the details; otherwise request 999 with result 2 carries
	 * an "oauth" extra, and status 0 saves the token and opens the share screen with shareType 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			ProgressUtil.showProgressDialog(mContext, "加载中...");
			sendRequest();
		} else if (requestCode == 999) {
			if (data != null && resultCode == 2) {
				mTencentOauth = (OAuthV2) data.getExtras().getSerializable(
						"oauth");
				if (mTencentOauth.getStatus() == 0) {
					// 保存微博授权信息
					AccessTokenKeeper.writeTencentAccessToken(mContext,
							mTencentOauth);
					Intent intent = new Intent(mContext, WXEntryActivity.class);
					intent.putExtra("shareType", 1);
					intent.putExtra("shareContent", shareContent);
					startActivity(intent);
				} else {
					showToast(getString(R.string.share_oauth_failure));
				}
			}
		}
	}

	/**
	 * Does nothing until a share popup exists; it sets only the collect row's text from
	 * isCollected.
	 */
	private void setCollectView() {
		if (topSharePopupWindow != null && topSharePopupWindow.view != null) {
			ImageView view = (ImageView) topSharePopupWindow.view
					.findViewById(R.id.share_fav_imageview);

			TextView tv = (TextView) topSharePopupWindow.view
					.findViewById(R.id.share_fav_textview);
			if (isCollected) {
				tv.setText("取消收藏");
			} else {
				tv.setText("添加收藏");
			}
		}
	}

	private void showPopWindow() {

		// The price falls back to 0 when goodsPrice does not parse, for example "" gives 0 and
		// "12.5" gives 12.5.
		double price = 0;
		try {
			price = Double.parseDouble(goodsPrice);
		} catch (Exception e) {
		}
		shoppingCartPopWindow = new ShoppingCartPopDemoWindow(mContext,
				R.layout.userinfo_shoppingcart_popwindow,
				new ShoppingCartPopDemoWindow.ShoppingCartPopWindowCallBack() {

					@Override
					public void submit(int goodsCount, String attrid,
							String attrname) {
						// Submit clears the choice flag, closes and drops the popup, then stores
						// count and attribute; example: attribute "Red" with count 2 shows "Red
						// 数量：2".
						isAttrChoosed = false;
						shoppingCartPopWindow.dismissWindow();
						shoppingCartPopWindow = null;
						CheapGoodsDetailActivity.this.goodsCount = goodsCount;
						CheapGoodsDetailActivity.this.attrid = attrid;
						goodsChoose.setText(attrname + " 数量：" + goodsCount);
						// Each shown caller sets at most one flag, so one stock check is sent from
						// the cart or buy-now buttons and none from the selection row.
						if (isAddShoppingCart) {
							sendGoodsCheckRequest();
						}
						if (isBuyNow) {
							sendGoodsCheckRequest();
						}
					}
				}, goodsNameString, goodsCount, price, imgUrl, attrinfo,
				leftNum);
		// mContext is cast to this activity, so the popup hangs below its title bar.
		shoppingCartPopWindow.showAsDropDown(((CheapGoodsDetailActivity) mContext)
				.findViewById(R.id.common_title_layout));
		shoppingCartPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

}
