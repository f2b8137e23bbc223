/*
 * Lists balance transactions. Each row shows the item's cname as the type, its ctime formatted by
 * TimeUtil.formatPHPTime, and its tprice with 元 appended, in green when the text contains "+" and
 * in red when it contains "-". Row views are cached in a ViewHolder on the tag. The icon is hidden
 * on every bound row, and each bind attaches a click listener to the trade zone that only reports
 * the click to NBSEventTrace.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserInfoBalanceTradeItem;
import com.syvafen.znj.util.TimeUtil;

public class UserInfoBalanceTradeListAdapter extends ListViewAdapter<UserInfoBalanceTradeItem> {

	public UserInfoBalanceTradeListAdapter(Context context) {
		super(context);
	}

	@Override
	public void setListView(ListView listView) {
		// Adds nothing beyond the base class behavior.
		super.setListView(listView);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.userinfo_balance_trade_list_item, null);
			holder.mTradeView = contentView.findViewById(R.id.userinfo_balance_trade_zone);
			holder.mIcon = (ImageView) contentView
					.findViewById(R.id.userinfo_balance_trade_icon);

			holder.mMoney = (TextView) contentView
					.findViewById(R.id.userinfo_balance_trade_money);
			holder.mTime = (TextView) contentView
					.findViewById(R.id.userinfo_balance_trade_time);
			holder.mType = (TextView) contentView
					.findViewById(R.id.userinfo_balance_trade_type);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		if (mList != null && mList.get(position) != null) {
			UserInfoBalanceTradeItem item = mList.get(position);
			if (item != null) {
				// This fixed label is replaced by item.getCname() a few lines below.
				holder.mType.setText("账号充值");
				holder.mIcon.setVisibility(View.GONE);
				// An empty tprice leaves the money text unset, so a recycled row keeps its old
				// amount.
				if (!TextUtils.isEmpty(item.getTprice())) {
					holder.mMoney.setText(new StringBuilder()
							.append(item.getTprice()).append("元")
							.toString());
					// "+" is checked first; a price with neither sign keeps whatever color the
					// recycled view had.
					if (item.getTprice().contains("+")) {
						holder.mMoney.setTextColor(mContext.getResources()
								.getColor(R.color.green_08a801_color));
					} else if (item.getTprice().contains("-")) {
						holder.mMoney.setTextColor(mContext.getResources()
								.getColor(R.color.red_color));
					}
				}
				holder.mType.setText(item.getCname());
				holder.mTime.setText(TimeUtil.formatPHPTime(item.getCtime()));
				// A new listener is created on every bind and replaces the one on the reused view.
				holder.mTradeView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
							}

						});

			}
		}
		return contentView;
	}


	private class ViewHolder {
		private View mTradeView;
		private ImageView mIcon;
		private TextView mMoney;
		private TextView mTime;
		private TextView mType;
	}
}
