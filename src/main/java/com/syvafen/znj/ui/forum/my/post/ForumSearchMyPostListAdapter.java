/*
 * Binds ForumMyPostItem rows with the same layout and tap action as ForumMyPostListAdapter, but
 * from other fields. The avatar address is built from authorid, the time comes from lastpost
 * through TimeUtil.formatPHPTime, and the title is subject shown without conversion.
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
import com.syvafen.znj.util.TimeUtil;

public class ForumSearchMyPostListAdapter extends ListViewAdapter<ForumMyPostItem> {
	
	public ForumSearchMyPostListAdapter(Context context) {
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
		if (mList != null && mList.get(position) != null) {
			item = mList.get(position);
		}
		if (item != null) {
			String uid = item.authorid;
			// The avatar address joins the forum host, the avatar path, authorid as uid and a
			// middle size, so authorid 42 gives an address ending in uid=42&size=middle.
			String url = "http://bbs.forum.example" + "/uc_server/avatar.php?uid=" + uid + "&size=" + "middle";
			imageLoader.displayImage(url, holder.mUserImageView, ZNJApplication.getInstance().optionsCircle);
			holder.mUsernameTextView.setText(item.author);
			// lastpost is formatted by TimeUtil.formatPHPTime instead of being shown as raw text.
			holder.mDateTextView.setText(TimeUtil.formatPHPTime(item.lastpost));
			holder.mTitleTextView.setText(item.subject);
			// Both branches set visibility so that a recycled row drops the previous item's marker
			// state; a null or "0" attachment hides the marker.
			if (item.attachment != null && !"0".equals(item.attachment)) {
				holder.mImageTypeView.setVisibility(View.VISIBLE);
			} else {
				holder.mImageTypeView.setVisibility(View.GONE);
			}
			
			// The listener is set again on each bind, so the tap opens the post this row now
			// shows, with its fid and tid.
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
