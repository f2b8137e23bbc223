/*
 * Shows the consecutive sign-in days as horizontal bars, where each row's bar width scales with
 * that item's dayrate against the largest dayrate in the list. setList must run before rows are
 * drawn: it stores the list and computes maxDevation, which getView uses as the divisor. The first
 * row's bar is red and the rest are gray. The rate text is the dayrate passed through
 * Util.keepInt, followed by a percent sign.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.SevenRewardChildItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;

/**
 * 连续签到
 */
public class SignInSevenRewardListAdapter extends ListViewAdapter<SevenRewardChildItem> {
	/** 最大值 */
	private double maxDevation = 0.0;

	public SignInSevenRewardListAdapter(Context context) {
		super(context);
	}

	@Override
	public void setList(ArrayList<SevenRewardChildItem> list) {
		super.setList(list);
		if (!ListUtil.isEmpty(list)) {
			// If any dayrate fails to parse, the scan stops silently and maxDevation keeps its
			// previous value, 0.0 at first.
			try {
				double max = Double.parseDouble(list.get(0).dayrate);
				for (int i = 0; i < list.size(); i++) {
					double temp = Double.parseDouble(list.get(i).dayrate);
					// A positive result from Util.compareTwoDouble is taken to mean temp is larger
					// than the current max.
					if (Util.compareTwoDouble(temp, max) > 0) {
						max = temp;
					}
				}
				maxDevation = max;
			} catch (Exception e) {

			}
		}
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.sign_in_seven_reward_list_item, null);
			holder.mLayout = contentView.findViewById(R.id.sign_in_seven_reward_list_progress);
			holder.mTimeView = (TextView) contentView.findViewById(R.id.sign_in_seven_reward_list_date);
			holder.mRateView = (TextView) contentView.findViewById(R.id.sign_in_seven_reward_list_rate);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		if (mList != null && mList.get(position) != null) {
			SevenRewardChildItem item = mList.get(position);
			// The color depends only on position, so it is set even when the item itself is null.
			if (position == 0) {
				holder.mLayout.setBackgroundResource(R.color.red_color);
			} else {
				holder.mLayout.setBackgroundResource(R.color.gray_a0a0a0_color);
			}
			if (item != null) {
				try {
					// The cast requires the bar's parent to be a LinearLayout.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mLayout
							.getLayoutParams();
					// The bar is 170dp plus dayrate's share of screenWidth minus 190dp; for
					// example, with maxDevation 5, dayrate 2.5, screenWidth 1080 and 1px per dp,
					// 170 + 2.5*890/5 = 615px, and the largest rate reaches screenWidth minus
					// 20dp.
					params.width = (int) (Util.dpToPixel(mContext, 170) + Double
							.parseDouble(item.dayrate)
							* (GlobalVariable.screenWidth - Util.dpToPixel(
									mContext, 190)) / maxDevation);
					holder.mLayout.setLayoutParams(params);
					// If parsing fails above, the width, date and rate are all left unset for this
					// row.
					holder.mTimeView.setText(TimeUtil.formatTime(item.dateline));
					holder.mRateView.setText(new StringBuilder().append(
							Util.keepInt(item.dayrate)).append("%")
							.toString());
				} catch (Exception e) {

				}

			}
		}
		return contentView;
	}

	private class ViewHolder {
		private View mLayout;
		private TextView mTimeView;
		private TextView mRateView;
	}
}
