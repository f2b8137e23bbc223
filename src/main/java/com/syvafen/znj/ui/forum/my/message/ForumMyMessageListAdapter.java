/*
 * Binds each ForumMyMessageItem to one row of the conversation list: the avatar through the shared
 * image loader with circular options, the user name, lastupdate reduced to a yyyy-MM-dd date by
 * TimeUtil.formatDayPHPTime, and lastsummary decoded by StringUtil.unicode2String. Views are
 * looked up once when a row is inflated and kept in a ViewHolder tag, so recycled rows skip
 * findViewById and only rebind their content.
 */
package com.syvafen.znj.ui.forum.my.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;

public class ForumMyMessageListAdapter extends ListViewAdapter<ForumMyMessageItem>
{
    public ForumMyMessageListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent)
    {
        ViewHolder holder = null;

        if (contentView == null)
        {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.forum_my_message_list_item, null);

            holder.mImageView = (ImageView) contentView.findViewById(R.id.forum_my_message_item_imageview);
            holder.mUsernameTextView = (TextView) contentView.findViewById(R.id.forum_my_message_item_username_textview);
            holder.mDateTextView = (TextView) contentView.findViewById(R.id.forum_my_message_item_date_textview);
            holder.mContentTextView = (TextView) contentView.findViewById(R.id.forum_my_message_item_content_textview);

            contentView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) contentView.getTag();
        }

        if (mList != null && mList.get(position) != null)
        {
            ForumMyMessageItem item = mList.get(position);
            if (item != null)
            {
                // removeImage is called with the avatar URL on every bind, right before
                // displayImage loads it into the recycled view.
                imageLoader.removeImage(item.avatar);
                imageLoader.displayImage(item.avatar, holder.mImageView, ZNJApplication.getInstance().optionsCircle);

                holder.mUsernameTextView.setText(item.uname);
                // Only the day is shown, so two updates on the same date display the same text.
                holder.mDateTextView.setText(TimeUtil.formatDayPHPTime(item.lastupdate, "yyyy-MM-dd"));

                holder.mContentTextView.setText(StringUtil.unicode2String(item.lastsummary));
            }
        }

        return contentView;
    }

    private class ViewHolder
    {
        public ImageView mImageView;// 头像
        public TextView mUsernameTextView;// 用户名
        public TextView mDateTextView;// 更新时间
        public TextView mContentTextView;// 内容
    }
}
