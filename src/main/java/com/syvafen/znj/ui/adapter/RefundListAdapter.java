/*
 * Binds refund records into list rows. Each row shows a formatted date, an amount prefixed with ¥,
 * and a status label whose text and color follow the item's status code; row views are reused
 * through a ViewHolder kept in the view tag.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.RefundItem;
import com.syvafen.znj.util.TimeUtil;

/**
 * 退款列表
 */
public class RefundListAdapter extends ListViewAdapter<RefundItem> {

	public RefundListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new slot inflates the row and caches its three TextViews; a recycled view gets them
		// back from its tag.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.refund_list_item, null);
			holder.mDate = (TextView) contentView
					.findViewById(R.id.refund_list_item_date);
			holder.mStatus = (TextView) contentView
					.findViewById(R.id.refund_list_item_status);
			holder.mMoney = (TextView) contentView
					.findViewById(R.id.refund_list_item_money);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		if (mList != null && mList.get(position) != null) {
			RefundItem item = mList.get(position);
			if (item != null) {
				// The raw dateline is turned into display text by TimeUtil.formatPHPTimeToSecond.
				holder.mDate.setText(TimeUtil.formatPHPTimeToSecond(item.dateline));
				// The amount gets the sign U+00A5 in front, so a usermoney of 12.50 shows as
				// ¥12.50.
				holder.mMoney.setText(new StringBuilder().append("\u00A5")
						.append(item.usermoney).toString());
				// Codes "0", "1" and "2" give processing, failed and refunded with gray, red and
				// green text; any other code leaves the label with the text and color the recycled
				// view last held.
				String status = item.status;
				if ("0".equals(status)) {
					holder.mStatus.setText("处理中");
					holder.mStatus.setTextColor(mContext.getResources()
							.getColor(R.color.ysh_content_a7a7a7_color));
				} else if ("1".equals(status)) {
					holder.mStatus.setText("申请失败");
					holder.mStatus.setTextColor(mContext.getResources()
							.getColor(R.color.red_e1676b_color));
				} else if ("2".equals(status)) {
					holder.mStatus.setText("退款成功");
					holder.mStatus.setTextColor(mContext.getResources()
							.getColor(R.color.green_57b03c_color));
				}
			}
		}
		return contentView;
	}

	private class ViewHolder {
		/** 日期 */
		private TextView mDate;
		/** 状态 */
		private TextView mStatus;
		/** 金额 */
		private TextView mMoney;
	}
}
