/*
 * Binds ForumMyFavoriteItem entries to list rows that show title, last time, author, view count
 * and reply count. Rows are recycled through a ViewHolder stored in each row's tag, so the child
 * views are looked up only when a row is first inflated.
 */
package com.syvafen.znj.ui.forum.my.favorite;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;

/**
 * 我的收藏帖子列表adapter
 */
public class ForumMyFavoriteListAdapter extends ListViewAdapter<ForumMyFavoriteItem> {

    /**
     * 构造函数
     *
     * @param mContext
     */
    public ForumMyFavoriteListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder from its tag; a new row is inflated without a parent
        // and tagged with a fresh holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.forum_my_favorite_list_item, null);
            viewHolder.mLayout = convertView.findViewById(R.id.forum_my_favorite_item_layout);
            viewHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.forum_my_favorite_item_title_textview);
            viewHolder.mDateTextView = (TextView) convertView.findViewById(R.id.forum_my_favorite_item_date_textview);
            viewHolder.mPublishPeopleTextView = (TextView) convertView.findViewById(R.id.forum_my_favorite_item_publish_people_textview);
            viewHolder.mAllPostsTextView = (TextView) convertView.findViewById(R.id.forum_my_favorite_item_all_posts_textview);
            viewHolder.mReplyPostsTextView = (TextView) convertView.findViewById(R.id.forum_my_favorite_item_my_reply_posts_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mList != null && mList.get(position) != null) {
            ForumMyFavoriteItem item = mList.get(position);
            if (item != null) {
                // The title is decoded with unicode2String, and last_time is formatted by TimeUtil
                // before display.
                viewHolder.mTitleTextView.setText(StringUtil.unicode2String(item.title));
                viewHolder.mDateTextView.setText(TimeUtil.formatTime(item.last_time));
                viewHolder.mPublishPeopleTextView.setText("发布人:" + item.author);
                // Views and replies fall back to 0 when empty, so a views value of "" renders as 0
                // instead of a blank gap.
                String allPosts = item.views;
                if (StringUtil.isEmpty(allPosts)) {
                    allPosts = "0";
                }
                // The count is wrapped in a font tag and parsed by Html.fromHtml, so only the
                // number takes the accent color between the label and the 人 suffix.
                String htmlStr = "<font color=#e1676b >" + allPosts + "</font>";
                viewHolder.mAllPostsTextView.setText(Html.fromHtml("观帖数：" + htmlStr + "人"));
                String replyPosts = item.replies;
                if (StringUtil.isEmpty(replyPosts)) {
                    replyPosts = "0";
                }
                String htmlStr1 = "<font color=#e1676b >" + replyPosts + "</font>";
                viewHolder.mReplyPostsTextView.setText(Html.fromHtml("回帖数：" + htmlStr1 + "人"));
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that recycled rows skip the lookups.
     */
    private class ViewHolder {
        public View mLayout;
        public TextView mTitleTextView;
        public TextView mDateTextView;
        public TextView mPublishPeopleTextView;
        public TextView mAllPostsTextView;
        public TextView mReplyPostsTextView;
    }

}
