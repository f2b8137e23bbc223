/*
 * Binds each hot thread to a list row showing its title, board name, formatted last-post time,
 * view count and reply count, and reuses row views through a holder kept in the view tag.
 */
package com.syvafen.znj.ui.forum.hot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;

public class ForumHotListAdapter extends ListViewAdapter<ForumHotItem> {

	public ForumHotListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; a recycled row gets its
		// holder back from the tag.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.forum_hot_list_item, null);

			holder.mTitleTextView = (TextView) contentView.findViewById(R.id.forum_hot_item_title_textview);
			holder.mNameTextView = (TextView) contentView.findViewById(R.id.forum_hot_item_name_textview);
			holder.mDateTextView = (TextView) contentView.findViewById(R.id.forum_hot_item_date_textview);
			holder.mReadTextView = (TextView) contentView.findViewById(R.id.forum_hot_item_read_textview);
			holder.mReplyTextView = (TextView) contentView.findViewById(R.id.forum_hot_item_reply_textview);
			
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
			
		ForumHotItem item;
		// A null item leaves the recycled row's earlier text in place.
		if (mList != null && mList.get(position) != null) {
			item = mList.get(position);
			
			if (item != null) {
				// Title and board name pass through StringUtil.unicode2String before display.
				holder.mTitleTextView.setText(StringUtil.unicode2String(item.title));
				holder.mNameTextView.setText(StringUtil.unicode2String(item.fname));
				holder.mDateTextView.setText(TimeUtil.formatDayPHPTime(item.date,null));
				String viewNums = item.viewNums;
				// Empty counts display as 0, so an empty view_nums shows 阅读:0 and an empty
				// reply_nums shows 回复:0.
				if (StringUtil.isEmpty(viewNums)) {
					viewNums = "0";
				}
				holder.mReadTextView.setText("阅读:" + viewNums);
				String replyNums = item.replyNums;
				if (StringUtil.isEmpty(replyNums)) {
					replyNums = "0";
				}
				holder.mReplyTextView.setText("回复:" + replyNums);
			}
		}
		
		return contentView;
	}
	
	
	private class ViewHolder {
		public TextView mTitleTextView;
		public TextView mNameTextView;
		public TextView mDateTextView;
		public TextView mReadTextView;
		public TextView mReplyTextView;
	}
}
