/*
 * Fills each row of the channel list from a ChannelItem: the FM text, the name, and a logo handed
 * to the image loader with the application's shared display options. Rows are recycled through a
 * ViewHolder stored in the view's tag, so the three child lookups happen only when a row is first
 * inflated.
 */
package com.syvafen.znj.ui.broadcast.njgb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.ListUtil;

/**
 * 频道列表适配器
 */
public class ChannelListAdapter extends ListViewAdapter<ChannelItem> {

	public ChannelListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Whenever the backing list is empty, this returns null instead of a row.
		if (ListUtil.isEmpty(mList)) {
			return null;
		}

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.broadcast_njgb_channel_list_item, parent, false);
			holder = new ViewHolder();
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.njgb_channel_list_item_imageview);
			holder.fmTextView = (TextView) convertView.findViewById(R.id.njgb_channel_fm_textview);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.njgb_channel_name_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChannelItem channelItem = mList.get(position);
		// A null item skips binding, so a recycled row keeps the texts and logo of the channel it
		// showed before.
		if (channelItem != null) {
			holder.fmTextView.setText(channelItem.getChannelFM());
			holder.nameTextView.setText(channelItem.getChannelName());
			// logo
			imageLoader.displayImage(channelItem.getChannelLogoUrl(), holder.iconImageView,
					ZNJApplication.getInstance().options);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iconImageView;// 图标
		TextView fmTextView;// FM频道
		TextView nameTextView;// 频道名称
	}
}
