/*
 * Binds each collected 实惠 item to a row with its group image, name, current price, struck-through
 * original price and a discount figure computed from the two prices. Rows are reused through a
 * ViewHolder stored in the row tag, and the list, inflater and image loader come from
 * ListViewAdapter.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CollectCheapItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.Util;

/**
 * 
 * @ClassName:CollectDiscountListAdapter.java
 * @Description:实惠列表适配器
 */
public class CollectDiscountListAdapter extends ListViewAdapter<CollectCheapItem> {

	public CollectDiscountListAdapter(Context context) {
		super(context);
	}

	private class ViewHolder {
		public TextView mNameTextView;
		public ImageView mImgView;
		public TextView mCurrentView;
		public TextView mOriginalView;
		public TextView mRebateView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.collect_discount_list_item, null);
			holder.mNameTextView = (TextView) contentView.findViewById(R.id.collect_discount_title);
			holder.mImgView = (ImageView) contentView.findViewById(R.id.collect_discount_img);
			holder.mCurrentView = (TextView) contentView.findViewById(R.id.collect_discount_current_price);
			holder.mOriginalView = (TextView) contentView.findViewById(R.id.collect_discount_item_original_cost);
			holder.mRebateView = (TextView) contentView.findViewById(R.id.collect_discount_rebate);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		CollectCheapItem item = null;
		if (mList != null && mList.get(position) != null) {
			item = mList.get(position);
			if (item != null) {
				imageLoader.displayImage(item.getGroupimage(), holder.mImgView, ZNJApplication.getInstance().options);
				holder.mNameTextView.setText(item.getGoodname());
				holder.mCurrentView.setText("现价:  ¥" + item.getShopprice());
				holder.mOriginalView.setText("原价:  ¥" + item.getMarketprice());
				// setFlags replaces the paint's whole flag set with the strike-through flag
				// instead of adding it to the existing flags.
				holder.mOriginalView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				// The discount is the current price divided by the original, passed through
				// Util.keepTwo, and then multiplied by ten; for example, shopprice 80 and
				// marketprice 100 give 0.8, then 8, shown with 折 appended. If either price fails
				// to parse, the exception is caught and the rebate text is left unchanged.
				try {
					float current = Float.parseFloat(item.getShopprice());
					float original = Float.parseFloat(item.getMarketprice());
					String discountString = Util.keepTwo(current / original);
					double discout = Double.parseDouble(discountString);
					discout = discout * 10;
					holder.mRebateView.setText(Util.keepTwo(discout) + "折");
				} catch (Exception e) {}
			}
		}

		return contentView;
	}
}
