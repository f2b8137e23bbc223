/*
 * Shows up to two ad images for one ad position and lets the user hide them until the set of ads
 * changes. Call setPosition before sendAdRequest, because the position is read both in the request
 * and in the preference key. The reply reaches adHandler; on code 1000 it copies the items into
 * adItemList and calls showAdInfo. showAdInfo joins the ad names and compares them with the string
 * saved when the cancel button was pressed. Image clicks pass the matching item to CommonAdUtil.
 * The detail-request methods store a goods id in a field, and their handlers read it back when
 * building the intent.
 */
package com.syvafen.znj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.qingningfm.ui.QnfmMainActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.logic.model.response.AdListResp;
import com.syvafen.znj.logic.model.response.CheapGoodsDetailResp;
import com.syvafen.znj.logic.model.response.CutPriceDetailResp;
import com.syvafen.znj.ui.cheap.CheapActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailItem;
import com.syvafen.znj.ui.cheap.CheapGoodsListActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.cutprice.CutPriceActivity;
import com.syvafen.znj.ui.cutprice.CutPriceDetailActivity;
import com.syvafen.znj.ui.discount.DiscountActivity;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.discount.DiscountListActivity;
import com.syvafen.znj.ui.forum.ForumActivity;
import com.syvafen.znj.ui.forum.ForumDetailWebViewActivity;
import com.syvafen.znj.ui.life.LifeActivity;
import com.syvafen.znj.ui.life.LifeTelephoneChargeActivity;
import com.syvafen.znj.ui.news.NewsDetailWebViewActivity;
import com.syvafen.znj.ui.news.NewsMainActivity;
import com.syvafen.znj.ui.userinfo.UserHomepageActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>公共广告位view控件</p>
 */
public class CommonAdView extends LinearLayout implements View.OnClickListener{
	private Context mContext;
	private View commonLayout;
	private ImageView commonLeft;
	private ImageView commonRight;
	private Button vCancel;
	// 广告位分类的id
	private String position = "";
	// 图片加载
	private ImageLoader imageLoader = ImageLoader.getInstance();
	// 广告列表
	private ArrayList<AdItem> adItemList = new ArrayList<>();
	/**
	 * Last item handed to CommonAdUtil from an image click; it is overwritten on each click.
	 */
	private AdItem adItem;
	/**
	 * These three ids are kept in fields because each detail handler builds its intent from the
	 * field, not from the response, so the id must be set before the matching request is sent.
	 */
	private String discountId = "";
	private String cheapId = "";
	private String goodId = "";

	public CommonAdView(Context context) {
		super(context);
		init(context);
	}


	public CommonAdView(Context context, AttributeSet set) {
		super(context, set);
		init(context);
	}

	/**
	 * 设置广告位id
	 * @param position
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * 初始化
	 * @param context
	 */
	private void init(Context context) {
		this.mContext = context;
		// Passing this as the root attaches the layout's children to this view, so the
		// findViewById calls below can find them.
		inflate(context, R.layout.common_ad_layout, this);
		// 默认隐藏
		setVisibility(View.GONE);
		commonLayout = findViewById(R.id.common_ad_layout);
		commonLeft = (ImageView) findViewById(R.id.common_ad_left);
		commonRight = (ImageView) findViewById(R.id.common_ad_right);
		vCancel = (Button)findViewById(R.id.ad_cancel);
		commonLeft.setOnClickListener(this);
		commonRight.setOnClickListener(this);
		vCancel.setOnClickListener(this);
	}

