/*
 * Renders collected news items as rows with a title, short content text and a cover image loaded
 * by the inherited imageLoader. getView inflates a row only when no recycled view is given. It
 * caches that row's child views in a ViewHolder stored as the row's tag.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CollectNewsItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;

public class CollectNewsListAdapter extends ListViewAdapter<CollectNewsItem> {
	public CollectNewsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the holder from their tag, which skips the findViewById lookups on
		// each scroll.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.collect_news_list_item, null);
			holder.mView = convertView.findViewById(R.id.news_content_all);
			holder.mTitleTextView = (TextView) convertView
					.findViewById(R.id.news_item_title);
			holder.mNameTextView = (TextView) convertView
					.findViewById(R.id.news_item_detail);
			holder.mImgView = (ImageView) convertView
					.findViewById(R.id.collect_news_item_text_image_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When the list or the item is null, the row keeps whatever text and image the recycled
		// view last showed.
		if (null != mList && mList.get(pos) != null) {
			CollectNewsItem item = mList.get(pos);
			if (item != null) {
				holder.mTitleTextView.setText(item.getTitle());
				holder.mNameTextView.setText(item.getShortcontent());
				imageLoader.displayImage(item.getCoverimg(), holder.mImgView,ZNJApplication.getInstance().options);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView mTitleTextView;
		public TextView mNameTextView;
		public View mView;
		public ImageView mImgView;
	}
}
