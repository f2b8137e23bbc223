/*
 * Builds each row of the pinned-thread list that sits in the header of the board screen, showing
 * only the decoded title and an image icon for threads whose attachment value is "1". Like
 * ForumModuleSubListAdapter, it reuses row views through a ViewHolder kept in each view's tag, and
 * its list and inflater come from ListViewAdapter.
 */
package com.syvafen.znj.ui.forum.module.sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.StringUtil;

public class ForumModuleTopListAdapter extends ListViewAdapter<ForumModuleSubItem> {

    public ForumModuleTopListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen only for new rows; reused rows take their holder from
        // the tag.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.forum_module_top_list_item, null);
            holder.mTopImageView = (ImageView) contentView
                    .findViewById(R.id.forum_module_sub_header_top_imageview);
            holder.mTitleTextView = (TextView) contentView
                    .findViewById(R.id.forum_module_sub_header_title_textview);
            holder.mImageTypeView = (ImageView) contentView
                    .findViewById(R.id.forum_module_sub_header_image_imageview);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        if (mList != null && mList.get(position) != null) {
            ForumModuleSubItem item = mList.get(position);
            if (item != null) {
                // The title is decoded through StringUtil.unicode2String, the same way as in the
                // normal list.
                holder.mTitleTextView.setText(StringUtil.unicode2String(item.title));
                // Visibility is set in both branches so a recycled row does not keep the icon of
                // the thread it showed before; only "1" shows the icon.
                if ("1".equals(item.attachment)) {
                    holder.mImageTypeView.setVisibility(View.VISIBLE);
                }else{
                    holder.mImageTypeView.setVisibility(View.GONE);
                }
            }
        }
        return contentView;
    }

    private class ViewHolder {

        /**
         * 置顶
         */
        public ImageView mTopImageView;

        /**
         * 标题
         */
        public TextView mTitleTextView;

        /**
         * 图片
         */
        public ImageView mImageTypeView;
    }

}
