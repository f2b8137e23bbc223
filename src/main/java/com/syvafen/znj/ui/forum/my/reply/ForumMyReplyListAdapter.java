/*
 * Binds each ForumMyReplyItem into a forum_my_message_list_item row: the avatar is loaded as a
 * circle through imageLoader, then come the author, the formatted last_time, and the reply text
 * passed through StringUtil.unicode2String. Rows are recycled with a ViewHolder kept as the view
 * tag. Clicking a row's layout opens ForumDetailWebViewActivity with the item's fid and tid, the
 * same extras the activity's onItemClick sends.
 */
package com.syvafen.znj.ui.forum.my.reply;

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
import com.syvafen.znj.util.TimeUtil;

/**
 * 论坛我的回复列表适配器
 */
public class ForumMyReplyListAdapter extends ListViewAdapter<ForumMyReplyItem> {

    public ForumMyReplyListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final ViewHolder holder;
        
        if (contentView == null) {
            holder = new ViewHolder();
            
            // Views are looked up only for a freshly inflated row; the holder saved as its tag
            // serves every later reuse of that row.
            contentView = mInflater.inflate(R.layout.forum_my_message_list_item, null);
            holder.mLayout = contentView.findViewById(R.id.forum_my_message_item_layout);
            holder.mImageView = (ImageView)contentView.findViewById(R.id.forum_my_message_item_imageview);
            holder.mUsernameTextView = (TextView)contentView.findViewById(R.id.forum_my_message_item_username_textview);
            holder.mDateTextView = (TextView)contentView.findViewById(R.id.forum_my_message_item_date_textview);
            holder.mContentTextView = (TextView)contentView.findViewById(R.id.forum_my_message_item_content_textview);
            
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder)contentView.getTag();
        }
        
        // mList is the item list held by the ListViewAdapter base.
        if (mList != null && mList.get(position) != null) {
            final ForumMyReplyItem item = mList.get(position);
            if (item != null) {
                imageLoader.displayImage(item.avatar, holder.mImageView, ZNJApplication.getInstance().optionsCircle);
                holder.mUsernameTextView.setText(item.author);
                holder.mDateTextView.setText(TimeUtil.formatTime(item.last_time));
                holder.mContentTextView.setText(StringUtil.unicode2String(item.new_reply_text));
                
                // The listener is set on every bind, so a recycled row opens the item it now shows
                // and not the one it was built for.
                holder.mLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        Intent intent = new Intent(mContext, ForumDetailWebViewActivity.class);
                        intent.putExtra("fid", item.fid);
                        intent.putExtra("tid", item.tid);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        
        return contentView;
    }

    private class ViewHolder{
        public View mLayout;
        public ImageView mImageView;
        public TextView mUsernameTextView;
        public TextView mDateTextView;
        public TextView mContentTextView;
    }
}
