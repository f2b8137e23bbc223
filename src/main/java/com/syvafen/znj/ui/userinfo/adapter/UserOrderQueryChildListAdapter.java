/*
 * Binds each goods row of an order to a recycled list row and routes its two action buttons by the
 * order state and extension code given at construction. For utility payments, the first button
 * opens a payment screen directly. For goods orders, it stores the row's goods id in a shared
 * field and posts a check request; the matching network handler then opens a detail screen or
 * shows a toast. The second button opens the assessment screen with the row's details. Each
 * handler reads the shared goods id only when its response arrives, so the id must be set before a
 * request is sent.
 */
package com.syvafen.znj.ui.userinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.logic.model.response.CheapGoodsDetailResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.CutPriceDetailResp;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailItem;
import com.syvafen.znj.ui.cutprice.CutPriceDetailActivity;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.life.LifeQueryChargeActivity;
import com.syvafen.znj.ui.life.LifeTelephoneChargeActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderAssessActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryChildListItem;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * <p/>
 * 功能描述：订单商品列表Adapter<br/>
 */
public class UserOrderQueryChildListAdapter extends ListViewAdapter<UserOrderQueryChildListItem> {

	/**
	 * Order state fixed for the whole adapter. getView maps 0 to no buttons, 3 to both buttons,
	 * and 1, 2 and 4 to the first button only.
	 */
	private int states;
	/**
	 * Goods id of the row whose first button was pressed last. The click listener writes it; the
	 * request methods and their handlers read it.
	 */
	private String goodId;

	/**
	 * Passed unchanged to the assessment screen as its "date" extra.
	 */
	private String date;
	/**
	 * Selects what both buttons do: pay_phone, pay_water, pay_electricity and pay_gas for utility
	 * payments, an empty value for ordinary goods, and group_buy or proxy_order for the two other
	 * goods flows.
	 */
	private String extensionCode = "";

	/**
	 * Caches the row's child views in the row's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public ImageView mImageView;
		public TextView goodsTitle;
		public TextView goodsPrice;
		public TextView goodsStyle;
		public TextView goodsCount;
		public TextView oldPrice;
		public TextView mButton1;
		public TextView mButton2;

		private View buttonLayout;
	}

	/**
	 * The constructor replaces the empty-string default of extensionCode with whatever the caller
	 * passes, null included.
	 */
	public UserOrderQueryChildListAdapter(Context context, String date, int states, String extensionCode) {
		super(context);
		this.states = states;
		this.date = date;
		this.extensionCode = extensionCode;
	}