	/**
	 * 展示广告信息
	 */
	private void showAdInfo() {
		// An empty list hides the whole view, which is also the result when the first response
		// brings no items.
		if(!ListUtil.isEmpty(adItemList)) {
			setVisibility(View.VISIBLE);
			// The names are joined with no separator to make a fingerprint of the current ads,
			// e.g. names "A" and "B" give "AB".
			StringBuilder builder = new StringBuilder();
			for (AdItem item : adItemList) {
				builder.append(item.advname);
			}
			// The key is the endpoint path plus the position, so each position remembers its own
			// dismissal; e.g. position "3" reads key "adverPositionApp/getAdverPositionInfo3", and
			// an empty default means it was never dismissed.
			String save = SharedPreferencesUtil.getSharedPreferences(mContext,
					"adverPositionApp/getAdverPositionInfo" + position, "");

			LogUtil.e(CommonTitleUtil.class.getName(), "", "save=" + save + ",now=" +
					builder.toString());

			// The view stays hidden only while the saved fingerprint matches exactly; a renamed,
			// added or removed ad gives a new string and shows the view again.
			if (!StringUtil.isEmpty(save) && save.equals(builder.toString())) {
				setVisibility(View.GONE);
			} else {
				commonLayout.setVisibility(View.VISIBLE);
				// 如果只有一张图
				if (adItemList.size() == 1) {
					imageLoader.displayImage(adItemList.get(0).imgurl, commonLeft,
							ZNJApplication.getInstance().options);	
					commonLeft.setVisibility(View.VISIBLE);
					commonRight.setVisibility(View.GONE);
				} else if (adItemList.size() >= 2) {// 两张及以上
					imageLoader.displayImage(adItemList.get(0).imgurl,
							commonLeft,
							ZNJApplication.getInstance().options);
					imageLoader.displayImage(adItemList.get(1).imgurl,
							commonRight,
							ZNJApplication.getInstance().options);

					commonLeft.setVisibility(View.VISIBLE);
					commonRight.setVisibility(View.VISIBLE);
				}
			}
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * 请求广告列表
	 */
	public void sendAdRequest() {
		// The position is read at call time, so a later setPosition does not change a request
		// already sent.
		Map<String, Object> reqMap = new HashMap<>();
		reqMap.put("position", position);
		// The reply is delivered to adHandler, whose handleMessage runs on the thread whose looper
		// the handler was created with.
		HttpRequestUtil.sendHttpPostRequest(mContext, // 上下文
				"adverPositionApp/getAdverPositionInfo", // 获取广告url
				reqMap, // 请求参数
				AdListResp.class, // 响应类
				adHandler); // 接收handler
	}

	/**
	 * 广告接收Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1000 counts as success; any other code hides the view.
			switch (msg.what) {
			case 1000: // 获取数据成功
				// A success message whose payload is not an AdListResp changes nothing, and the
				// view keeps its current visibility.
				if (msg.obj != null && msg.obj instanceof AdListResp) {
					AdListResp resp = (AdListResp) msg.obj;
					// An empty item list leaves the previous items in place, so showAdInfo shows
					// the old ads again.
					if(!ListUtil.isEmpty(resp.getAdItems())) {
						adItemList.clear();
						adItemList.addAll(resp.getAdItems());
					}
					showAdInfo();
				}
				break;
			default: // 获取数据失败
				setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.common_ad_left:
				// The size checks stop a click on an image that has no item behind it from
				// indexing past the list.
				if(adItemList != null && adItemList.size() > 0) {
					adItem = adItemList.get(0);
					CommonAdUtil.showAdInfo(mContext, adItem);
				}
				break;
			case R.id.common_ad_right:
				if (adItemList != null && adItemList.size() > 1) {
					adItem = adItemList.get(1);
					CommonAdUtil.showAdInfo(mContext, adItem);
				}
				break;
			// Saving the same fingerprint that showAdInfo builds makes later loads with identical
			// ad names stay hidden.
			case R.id.ad_cancel:
				setVisibility(View.GONE);
				StringBuilder builder = new StringBuilder();
				for(AdItem item : adItemList) {
					builder.append(item.advname);
				}
				SharedPreferencesUtil.saveSharedPreferences(mContext, "adverPositionApp/getAdverPositionInfo" + position, builder.toString());
				break;
			default:
				break;
		}
	}

	/**
	 * The ad item picks the destination: inlink "0" opens linkUrl in the browser activity with the
	 * ad name as title, and inlink "1" switches on linkModid; an empty inlink does nothing.
	 */
	private void showPopAdDetail(AdItem adItem) {
		if(adItem != null) {
			String inlink = adItem.inlink;
			String itemId = adItem.itemid;
			String adName = adItem.advname;
			String linkUrl = adItem.linkurl;
			if(!StringUtil.isEmpty(inlink)) {
				Intent intent = new Intent();
				if("0".equals(inlink)) {// 外链
					if(!StringUtil.isEmpty(linkUrl)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, XweiBrowerActivity.class);
						intent.setData(Uri.parse(linkUrl));
						intent.putExtra("title", adName);
						mContext.startActivity(intent);
					}
				} else if("1".equals(inlink)){// 内联
					if(StringUtil.isEmpty(adItem.linkModid)) {
						return;
					}
					// linkModid must be a decimal integer string, because parseInt throws
					// NumberFormatException otherwise; numbers outside 1 to 11 fall to default and
					// open nothing.
					int link_modid = Integer.parseInt(adItem.linkModid);
					switch (link_modid) {
						case 1: // 资讯
							if(!StringUtil.isEmpty(itemId)) {	
								intent.setClass(mContext, NewsDetailWebViewActivity.class);
								intent.putExtra("article_id", itemId);
								mContext.startActivity(intent);
							} else {
								intent.setClass(mContext, NewsMainActivity.class);
								mContext.startActivity(intent);
							}
							break;
							
						case 2: // 特惠
							// linkTo "2" with an id fetches the goods detail before opening it,
							// and linkTo "1" opens the category list for that id; anything else
							// opens the section's main screen.
							if(!StringUtil.isEmpty(itemId) && "2".equals(adItem.linkTo)) {
								discountId = itemId;// 保存商品ID
								// The loading dialog is dismissed in discountGoodsDetailHandler's
								// handleMessage once the reply arrives.
								ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
								sendDiscountRequest();
							} else if (!StringUtil.isEmpty(itemId) && "1".equals(adItem.linkTo)){
								Intent intent1 = new Intent(mContext, DiscountListActivity.class);
								intent1.putExtra("cateId", itemId);
								intent1.putExtra("cateList", 1);// 从跳转进去的，不需要展示分类列表
								mContext.startActivity(intent1);
							} else {
								intent.setClass(mContext, DiscountActivity.class);
								mContext.startActivity(intent);
							}
							
							break;
							
						case 3: // 特价菜
							if(!StringUtil.isEmpty(itemId) && "2".equals(adItem.linkTo)) {
								cheapId = itemId;// 保存商品ID
								sendCheapRequest();
							} else if(!StringUtil.isEmpty(itemId) && "1".equals(adItem.linkTo)){
								Intent intent1 = new Intent(mContext, CheapGoodsListActivity.class);
								intent1.putExtra("catid", itemId);
								intent1.putExtra("cateList", 1);// 从跳转进去的，不需要展示分类列表
								mContext.startActivity(intent1);
							} else {
								intent.setClass(mContext, CheapActivity.class);
								mContext.startActivity(intent);
							}
							
							break;
							
						case 4: // BBS
							if(!StringUtil.isEmpty(itemId)) {
								intent.setClass(mContext, ForumDetailWebViewActivity.class);
								intent.putExtra("tid", itemId);
								mContext.startActivity(intent);
							} else {
								intent.setClass(mContext, ForumActivity.class);
								mContext.startActivity(intent);
							}
							
							break;
							
						case 5: // 生活服务
							intent.setClass(mContext, LifeActivity.class);
							mContext.startActivity(intent);
							break;
							
						case 6: // 听听
							intent.setClass(mContext, QnfmMainActivity.class);
							mContext.startActivity(intent);
							break;
							
						case 7: // 拍卖
							if(!StringUtil.isEmpty(itemId)) {
								// The id is stored before the request so cutPriceDetailHandler can
								// put it into the detail intent.
								goodId = itemId;// 保存商品ID
								ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
								sendCutPriceRequest();
							} else {
								intent.setClass(mContext, CutPriceActivity.class);
								mContext.startActivity(intent);
							}
							
							break;
							
						case 8: // 充值
							intent.setClass(mContext, UserBalanceRechargeActivity.class);
							mContext.startActivity(intent);
							break;
							
						case 9: // 个人主页
							intent.setClass(mContext, UserHomepageActivity.class);
							mContext.startActivity(intent);
							break;
							
						case 10: // 余额
							intent.setClass(mContext, UserBalanceActivity.class);
							mContext.startActivity(intent);
							break;
							
						case 11: // 手机充值
							intent.setClass(mContext, LifeTelephoneChargeActivity.class);
							mContext.startActivity(intent);
							break;
	
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * 发起商品请求
	 */
	private void sendDiscountRequest() {
		// Posts the stored discountId and the application's uid; the result arrives in
		// discountGoodsDetailHandler.
		HashMap<String, Object> paramHashMap = new HashMap<>();
		paramHashMap.put("goodid", discountId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, // 上下文
				"benefitGoodApp/detail", // 商品详情url
				paramHashMap, // 请求参数
				CheapGoodsDetailResp.class, // 响应类
				discountGoodsDetailHandler); // 接收Handler
	}

	private void sendCheapRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<>();
		paramHashMap.put("goodid", cheapId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, // 上下文
				"choicenessGoodApp/detail", // 商品详情url
				paramHashMap, // 请求参数
				CheapGoodsDetailResp.class, // 响应类
				cheapGoodsDetailHandler); // 接收Handler
	}

	private void sendCutPriceRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<>();
		paramHashMap.put("goodid", goodId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, // 上下文
				"auctionApp/detail", // 商品详情url
				paramHashMap, // 请求参数
				CutPriceDetailResp.class, // 响应类
				cutPriceDetailHandler); // 接收Handler
	}

	/**
	 * handleMessage runs the base NetHandler handling first and then dismisses the loading dialog,
	 * whatever the outcome.
	 */
	private NetHandler discountGoodsDetailHandler = new NetHandler(
			ZNJApplication.getInstance().getApplicationContext()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}
		@Override
		public void onSuccess(Message msg) {
			// A response with detail data opens the detail screen for discountId, while a null
			// detail shows the sold-out toast instead.
			if (msg.obj != null && msg.obj instanceof CheapGoodsDetailResp) {
				CheapGoodsDetailResp resp = (CheapGoodsDetailResp) msg.obj;
				CheapGoodsDetailItem detailItems = resp.getDetailItems();
				if(detailItems != null) {
					Intent intent = new Intent();
					intent.setClass(CommonAdView.this.mContext, DiscountGoodsDetailActivity.class);
					intent.putExtra("goodid", discountId);
					CommonAdView.this.mContext.startActivity(intent);
				} else {
					Toast.makeText(CommonAdView.this.mContext, "抱歉，该商品已经售完，下次请赶早哦！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Error code "2086" gets the same sold-out toast; any other code shows the server's
			// errMsg.
			if ("2086".equals(errCode)) {
				Toast.makeText(CommonAdView.this.mContext, "抱歉，该商品已经售完，下次请赶早哦！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CommonAdView.this.mContext, errMsg, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Same flow as the discount handler, but it opens CheapGoodsDetailActivity and passes the id
	 * under the key "goodsid".
	 */
	private NetHandler cheapGoodsDetailHandler = new NetHandler(
			ZNJApplication.getInstance().getApplicationContext()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof CheapGoodsDetailResp) {
				CheapGoodsDetailResp resp = (CheapGoodsDetailResp) msg.obj;
				CheapGoodsDetailItem detailItems = resp.getDetailItems();
				if(detailItems != null) {
					Intent intent = new Intent();
					intent.setClass(CommonAdView.this.mContext, CheapGoodsDetailActivity.class);
					intent.putExtra("goodsid", cheapId);
					CommonAdView.this.mContext.startActivity(intent);
				} else {
					Toast.makeText(CommonAdView.this.mContext, "抱歉，该商品已经售完，下次请赶早哦！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			if ("2086".equals(errCode)) {
				Toast.makeText(CommonAdView.this.mContext, "抱歉，该商品已经售完，下次请赶早哦！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CommonAdView.this.mContext, errMsg, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Same flow for auction items: it checks CutPriceDetailResp.getItem and treats error code
	 * "4086" as sold out.
	 */
	private NetHandler cutPriceDetailHandler = new NetHandler(
			ZNJApplication.getInstance().getApplicationContext()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof CutPriceDetailResp) {
				CutPriceDetailResp resp = (CutPriceDetailResp) msg.obj;
				CutPriceItem detailItems = resp.getItem();
				if(detailItems != null) {
					Intent intent = new Intent();
					intent.setClass(CommonAdView.this.mContext, CutPriceDetailActivity.class);
					intent.putExtra("goodid",goodId);
					CommonAdView.this.mContext.startActivity(intent);
				} else {
					Toast.makeText(CommonAdView.this.mContext, "抱歉，该商品已经售完，下次请赶早哦！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			if ("4086".equals(errCode)) {
				Toast.makeText(CommonAdView.this.mContext, "抱歉，该商品已经售完，下次请赶早哦！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CommonAdView.this.mContext, errMsg, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
