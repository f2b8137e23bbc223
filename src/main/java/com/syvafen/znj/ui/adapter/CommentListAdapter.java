/*
 * Binds CommentItem rows: an avatar loaded with the app's circular options, a user name passed
 * through Util.gethidePhoneMiddle, a formatted time, the content, and a reply link. The reply link
 * passes the row's item to the ReplyComment given at construction. Rows are recycled with a
 * ViewHolder in the view tag. Each bind of a non-null item sets a fresh click listener, so the
 * recycled reply link points at the item now shown.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

/**
 * 评论列表：头像、用户名、时间、内容，点击“回复”把该条评论交给ReplyComment。
 */
public class CommentListAdapter extends ListViewAdapter<CommentItem> {

    /**
     * 点击某条评论的回复
     */
    public interface ReplyComment {
        /**
         * Called from the row's click handler with that row's item.
         */
        void reply(CommentItem commentItem);
    }

    private ReplyComment replyComment;

    /**
     * replyComment may be null; reply clicks are then ignored.
     */
    public CommentListAdapter(Context context, ReplyComment replyComment) {
        super(context);
        this.replyComment = replyComment;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.comment_list_item, null);
            holder.mUserImageView = (ImageView) contentView.findViewById(R.id.comment_item_user_image);
            holder.mNameTextView = (TextView) contentView.findViewById(R.id.comment_item_username);
            holder.mTimeTextView = (TextView) contentView.findViewById(R.id.comment_item_time);
            holder.mContentTextView = (TextView) contentView.findViewById(R.id.comment_item_content);
            holder.mReplyView = (TextView) contentView.findViewById(R.id.comment_item_reply);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // A null item leaves the recycled row showing its previous content, including its old
        // reply listener.
        if (mList != null && mList.get(position) != null) {
            // Final so that the listener below captures this row's item, rather than reading mList
            // at click time when the list may have changed.
            final CommentItem item = mList.get(position);
            imageLoader.displayImage(item.getHeadimg(), holder.mUserImageView,
                    ZNJApplication.getInstance().optionsCircle);
            // Only the displayed name is transformed; the item handed to reply keeps the raw
            // username.
            holder.mNameTextView.setText(Util.gethidePhoneMiddle(item.getUsername()));
            // 没有ctime时使用添加时间
            String date = item.getCtime();
            if (TextUtils.isEmpty(date)) {
                date = item.getAddTime();
            }
            // Whichever of the two time strings was chosen goes through the same formatter.
            holder.mTimeTextView.setText(TimeUtil.formatPHPTime(date));
            holder.mContentTextView.setText(StringUtil.unicode2String(item.getContent()));
            // Replaces the listener left from the row's previous item.
            holder.mReplyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    if (replyComment != null) {
                        replyComment.reply(item);
                    }
                }
            });
        }
        return contentView;
    }

    private class ViewHolder {
        private ImageView mUserImageView;
        private TextView mNameTextView;
        private TextView mTimeTextView;
        private TextView mContentTextView;
        private TextView mReplyView;
    }
}