	/**
	 * Inflates a row only when no recycled view is given, then fills it from the item at position.
	 * Both buttons are rewired on every call, because a recycled row still holds the listeners of
	 * the item it showed before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.user_orderquery_childitem, null);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.order_goods_img);// 商品图片
			holder.goodsTitle = (TextView) convertView.findViewById(R.id.order_goods_title);// 商品名称
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.order_goods_price);// 商品新价格
			holder.goodsCount = (TextView) convertView.findViewById(R.id.order_goods_count);// 商品数量
			holder.oldPrice = (TextView) convertView.findViewById(R.id.order_goods_oldPrice);// 商品原价格
			holder.mButton1 = (TextView) convertView.findViewById(R.id.btn1);
			holder.mButton2 = (TextView) convertView.findViewById(R.id.btn2);
			holder.buttonLayout = convertView.findViewById(R.id.button_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the list is absent or the item is null, the row is returned unfilled and keeps
		// whatever the recycled view last showed.
		if (mList != null && mList.get(position) != null) {
			final UserOrderQueryChildListItem item = mList.get(position);
			if (item != null) {
				// 设置图片从网络上获取
				imageLoader.displayImage(item.getImgURL(), holder.mImageView,
						ZNJApplication.getInstance().options);
				holder.goodsTitle.setText(item.goodsTitle);// 商品名称
				holder.goodsPrice.setText("￥" + item.goodsPrice);// 商品现价格
				holder.oldPrice.setText("￥" + item.oldPirce);// 商品原价格
				// The original price is drawn struck through beside the current price.
				holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.goodsCount.setText("数量：" + item.goodsCount);// 商品数量
				// Reset before the switch so that only state 0 ends up hiding the button area.
				holder.buttonLayout.setVisibility(View.VISIBLE);
				switch (states) {
				case 0:
					holder.buttonLayout.setVisibility(View.GONE);
					holder.mButton1.setVisibility(View.INVISIBLE);
					holder.mButton2.setVisibility(View.INVISIBLE);
					break;
				case 1:
					holder.mButton1.setVisibility(View.VISIBLE);
					holder.mButton2.setVisibility(View.GONE);
					break;
				case 2:
					holder.mButton1.setVisibility(View.VISIBLE);
					holder.mButton2.setVisibility(View.GONE);
					break;
				case 3:
					holder.mButton1.setVisibility(View.VISIBLE);
					holder.mButton2.setVisibility(View.VISIBLE);
					break;
				case 4:
					holder.mButton1.setVisibility(View.VISIBLE);
					holder.mButton2.setVisibility(View.GONE);
					break;
				}

				holder.mButton1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						// The id is stored in the field before any request is sent.
						// sendCheapRequest, sendDiscountRequest, sendCutPriceRequest and their
						// handlers take it from there, not from the item.
						goodId = item.getGoodid();
						Intent intent = new Intent();
						// Example: with extensionCode "pay_gas" the chain reaches the fourth
						// branch and opens the query-charge screen with chargeType 2. The pay
						// branches ignore the goods id, and a code matching no branch makes the
						// click do nothing.
						if ("pay_phone".equals(extensionCode)) {
							intent.setClass(mContext, LifeTelephoneChargeActivity.class);
							mContext.startActivity(intent);
						} else if ("pay_water".equals(extensionCode)) {
							intent.setClass(mContext, LifeQueryChargeActivity.class);
							intent.putExtra("chargeType", 0);
							mContext.startActivity(intent);
						} else if ("pay_electricity".equals(extensionCode)) {
							intent.setClass(mContext, LifeQueryChargeActivity.class);
							intent.putExtra("chargeType", 1);
							mContext.startActivity(intent);
						} else if ("pay_gas".equals(extensionCode)) {
							intent.setClass(mContext, LifeQueryChargeActivity.class);
							intent.putExtra("chargeType", 2);
							mContext.startActivity(intent);
						} else if (StringUtil.isEmpty(extensionCode)) {
							if (StringUtil.isEmpty(item.getGoodid())) {
								Toast.makeText(mContext, "商品已下架或不存在", Toast.LENGTH_SHORT).show();
							} else {
								sendCheapRequest();
							}

						} else if ("group_buy".equals(extensionCode)) {
							if (StringUtil.isEmpty(item.getGoodid())) {
								Toast.makeText(mContext, "商品已下架或不存在", Toast.LENGTH_SHORT).show();
							} else {
								sendDiscountRequest();
							}
						} else if ("proxy_order".equals(extensionCode)) {
							if (StringUtil.isEmpty(item.getGoodid())) {
								Toast.makeText(mContext, "商品已下架或不存在", Toast.LENGTH_SHORT).show();
							} else {
								sendCutPriceRequest();
							}
						}
					}
				});
				holder.mButton2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent intent = new Intent();
						// Both branches pass the same extras and differ only in "ttype": "good"
						// for an empty code, "group" for group_buy or proxy_order. Pay codes match
						// neither branch, so the button does nothing for them.
						if (StringUtil.isEmpty(extensionCode)) {
							intent.setClass(mContext, UserOrderAssessActivity.class);
							intent.putExtra("name", item.getGoodsTitle());
							intent.putExtra("price", item.getGoodsPrice());
							intent.putExtra("oldprice", item.getOldPirce());
							intent.putExtra("count", item.getGoodsCount());
							intent.putExtra("id", item.getGoodid());
							intent.putExtra("style", item.getGoodsStyle());
							intent.putExtra("imgurl", item.getImgURL());
							intent.putExtra("date", date);
							intent.putExtra("ttype", "good");
							mContext.startActivity(intent);
						} else if ("group_buy".equals(extensionCode) || "proxy_order".equals(extensionCode)) {
							intent.setClass(mContext, UserOrderAssessActivity.class);
							intent.putExtra("name", item.getGoodsTitle());
							intent.putExtra("price", item.getGoodsPrice());
							intent.putExtra("oldprice", item.getOldPirce());
							intent.putExtra("count", item.getGoodsCount());
							intent.putExtra("id", item.getGoodid());
							intent.putExtra("style", item.getGoodsStyle());
							intent.putExtra("imgurl", item.getImgURL());
							intent.putExtra("date", date);
							intent.putExtra("ttype", "group");
							mContext.startActivity(intent);
						}
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * 特价抢购商品详情
	 */
	private NetHandler cheapGoodsDetailHandler = new NetHandler(ZNJApplication.getInstance()) {
		// Runs for every message this handler receives. It defers to the base handler first and
		// then closes the progress dialog, whatever the result.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		// A body that is missing or of another type is ignored, and a response without detail
		// items shows the stock toast instead of opening the screen. The extra key on this path is
		// "goodsid", while the other detail screens get "goodid".
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj == null || !(msg.obj instanceof CheapGoodsDetailResp)) {
				return;
			}
			CheapGoodsDetailResp response = (CheapGoodsDetailResp) msg.obj;
			CheapGoodsDetailItem mCheapCheGoodsDetailItem = response.getDetailItems();
			if (mCheapCheGoodsDetailItem != null) {
				Intent intent = new Intent();
				intent.setClass(mContext, CheapGoodsDetailActivity.class);
				intent.putExtra("goodsid", goodId);
				mContext.startActivity(intent);
			} else {
				showToast("该商品库存不足或者已经下架");
			}

		}

		// Codes 5010 and 1035 send the user to the group-buy detail screen instead of the
		// cheap-goods one. Any other code shows the server's message.
		@Override
		public void onFailed(String code, String message, Message msg) {
			if ("2086".equals(code)) {// 库存不足或已下架
				showToast("该商品库存不足或者已经下架");
			} else if ("5010".equals(code) || "1035".equals(code)) {
				Intent intent = new Intent();
				intent.setClass(mContext, DiscountGoodsDetailActivity.class);
				intent.putExtra("goodid", goodId);
				mContext.startActivity(intent);
			} else {
				showToast(message);
			}

		}
	};

	/**
	 * Posts the goods id and the application's uid to the cheap-goods detail endpoint; the reply
	 * arrives at cheapGoodsDetailHandler.
	 */
	private void sendCheapRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodid", goodId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/detail", paramHashMap,
				CheapGoodsDetailResp.class, cheapGoodsDetailHandler);
	}

	/**
	 * 团购商品校验
	 */
	private NetHandler DiscountGoodsDetailHandler = new NetHandler(ZNJApplication.getInstance()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		// Success opens the group-buy detail screen without reading the response body, which is
		// parsed only as CommonResp.
		@Override
		public void onSuccess(Message msg) {
			Intent intent = new Intent();
			intent.setClass(mContext, DiscountGoodsDetailActivity.class);
			intent.putExtra("goodid", goodId);
			mContext.startActivity(intent);

		}

		// Follows the cheap handler, except that the codes redirecting to the group-buy screen are
		// 5010 and 1030.
		@Override
		public void onFailed(String code, String message, Message msg) {
			if ("2086".equals(code)) {// 库存不足或已下架
				showToast("该商品库存不足或者已经下架");
			} else if ("5010".equals(code) || "1030".equals(code)) {
				Intent intent = new Intent();
				intent.setClass(mContext, DiscountGoodsDetailActivity.class);
				intent.putExtra("goodid", goodId);
				mContext.startActivity(intent);
			} else {
				showToast(message);
			}

		}
	};

	/**
	 * Checks one unit of the goods under action "groupon". The parameter name here is "goodsid",
	 * unlike the "goodid" used by the other two requests.
	 */
	private void sendDiscountRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodsid", goodId);
		paramHashMap.put("goodsnum", 1);
		paramHashMap.put("action", "groupon");
		HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/goodscheck", paramHashMap,
				CommonResp.class, DiscountGoodsDetailHandler);
	}

	/**
	 * 获取砍价详情
	 */
	private NetHandler mCutPriceDetailHandler = new NetHandler(ZNJApplication.getInstance()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		// The auction detail screen opens only when the response is a CutPriceDetailResp carrying
		// an item. A missing body is ignored, and a null item shows the stock toast.
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj == null || !(msg.obj instanceof CutPriceDetailResp)) {
				return;
			}

			CutPriceDetailResp response = (CutPriceDetailResp) msg.obj;
			CutPriceItem cutPriceItem = response.getItem();
			if (cutPriceItem != null) {
				Intent intent = new Intent();
				intent.setClass(mContext, CutPriceDetailActivity.class);
				intent.putExtra("goodid", goodId);
				mContext.startActivity(intent);
			} else {
				showToast("该商品库存不足或者已经下架");
			}

		}

		// Only code 4086 gets the fixed stock message here; every other failure shows the server's
		// text.
		@Override
		public void onFailed(String code, String message, Message msg) {
			if ("4086".equals(code)) {// 库存不足或已下架
				showToast("该商品库存不足或者已经下架");
			} else {
				showToast(message);
			}

		}
	};

	/**
	 * Posts the goods id and uid to the auction detail endpoint; mCutPriceDetailHandler decides
	 * whether a screen opens.
	 */
	private void sendCutPriceRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodid", goodId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/detail", paramHashMap,
				CutPriceDetailResp.class, mCutPriceDetailHandler);
	}

	/**
	 * 显示提示信息
	 *
	 * @param message 提示内容
	 */
	private void showToast(String message) {
		// The guard skips building a toast when the adapter has no context.
		if (mContext != null) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	}
}
