/*
 * Renders each collected radio item as a list row showing its item name, reusing recycled rows
 * through a ViewHolder.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CollectRadioItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;

public class CollectRadioListAdapter extends ListViewAdapter<CollectRadioItem> {

	public CollectRadioListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its text views are looked up once; a recycled row brings its
		// holder back through its tag, so findViewById is not repeated while scrolling.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.collect_radio_list_item, null);
			holder.mNameTextView = (TextView) convertView.findViewById(R.id.collect_list_item_name_textview);
			holder.mTimeTextView = (TextView) convertView.findViewById(R.id.collect_list_item_time_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When the list is missing or the item is null, the row keeps whatever text the recycled
		// view already had.
		if (mList != null && mList.get(position) != null) {
			CollectRadioItem item = mList.get(position);

			if (item != null) {
				String name = item.getItemname();
				holder.mNameTextView.setText(name);
				
			}
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView mTimeTextView;
		public TextView mNameTextView;
	}
}
