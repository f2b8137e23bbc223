/*
 * Binds channel rows, showing the FM label, the channel name, a logo loaded asynchronously through
 * imageLoader with the application's shared display options, and a fixed right arrow. Rows reuse
 * their child views through a ViewHolder stored in each view's tag.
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
 * 点播电台列表资源适配器
 * 
 *
 */
public class VodListAdapter extends ListViewAdapter<ChannelItem> {
	
	public VodListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!ListUtil.isEmpty(mList)) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				
				// Inflating with the parent and false applies the parent's layout parameters
				// without attaching the row, which the ListView does itself.
				convertView = mInflater.inflate(R.layout.broadcast_njgb_channel_list_item, parent, false);
				
				holder.iconImageView = (ImageView) convertView.findViewById(R.id.njgb_channel_list_item_imageview);
				holder.fmTextView = (TextView) convertView.findViewById(R.id.njgb_channel_fm_textview);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.njgb_channel_name_textview);
				holder.rightImageView = (ImageView) convertView.findViewById(R.id.njgb_channel_right_imageview);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ChannelItem model = mList.get(position);
			if (model != null) {
				holder.fmTextView.setText(model.getChannelFM());
				holder.nameTextView.setText(model.getChannelName());
				// The logo is loaded from the channel's URL into the row's icon, using the display
				// options held by ZNJApplication.
				imageLoader.displayImage(model.getChannelLogoUrl(), holder.iconImageView, ZNJApplication.getInstance().options);
				holder.rightImageView.setImageResource(R.drawable.arrow_right);
			}
			
			return convertView;
		}
		
		// Returns null when the list is empty, as ProgramListAdapter also does.
		return null;
	}
	
	class ViewHolder {
		ImageView iconImageView;
		TextView fmTextView;
		TextView nameTextView;
		ImageView rightImageView;
	}

}
