/*
 * Binds each point-history entry to a row showing its reason, time and amount; the amount text has
 * three older terms swapped for points, balance and coupon wording and is then rendered as HTML.
 */
package com.syvafen.znj.ui.userinfo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.userinfo.point.UserPointListItem;
import com.syvafen.znj.util.StringUtil;

/**
 * 用户积分的适配器
 * 
 */
public class UserPointAdapter extends ListViewAdapter<UserPointListItem> {
	public UserPointAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and cached only for a new row; recycled rows reuse the holder from
		// the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.user_point_item, null);
			holder.getPointReason = (TextView) convertView
					.findViewById(R.id.get_point_reason);
			holder.getPointTime = (TextView) convertView
					.findViewById(R.id.get_point_time);
			holder.getPointCount = (TextView) convertView
					.findViewById(R.id.get_point_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mList != null && mList.get(position) != null) {
			UserPointListItem item = mList.get(position);
			if (item != null) {
				String getPointCount = item.getGetPointCount();
				// Amounts that StringUtil.isEmpty rejects skip the replacement and leave the
				// amount view untouched.
				if (!StringUtil.isEmpty(getPointCount)) {
					// Example: "+5猫粮" becomes "+5积分" before HTML parsing, so any markup in the
					// text is rendered rather than shown.
					getPointCount = getPointCount.replace("猫粮", "积分")
							                     .replace("饭卡", "余额")
							                     .replace("饭票", "优惠券");
					holder.getPointCount.setText(Html.fromHtml(getPointCount));
				}
				holder.getPointReason.setText(item.getGetPointReason());
				holder.getPointTime.setText(item.getGetPointTime());
			}
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView getPointReason;
		public TextView getPointTime;
		public TextView getPointCount;
	}
}
