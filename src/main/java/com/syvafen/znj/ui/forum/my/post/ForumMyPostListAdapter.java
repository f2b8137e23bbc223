/*
 * Binds each ForumMyPostItem to a list row showing avatar, author, last reply time, title and an
 * attachment marker, and opens the post detail screen on tap. Child views are looked up once per
 * inflated row and kept in a ViewHolder stored as the row's tag.
 */
package com.syvafen.znj.ui.forum.my.post;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.forum.ForumDetailWebViewActivity;
import com.syvafen.znj.util.StringUtil;

public class ForumMyPostListAdapter extends ListViewAdapter<ForumMyPostItem> {

	public ForumMyPostListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = contentView;
		// Only a new row is inflated and looked up; a recycled row reuses the holder in its tag.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.forum_module_sub_list_item, null);
			holder.mLayout = view.findViewById(R.id.forum_module_sub_item_layout);
			
			holder.mUserImageView = (ImageView)view.findViewById(R.id.forum_module_sub_item_user_imageview);
			holder.mUsernameTextView = (TextView)view.findViewById(R.id.forum_module_sub_item_username_textview);
			holder.mDateTextView = (TextView)view.findViewById(R.id.forum_module_sub_item_date_textview);
			holder.mTitleTextView = (TextView)view.findViewById(R.id.forum_module_sub_item_title_textview);
			holder.mImageTypeView = (ImageView)view.findViewById(R.id.forum_module_sub_item_image_imageview);
			
			view.setTag(holder);
		}

		holder = (ViewHolder) view.getTag();
		ForumMyPostItem item = null;
		// A null entry leaves the row's views as they were.
		if (mList != null && mList.get(position) != null) {
			item = mList.get(position);
		}
		if (item != null) {
			imageLoader.displayImage(item.avatar, holder.mUserImageView, ZNJApplication.getInstance().optionsCircle);
			holder.mUsernameTextView.setText(item.author);
			holder.mDateTextView.setText(item.last_time);
			// The title goes through StringUtil.unicode2String before display, while author and
			// time are shown as received.
			holder.mTitleTextView.setText(StringUtil.unicode2String(item.title));
			// Visibility is set in both branches because a recycled row keeps its previous item's
			// state; a null or "0" attachment hides the marker and any other value, such as "2",
			// shows it.
			if (item.attachment != null && !"0".equals(item.attachment)) {
				holder.mImageTypeView.setVisibility(View.VISIBLE);
			} else {
				holder.mImageTypeView.setVisibility(View.GONE);
			}
			
			// The listener is set again on each bind, so a recycled row opens the post it now
			// shows, passing that post's fid and tid.
			final ForumMyPostItem clickedItem = item;
			holder.mLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent(mContext, ForumDetailWebViewActivity.class);
					intent.putExtra("fid", clickedItem.fid);
					intent.putExtra("tid", clickedItem.tid);
					mContext.startActivity(intent);
				}
			});
		}
		return view;
	}

	private class ViewHolder {
		public View mLayout;
		
		public ImageView mUserImageView;
		public TextView mUsernameTextView;
		public TextView mDateTextView;
		public TextView mTitleTextView;
		public ImageView mImageTypeView;
	}
}
