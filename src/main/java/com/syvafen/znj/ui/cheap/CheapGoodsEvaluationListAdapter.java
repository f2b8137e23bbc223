/*
 * Turns each CommentItem in the inherited list into a row showing the user name, the formatted
 * time, the decoded comment text and a star rating. Each row's child views are looked up once and
 * cached in a ViewHolder kept as the row's tag.
 */
package com.syvafen.znj.ui.cheap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;

public class CheapGoodsEvaluationListAdapter extends ListViewAdapter<CommentItem> {

	public CheapGoodsEvaluationListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int arg0, View contentView, ViewGroup arg2) {
		ViewHolder holder = null;
		// A null contentView means there is no recycled row, so one is inflated and its children
		// are found once. Otherwise the holder is read back from the tag.
		if(contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.cheap_goods_evaluation_list_item, null);
			holder.name = (TextView)contentView.findViewById(R.id.name);
			holder.publish_time = (TextView)contentView.findViewById(R.id.publish_time);
			holder.evaluation = (RatingBar)contentView.findViewById(R.id.evaluation);
			holder.comment = (TextView)contentView.findViewById(R.id.comment);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		if (mList != null && mList.get(arg0) != null) {
			CommentItem item = mList.get(arg0);
			if (item != null) {
				holder.name.setText(item.getUsername());
				holder.publish_time.setText(TimeUtil.formatTime(item.getCtime()));
				holder.comment.setText(StringUtil.unicode2String(item.getContent()));
				// The score must be an integer string. For example, "4" shows four stars, while a
				// non-numeric or null value makes Integer.parseInt throw NumberFormatException.
				holder.evaluation.setRating(Integer.parseInt(item.getScore()));
			}
		}
		
		return contentView;
	}
	
	private class ViewHolder {
		public TextView name;
		public TextView publish_time;
		public TextView comment;
		public RatingBar evaluation;
	}

}
