/*
 * Binds reward records into list rows that show a formatted date and an amount prefixed with ¥,
 * reusing row views through a ViewHolder stored in the view tag.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.RewardItem;
import com.syvafen.znj.util.TimeUtil;

/**
 * 奖励列表
 */
public class RewardListAdapter extends ListViewAdapter<RewardItem> {

	public RewardListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.reward_list_item, null);
			holder.mDate = (TextView) contentView
					.findViewById(R.id.reward_list_item_date);
			holder.mMoney = (TextView) contentView
					.findViewById(R.id.reward_list_item_money);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		// Nothing is written for a null item, so a recycled row would keep its previous date and
		// amount.
		if (mList != null && mList.get(position) != null) {
			RewardItem item = mList.get(position);
			if (item != null) {
				// Unlike the refund list, this date goes through TimeUtil.formatTime.
				holder.mDate.setText(TimeUtil.formatTime(item.dateline));
				// A usermoney of 3 shows as ¥3.
				holder.mMoney.setText(new StringBuilder().append("\u00A5")
						.append(item.usermoney).toString());
			}
		}
		return contentView;
	}

	private class ViewHolder {
		/** 日期 */
		private TextView mDate;
		/** 金额 */
		private TextView mMoney;
	}
}
