/*
 * Binds each followed board to a list row showing its title, circular icon, total post count and
 * the user's reply count, and reuses inflated rows through a holder kept in the view tag. The icon
 * field holds HTML, so dealImgStr takes the src of its img tags and puts the forum base URL in
 * front before the image loader fetches it. A send area on each row opens the publish screen for
 * that board once the login check passes.
 */
package com.syvafen.znj.ui.forum.attention;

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
import com.syvafen.znj.ui.forum.ForumPublishActivity;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumAttentionListAdapter extends ListViewAdapter<ForumAttentionItem> {

	public ForumAttentionListAdapter(Context context) {
		super(context);
	}

	/**
	 * Rows come from the inherited mList. A row whose item is null is returned unbound and keeps
	 * whatever the recycled view last showed.
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated. A recycled row gets the
		// same holder back from its tag.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.forum_attention_list_item, null);

			holder.mImageView = (ImageView) contentView.findViewById(R.id.forum_attention_item_imageview);
			holder.mTitleTextView = (TextView) contentView.findViewById(R.id.forum_attention_item_title_textview);
			holder.mSendLayout = contentView.findViewById(R.id.forum_attention_item_send_layout);
			holder.mAllPostsTextView = (TextView) contentView.findViewById(R.id.forum_attention_item_all_posts_textview);
			holder.mMyReplyPostsTextView = (TextView) contentView.findViewById(R.id.forum_attention_item_my_reply_posts_textview);
			
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
			
		// Declared final so the click listener created below captures this row's item.
		final ForumAttentionItem item;
		if (mList != null && mList.get(position) != null) {
			item = mList.get(position);
			
			if (item != null) {
				holder.mTitleTextView.setText(StringUtil.unicode2String(item.title));
				// The icon is loaded only when the field is non-empty, so a recycled row with an
				// empty icon keeps the previous row's image.
				if (!StringUtil.isEmpty(item.iconUrl)) {
					String iconUrl = dealImgStr(item.iconUrl);
					imageLoader.displayImage(iconUrl, holder.mImageView, ZNJApplication.getInstance().optionsCircle);
				}
				String allPostCounts = item.allPostCounts;
				// Empty counts display as 0, so an empty t_nums shows 帖子数:0.
				if (StringUtil.isEmpty(allPostCounts)) {
					allPostCounts = "0";
				}
				holder.mAllPostsTextView.setText("帖子数:" + allPostCounts);
				String myReplyPostCounts = item.myReplyPostCounts;
				if (StringUtil.isEmpty(myReplyPostCounts)) {
					myReplyPostCounts = "0";
				}
				holder.mMyReplyPostsTextView.setText("我的回帖:" + myReplyPostCounts);
				
				// A new listener is set on every bind and replaces the one left by the row's
				// previous item.
				holder.mSendLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent intent = new Intent();
						// The publish screen opens only when LoginUtil.isLogin returns true. It
						// receives the board id as fid and the title as fname.
						if(LoginUtil.isLogin(mContext, true)) {
							intent.setClass(mContext, ForumPublishActivity.class);
							intent.putExtra("fid", item.fid);
							intent.putExtra("fname", item.title);
							mContext.startActivity(intent);
						}
					}
				});
			}
		}
		
		return contentView;
	}
	
	
	/**
	 * Returns the src of the last matching img tag with the forum base URL in front, or an empty
	 * string when the input has no "<img". Example: <img src="up/a.png" /> matches, its src match
	 * src="up/a.png" splits on quotes into src= and up/a.png, and the result is the base URL
	 * followed by up/a.png.
	 */
	private String dealImgStr(String imgStr) {
		String returnStr = "";
		if (imgStr.contains("<img")) {
			// Only tags closed with /> match. Because the check above is for lowercase "<img", a
			// string whose only tag is "<Img" returns empty.
			Pattern p = Pattern.compile("<[Ii]mg(.+?)/>");
			Matcher m = p.matcher(imgStr);
			while (m.find()) {
				String s = m.group();
				//查找到图片标签，查找src图片
				Pattern p1 = Pattern.compile("[Ss]rc=\"(.+?)\"");
				Matcher m1 = p1.matcher(s);
				if (m1.find()) {
					String srcStr = m1.group();
					if(!StringUtil.isEmpty(srcStr)) {
						// Splitting src="x" on the quote character gives src= and x, so index 1
						// holds the value.
						String [] arrays = srcStr.split("\"");
						if (arrays != null && arrays.length > 1) {
							returnStr = arrays[1];
							returnStr = "http://bbs.cityforum.example/" + returnStr;
						}
					}
				}
			}
		}
		
		return returnStr;
	}
	
	
	private class ViewHolder {
		public ImageView mImageView;
		public TextView mTitleTextView;
		public View mSendLayout;
		public TextView mAllPostsTextView;
		public TextView mMyReplyPostsTextView;
	}
}
