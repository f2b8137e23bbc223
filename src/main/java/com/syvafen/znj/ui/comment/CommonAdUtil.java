/*
 * Routes a tap on an advertisement either to a screen or to a server call. showAdInfo reads
 * inlink: "0" opens linkurl in the in-app browser, and "1" parses linkModid to pick a module, then
 * uses linkTo and itemid to choose that module's detail, list or home screen. Some detail branches
 * first POST a detail request and open the detail screen only if the server returns a goods item.
 * Claim modules POST a claim and show a notice dialog that carries the caller's listener. A single
 * progress dialog is reached through ProgressUtil: it is shown before a request, and the request's
 * handler dismisses it in handleMessage.
 */
package com.syvafen.znj.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.syvafen.qingningfm.ui.QnfmMainActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.logic.model.response.CheapGoodsDetailResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.CutPriceDetailResp;
import com.syvafen.znj.ui.cheap.CheapActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailItem;
import com.syvafen.znj.ui.cheap.CheapGoodsListActivity;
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
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * @description ：广告项的工具类
 */
public class CommonAdUtil 
{
	/**
	 * Dispatches adItem without a click listener. A null adItem, an empty inlink, or an inlink
	 * other than "0" or "1" does nothing. Module 12 is not listed here, so it falls to default.
	 * Module 13 claims its coupon with a null listener.
	 */
	public static void showAdInfo(final Context mContext, final AdItem adItem)
	{
		if(adItem != null)
		{
			// Each field is read once into locals. Cases 2 and 3 read adItem.linkTo directly,
			// which holds the same value as linkTo.
			String inlink = adItem.inlink;
			final String itemId = adItem.itemid;
			final String adName = adItem.advname;
			String linkUrl = adItem.linkurl;
			String linkTo = adItem.linkTo;

			LogUtil.d("","showAdInfo","linkModid = " + adItem.linkModid);

			if(!StringUtil.isEmpty(inlink))
			{
				// One Intent serves every branch, and each path sets its class at most once before
				// starting it. The list branches in cases 2 and 3 build their own intent1 instead.
				Intent intent = new Intent();
				// "0" means an external link. If linkurl is empty, the tap has no effect.
				if("0".equals(inlink))
				{
					if(!StringUtil.isEmpty(linkUrl))
					{
						// With CLEAR_TOP, activities above an existing browser instance in the
						// task are cleared, so repeated ad taps do not keep stacking browser
						// pages.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, XweiBrowerActivity.class);
						intent.setData(Uri.parse(linkUrl));
						// The URL travels as the intent data, while "flag" set to "load" and the
						// ad name as "title" travel as extras.
						intent.putExtra("flag", "load");
						intent.putExtra("title", adName);
						mContext.startActivity(intent);
					}
				}
				else if("1".equals(inlink))
				{
					if(!StringUtil.isEmpty(adItem.linkModid))
					{
						// parseInt throws NumberFormatException for text such as "abc" or " 3".
						// Nothing here catches it, so it reaches the caller. A numeric value with
						// no matching case, for example "0" or "14", reaches default and does
						// nothing.
						int link_modid = Integer.parseInt(adItem.linkModid);
						switch (link_modid)
						{
							// An article opens only when itemId is non-empty and linkTo is "2".
							// Any other combination opens the news home.
							case 1:
								if(!StringUtil.isEmpty(itemId) && "2".equals(linkTo))
								{
									intent.setClass(mContext, NewsDetailWebViewActivity.class);
									intent.putExtra("article_id", itemId);
									mContext.startActivity(intent);
								}
								else
								{
									intent.setClass(mContext, NewsMainActivity.class);
									mContext.startActivity(intent);
								}
								break;
							// Module 2 has three depths. linkTo "2" checks the goods on the server
							// before opening its detail, linkTo "1" opens a category list, and
							// anything else opens the section home. For example, itemId "15" with
							// linkTo "1" opens DiscountListActivity with cateId "15" and cateList
							// 1.
							case 2:
								if(!StringUtil.isEmpty(itemId) && "2".equals(adItem.linkTo))
								{
									// The dialog shown here is dismissed by the handler in
									// sendDiscountRequest once its response message arrives.
									ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
									sendDiscountRequest(mContext, itemId);
								}
								else if(!StringUtil.isEmpty(itemId) && "1".equals(adItem.linkTo))
								{
									Intent intent1 = new Intent(mContext, DiscountListActivity.class);
									intent1.putExtra("cateId",itemId);	//传商品领取列表id
									intent1.putExtra("cateList",1);		//显示栏目名称
									mContext.startActivity(intent1);
								}
								else
								{
									intent.setClass(mContext, DiscountActivity.class);
									mContext.startActivity(intent);
								}
								break;
							// Module 3 mirrors module 2, but its list extra key is "catid" rather
							// than "cateId". Its detail branch shows no progress dialog before
							// sendCheapRequest, even though that request's handler dismisses one.
							case 3:
								if(!StringUtil.isEmpty(itemId) && "2".equals(adItem.linkTo))
								{
									sendCheapRequest(mContext, itemId);
								}
								else if(!StringUtil.isEmpty(itemId) && "1".equals(adItem.linkTo))
								{
									Intent intent1 = new Intent(mContext, CheapGoodsListActivity.class);
									intent1.putExtra("catid",itemId);	//传商品领取列表id
									intent1.putExtra("cateList",1);		//显示栏目名称
									mContext.startActivity(intent1);
								}
								else
								{
									intent.setClass(mContext, CheapActivity.class);
									mContext.startActivity(intent);
								}
								break;
							// A forum thread opens by "tid" only when itemId is non-empty and
							// linkTo is "2". Otherwise the forum home opens.
							case 4:
								if(!StringUtil.isEmpty(itemId) && "2".equals(linkTo))
								{
									intent.setClass(mContext, ForumDetailWebViewActivity.class);
									intent.putExtra("tid", itemId);
									mContext.startActivity(intent);
								}
								else
								{
									intent.setClass(mContext, ForumActivity.class);
									mContext.startActivity(intent);
								}
								break;
							// Modules 5, 6, 8, 9, 10 and 11 ignore itemId and linkTo and always
							// open one fixed screen.
							case 5:
								intent.setClass(mContext, LifeActivity.class);
								mContext.startActivity(intent);
								break;
							case 6:
								intent.setClass(mContext, QnfmMainActivity.class);
								mContext.startActivity(intent);
								break;
							// Module 7 follows module 2's detail pattern: it shows a dialog and
							// runs a server check through sendCutPriceRequest. Any other linkTo
							// opens the cut-price home.
							case 7:
								if(!StringUtil.isEmpty(itemId) && "2".equals(linkTo))
								{
									ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
									sendCutPriceRequest(mContext, itemId);
								}
								else
								{
									intent.setClass(mContext, CutPriceActivity.class);
									mContext.startActivity(intent);
								}
								break;
							case 8:
								intent.setClass(mContext, UserBalanceRechargeActivity.class);
								mContext.startActivity(intent);
								break;
							case 9:
								intent.setClass(mContext, UserHomepageActivity.class);
								mContext.startActivity(intent);
								break;
							case 10:
								intent.setClass(mContext, UserBalanceActivity.class);
								mContext.startActivity(intent);
								break;
							case 11:
								intent.setClass(mContext, LifeTelephoneChargeActivity.class);
								mContext.startActivity(intent);
                                break;
                            // Claims the coupon whose id is itemId. The id is sent even if empty,
                            // because this case does no emptiness check.
                            case 13:
                                sendReceiveRequest(mContext, itemId, null);
                                break;
                            default:
                                break;
                        }
					}
				}
			}
		}
	}

