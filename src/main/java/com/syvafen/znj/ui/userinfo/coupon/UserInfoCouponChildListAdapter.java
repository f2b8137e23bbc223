/*
 * Draws one row per consumption code of a coupon, and each row's look depends on the item's status
 * string. Rows are recycled through a `ViewHolder` kept in the view tag. Status "0" shows the end
 * date, "1" shows the consumption time with struck-through code, and "2" shows the end date as
 * expired. Status "3" shows the price with struck-through code, and `goodPrice`, set through
 * `setShopprice`, overrides that price.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

public class UserInfoCouponChildListAdapter extends ListViewAdapter<CouponChildItem> {
	/**
	 * When non-empty, this replaces the shop price of status-3 items. It should be set before the
	 * rows are drawn.
	 */
	private String goodPrice;

	public UserInfoCouponChildListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row view is inflated only when none is given for reuse; otherwise the holder
		// stored in its tag is used again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.userinfo_coupon_child_item, null);
			holder.mCardSnLabel = (TextView) convertView.findViewById(R.id.userinfo_coupon_child_item_card_sn_label);
			holder.mCardSnTextView = (TextView) convertView.findViewById(R.id.userinfo_coupon_child_item_card_sn_textview);
			holder.mDateLabel = (TextView) convertView.findViewById(R.id.userinfo_coupon_child_item_date_label);
			holder.mDateTextView = (TextView) convertView.findViewById(R.id.userinfo_coupon_child_item_date_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry is skipped and the view is returned with whatever it already shows.
		if (mList != null && mList.get(position) != null) {
			CouponChildItem couponChildItem = mList.get(position);
			if (couponChildItem == null) {
				return convertView;
			}
			// The label numbers rows from 1, so the row at position 0 reads as code number 1.
			holder.mCardSnLabel.setText("消费券号" + (position + 1));
			holder.mCardSnTextView.setText(Util.getShowCardSn(couponChildItem.getCardSn()));
			// Sets the paint flags to zero so a reused row that was struck through starts plain.
			// The status-1 and status-3 branches set strike-through again.
			holder.mCardSnTextView.getPaint().setFlags(0);
			// Colours and visibility are reset on every bind because a reused row may still carry
			// the colours of another status.
			holder.mDateTextView.setVisibility(View.VISIBLE);
			holder.mCardSnTextView.setTextColor(mContext.getResources().getColor(R.color.ysh_red_E15E63_color));
			holder.mDateTextView.setTextColor(mContext.getResources().getColor(R.color.ysh_content_a7a7a7_color));
			holder.mDateLabel.setTextColor(mContext.getResources().getColor(R.color.ysh_content_a7a7a7_color));
			if ("0".equals(couponChildItem.getStatus())) {
				holder.mDateTextView.setText(TimeUtil.formatTime(couponChildItem.getEndTime()));
				holder.mDateLabel.setText("有效期");
			} else if ("1".equals(couponChildItem.getStatus())) {
				//已使用
				holder.mCardSnTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.mCardSnTextView.setTextColor(mContext.getResources().getColor(R.color.ysh_title_454545_color));
				holder.mDateTextView.setText(TimeUtil.formatTime(couponChildItem.getConsumeTime()));
				holder.mDateLabel.setText("已使用");
			} else if ("2".equals(couponChildItem.getStatus())) {
				//已过期
				holder.mCardSnTextView.setTextColor(mContext.getResources().getColor(R.color.ysh_title_454545_color));
				holder.mDateTextView.setText(TimeUtil.formatTime(couponChildItem.getEndTime()));
				holder.mDateLabel.setText("已过期");
			} else if ("3".equals(couponChildItem.getStatus())) {
				//已退货
				if (!StringUtil.isEmpty(goodPrice) && !goodPrice.equals(couponChildItem.getShopPrice())) {
					couponChildItem.setShopPrice(goodPrice);
				}
				holder.mCardSnTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.mDateTextView.setText("￥" + couponChildItem.getShopPrice());
				holder.mCardSnTextView.setTextColor(mContext.getResources().getColor(R.color.ysh_title_454545_color));
				holder.mDateTextView.setTextColor(mContext.getResources().getColor(R.color.ysh_red_E15E63_color));
				holder.mDateLabel.setTextColor(mContext.getResources().getColor(R.color.green_22ac38_color));
				holder.mDateLabel.setText("已退货");
			}
		}
		return convertView;
	}

	public void setShopprice(String goodprice){
		goodPrice = goodprice;
	}

	private class ViewHolder {
		private TextView mCardSnLabel;
		private TextView mCardSnTextView;
		private TextView mDateLabel;
		public TextView mDateTextView;
	}
}
