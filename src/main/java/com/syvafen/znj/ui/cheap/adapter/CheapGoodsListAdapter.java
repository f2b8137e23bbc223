/*
 * Binds each CheapGoodsListItem to a list row showing name, brief, current price, sales count,
 * cover image, and a strip of labels. The price shown depends on whether a promotion is active at
 * this moment. setLables rebuilds the label strip on every bind: first a level badge, then one tag
 * for each label.
 */
package com.syvafen.znj.ui.cheap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserLableListItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.cheap.CheapGoodsListItem;
import com.syvafen.znj.util.LogUtil;

import java.util.List;

public class CheapGoodsListAdapter extends ListViewAdapter<CheapGoodsListItem> {
	
	/**
	 * Caches the row's child views; vlables is the container that setLables clears and refills.
	 */
	private class ViewHolder {
		public TextView  goodsName;// 商品名称
		public TextView  goodsDetail;// 商品简介
		public TextView  goodsPrice;// 商品价格
		public ImageView goodsPhoto;// 商品图片
		public TextView  goodsSoldNum;// 销量
		public LinearLayout vlables;// 商品标签
	}
	
	public CheapGoodsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.cheap_goods_list_item,
					null);
			holder.goodsName = (TextView) contentView
					.findViewById(R.id.cheap_item_title);
			holder.goodsDetail = (TextView) contentView
					.findViewById(R.id.cheap_item_detail);
			holder.goodsPrice = (TextView) contentView
					.findViewById(R.id.cheap_item_price);
			holder.goodsPhoto = (ImageView) contentView
					.findViewById(R.id.cheap_item_img);
			holder.goodsSoldNum = (TextView) contentView
					.findViewById(R.id.cheap_item_soldnum);
			holder.vlables = (LinearLayout)contentView.findViewById(R.id.ll_cheap_list_item_lables);
			// Stops the label scroller from taking focus or being enabled, so focus stays with the
			// list row.
			contentView.findViewById(R.id.hs_discount_list_item_lables).setFocusable(false);
			contentView.findViewById(R.id.hs_discount_list_item_lables).setEnabled(false);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		if (mList != null && mList.get(position) != null) {
			CheapGoodsListItem item = mList.get(position);
			if (item != null) {
				// 商品标题
				holder.goodsName.setText(item.getGoodName());
				// 商品现价
				if (item.getIsPromote() == 1 && Long.parseLong(item.getPromoteStartDate()) * 1000 < System.currentTimeMillis()
						&& Long.parseLong(item.getPromoteEndDate()) * 1000 > System.currentTimeMillis()) {
					// The promote price is shown only when getIsPromote() is 1 and the current
					// time lies strictly between the start and end dates, which are seconds
					// multiplied by 1000 to compare with milliseconds; for example, a start of
					// 1000 becomes 1,000,000 ms. Both dates must parse as longs.
					holder.goodsPrice.setText("￥" + item.getPromoteprice());
				} else {
					holder.goodsPrice.setText("￥" + item.getShopPrice());
				}
				// 销售量
				holder.goodsSoldNum.setText("已售" + item.getBuyNum() + "份");
				// 商品简介
				holder.goodsDetail.setText(item.getGoodsBrief());
				// 商品图片
				imageLoader.displayImage(item.getCoverImg(), holder.goodsPhoto, ZNJApplication.getInstance().options);
				// Labels are rebuilt after the text fields on each bind, because the row may be
				// recycled.
				setLables(item,holder);
			}
		}
		return contentView;
	}

	/**
	 * 设置商品的标签：购买等级和标签列表
	 * @param item
	 * @param holder
	 */
	private void setLables(CheapGoodsListItem item, ViewHolder holder) {
		// Removes the labels of any earlier binding, so a recycled row does not pile up tags.
		holder.vlables.removeAllViews();
		String lv = item.getBuyLevel();
		LogUtil.d("", "", "level="+lv);
		// parseInt throws on a null or non-numeric level, and the catch then skips the badge; a
		// level of 0 or below also shows none. For example, "3" gives a badge reading "Lv3".
		try {
			// 等级不是数字时不显示
			if (Integer.parseInt(lv) > 0 ) {
				TextView vLv = new TextView(mContext);
				vLv.setText("Lv"+lv);
				vLv.setTextColor(0xFFF97891);
				vLv.setTextSize(10);
				holder.vlables.addView(vLv);
				vLv.setBackgroundResource(R.drawable.bg_good_medal_level);
				LayoutParams params0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params0.setMargins(10, 0, 10, 0);
				// Margins are in pixels: 10 on the left and right of each tag.
				vLv.setLayoutParams(params0);
			}
		} catch (Exception e) {
		}
		
		// Each label becomes a TextView sized and spaced like the level badge but with its own
		// color and background; getLables() must not be null, because the loop reads it directly.
		List<UserLableListItem> list = item.getLables();
		for (UserLableListItem lable : list) {
			TextView vLv = new TextView(mContext);
			vLv.setText(lable.name);
			vLv.setTextColor(0xFF58BAA0);
			vLv.setTextSize(10);
			holder.vlables.addView(vLv);
			vLv.setBackgroundResource(R.drawable.bg_good_lables);
			LayoutParams params0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params0.setMargins(10, 0, 10, 0);
			vLv.setLayoutParams(params0);
		}
	}
	
}