	/**
	 * With a null listener, this delegates wholly to the two-argument form, so module 12 is then
	 * ignored. With a listener, it repeats that routing and adds module 12. In this branch adItem
	 * fields are read without a null check, so a null adItem throws NullPointerException.
	 */
	public static void showAdInfo(final Context mContext, final AdItem adItem,final View.OnClickListener listener)
	{
		if(listener == null)
		{
			showAdInfo(mContext,adItem);
		}
		else
		{
			String inlink = adItem.inlink;
			final String itemId = adItem.itemid;
			final String adName = adItem.advname;
			String linkUrl = adItem.linkurl;
			String linkTo = adItem.linkTo;

			LogUtil.d("","showAdInfo","linkModid = " + adItem.linkModid);

			if(!StringUtil.isEmpty(inlink))
			{
				Intent intent = new Intent();
				if("0".equals(inlink))
				{
					if(!StringUtil.isEmpty(linkUrl))
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, XweiBrowerActivity.class);
						intent.setData(Uri.parse(linkUrl));
						intent.putExtra("flag", "load");
						intent.putExtra("title", adName);
						mContext.startActivity(intent);
					}
				}
				else if("1".equals(inlink))
				{
					if(!StringUtil.isEmpty(adItem.linkModid))
					{
						// parseInt here behaves as in the other overload: it throws on non-numeric
						// text, and unmatched numbers reach default.
						int link_modid = Integer.parseInt(adItem.linkModid);
						switch (link_modid)
						{
							case 1:
								if(!StringUtil.isEmpty(itemId) && "2".equals(linkTo))
								{
									intent.setClass(mContext, NewsDetailWebViewActivity.class);
									intent.putExtra("article_id", itemId);
									mContext.startActivity(intent);
								}
								else
								{
									intent.setClass(mContext, NewsMainActivity.class);
									mContext.startActivity(intent);
								}
								break;
							case 2:
								if(!StringUtil.isEmpty(itemId) && "2".equals(adItem.linkTo))
								{
									ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
									sendDiscountRequest(mContext, itemId);
								}
								else if(!StringUtil.isEmpty(itemId) && "1".equals(adItem.linkTo))
								{
									Intent intent1 = new Intent(mContext, DiscountListActivity.class);
									intent1.putExtra("cateId",itemId);	//传商品领取列表id
									intent1.putExtra("cateList",1);		//显示栏目名称
									mContext.startActivity(intent1);
								}
								else
								{
									intent.setClass(mContext, DiscountActivity.class);
									mContext.startActivity(intent);
								}
								break;
							case 3:
								if(!StringUtil.isEmpty(itemId) && "2".equals(adItem.linkTo))
								{
									sendCheapRequest(mContext, itemId);
								}
								else if(!StringUtil.isEmpty(itemId) && "1".equals(adItem.linkTo))
								{
									Intent intent1 = new Intent(mContext, CheapGoodsListActivity.class);
									intent1.putExtra("catid",itemId);	//传商品领取列表id
									intent1.putExtra("cateList",1);		//显示栏目名称
									mContext.startActivity(intent1);
								}
								else
								{
									intent.setClass(mContext, CheapActivity.class);
									mContext.startActivity(intent);
								}
								break;
							case 4:
								if(!StringUtil.isEmpty(itemId) && "2".equals(linkTo))
								{
									intent.setClass(mContext, ForumDetailWebViewActivity.class);
									intent.putExtra("tid", itemId);
									mContext.startActivity(intent);
								}
								else
								{
									intent.setClass(mContext, ForumActivity.class);
									mContext.startActivity(intent);
								}
								break;
							case 5:
								intent.setClass(mContext, LifeActivity.class);
								mContext.startActivity(intent);
								break;
							case 6:
								intent.setClass(mContext, QnfmMainActivity.class);
								mContext.startActivity(intent);
								break;
							case 7:
								if(!StringUtil.isEmpty(itemId) && "2".equals(linkTo))
								{
									ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
									sendCutPriceRequest(mContext, itemId);
								}
								else
								{
									intent.setClass(mContext, CutPriceActivity.class);
									mContext.startActivity(intent);
								}
								break;
							case 8:
								intent.setClass(mContext, UserBalanceRechargeActivity.class);
								mContext.startActivity(intent);
								break;
							case 9:
								intent.setClass(mContext, UserHomepageActivity.class);
								mContext.startActivity(intent);
								break;
							case 10:
								intent.setClass(mContext, UserBalanceActivity.class);
								mContext.startActivity(intent);
								break;
							case 11:
								intent.setClass(mContext, LifeTelephoneChargeActivity.class);
								mContext.startActivity(intent);
                                break;
                            // Claims the red envelope whose id is itemId. The caller's listener is
                            // handed to the success notice dialog.
                            case 12:
                                sendReceiveBounsRequest(mContext,itemId, listener);
                                break;
                            // Unlike the two-argument form, this passes the caller's listener
                            // through to the coupon success dialog.
                            case 13:
                                sendReceiveRequest(mContext, itemId, listener);
                                break;
                            default:
                                break;
                        }
					}
				}
			}
		}
	}

    /**
     * Shows its own progress dialog, so callers do not show one. It POSTs redEnvelopeId and parses
     * the reply as CommonResp. On success, the notice dialog carries the listener. On failure, the
     * server's errMsg is shown as a toast.
     */
    private static void sendReceiveBounsRequest(final Context context, String id, final View.OnClickListener listener) {
		ProgressUtil.showProgressDialog(context, context.getString(R.string.loading));
		NetHandler receiveHandler = new NetHandler(context) {
			@Override
			public void handleMessage(Message msg) {
				ProgressUtil.dismissProgressDialog();
				super.handleMessage(msg);
			}

			@Override
			public void onSuccess(Message msg) {
				NoticeDialogUtil.showNoticeDialog(context, "红包领取成功","确定",true, listener);
			}

			@Override
			public void onFailed(String errCode, String errMsg, Message msg) {
				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
			}
		};
		HashMap<String, Object> params = new HashMap<>();
		params.put("redEnvelopeId", id);
		HttpRequestUtil.sendHttpPostRequest(context, "ecsRedEnvelope/receiveRedEnvelope", params, CommonResp.class, receiveHandler);
	}

	/**
	 * Follows the same flow as sendReceiveBounsRequest, but for coupons: it sends couponId to
	 * ecsCouponFlow/save and shows a coupon success message.
	 */
	private static void sendReceiveRequest(final Context context, String id, final View.OnClickListener listener) {
		ProgressUtil.showProgressDialog(context, context.getString(R.string.loading));
		NetHandler receiveHandler = new NetHandler(context) {
			@Override
			public void handleMessage(Message msg) {
				ProgressUtil.dismissProgressDialog();
				super.handleMessage(msg);
			}

			@Override
			public void onSuccess(Message msg) {
				NoticeDialogUtil.showNoticeDialog(context, "优惠券领取成功","确定",true, listener);
			}

			@Override
			public void onFailed(String errCode, String errMsg, Message msg) {
				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
			}
		};
		HashMap<String, Object> params = new HashMap<>();
		params.put("couponId", id);
		HttpRequestUtil.sendHttpPostRequest(context, "ecsCouponFlow/save", params, CommonResp.class, receiveHandler);
	}

	/**
	 * desc :特惠-商品详情
	 */
	private static void sendDiscountRequest(final Context mContext, final String discountId)
	{
		// onSuccess acts only when msg.obj is a CheapGoodsDetailResp. A null obj or another type
		// produces no toast and no navigation.
		NetHandler DiscountGoodsDetailHandler = new NetHandler(mContext)
		{
			@Override
			public void onSuccess(Message msg)
			{
				if(msg.obj != null && msg.obj instanceof CheapGoodsDetailResp)
				{
					CheapGoodsDetailResp resp = (CheapGoodsDetailResp) msg.obj;
					CheapGoodsDetailItem detailItems = resp.getDetailItems();
					// A response without a detail item is treated as sold out. The item itself is
					// not forwarded: the detail screen receives only "goodid".
					if(detailItems != null)
					{
						Intent intent = new Intent();
						intent.setClass(mContext, DiscountGoodsDetailActivity.class);
						intent.putExtra("goodid", discountId);
						mContext.startActivity(intent);
					}
					else
					{
						Toast.makeText(mContext, "抱歉，该商品已经售完，下次请赶早哦！", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailed(String errCode, String errMsg, Message msg)
			{
				// Error code "2086" is replaced by the fixed sold-out text. Any other code shows
				// the server's errMsg.
				if("2086".equals(errCode))
				{
					Toast.makeText(mContext, "抱歉，该商品已经售完，下次请赶早哦！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void handleMessage(Message msg)
			{
				// This handler dismisses after super, while the claim handlers dismiss before it.
				super.handleMessage(msg);
				ProgressUtil.dismissProgressDialog();
			}
		};
		// uid is read from the application singleton when the request is built. The goods id is
		// sent under "goodid".
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodid",discountId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/detail", paramHashMap, CheapGoodsDetailResp.class, DiscountGoodsDetailHandler);
	}


	/**
	 * 发送廉价推荐商品请求
	 */
	private static void sendCheapRequest(final Context mContext, final String cheapId)
	{
		// Works like sendDiscountRequest, but it targets choicenessGoodApp/detail and opens
		// CheapGoodsDetailActivity with the extra key "goodsid". The request parameter is still
		// "goodid".
		NetHandler cheapGoodsDetailHandler = new NetHandler(mContext)
		{
			@Override
			public void onSuccess(Message msg)
			{
				if(msg.obj != null && msg.obj instanceof CheapGoodsDetailResp)
				{
					CheapGoodsDetailResp resp = (CheapGoodsDetailResp) msg.obj;
					CheapGoodsDetailItem detailItems = resp.getDetailItems();
					if(detailItems != null)
					{
						Intent intent = new Intent();
						intent.setClass(mContext, CheapGoodsDetailActivity.class);
						intent.putExtra("goodsid", cheapId);
						mContext.startActivity(intent);
					}
					else
					{
						Toast.makeText(mContext, "抱歉，该商品已经售完，下次请赶早哦！", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailed(String errCode, String errMsg, Message msg)
			{
				if("2086".equals(errCode))
				{
					Toast.makeText(mContext, "抱歉，该商品已经售完，下次请赶早哦！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				ProgressUtil.dismissProgressDialog();
			}
		};
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodid",cheapId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/detail", paramHashMap, CheapGoodsDetailResp.class, cheapGoodsDetailHandler);
	}


	/**
	 * desc :拍卖-商品详情
	 */
	public static void sendCutPriceRequest(final Context mContext, final String goodId)
	{
		// This method is public, unlike the other request helpers. Its handler only dismisses the
		// progress dialog, so the caller shows one first, as showAdInfo does.
		NetHandler mCutPriceDetailHandler = new NetHandler(mContext)
		{
			@Override
			public void onSuccess(Message msg)
			{
				// Parses the reply as CutPriceDetailResp. A null getItem() leads to the sold-out
				// toast instead of the detail screen.
				if(msg.obj != null && msg.obj instanceof CutPriceDetailResp)
				{
					CutPriceDetailResp resp = (CutPriceDetailResp) msg.obj;
					CutPriceItem detailItems = resp.getItem();
					if(detailItems != null)
					{
						Intent intent = new Intent();
						intent.setClass(mContext, CutPriceDetailActivity.class);
						intent.putExtra("goodid", goodId);
						mContext.startActivity(intent);
					}
					else
					{
						Toast.makeText(mContext, "抱歉，该商品已经售完，下次请赶早哦！", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailed(String errCode, String errMsg, Message msg)
			{
				// Error code "4086" gets fixed text saying the stock is insufficient or the item
				// is delisted. Other codes show errMsg.
				if("4086".equals(errCode))
				{
					Toast.makeText(mContext, "该商品库存不足或者已经下架",Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				ProgressUtil.dismissProgressDialog();
			}
		};
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodid",goodId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		// Posts goodid and uid to auctionApp/detail. The detail screen opens only from onSuccess,
		// once the item is confirmed.
		HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/detail", paramHashMap, CutPriceDetailResp.class, mCutPriceDetailHandler);
	}
}
