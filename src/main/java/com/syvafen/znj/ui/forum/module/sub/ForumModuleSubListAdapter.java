/*
 * Builds each row of the normal thread list from a ForumModuleSubItem, showing the avatar, author
 * name, date and decoded title, plus an icon only for threads whose attachment value marks images.
 * Row views are inflated once and then reused, with a ViewHolder kept in each view's tag so
 * recycled rows skip the child lookups. The list, the inflater and the image loader it uses are
 * inherited from ListViewAdapter and filled through setList.
 */
package com.syvafen.znj.ui.forum.module.sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.StringUtil;

public class ForumModuleSubListAdapter extends ListViewAdapter<ForumModuleSubItem> {

    public ForumModuleSubListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        // A null contentView means there is no row to reuse, so the layout is inflated and its
        // children looked up once; otherwise the holder stored in the tag is reused.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.forum_module_sub_list_item, null);
            holder.mUserImageView = (ImageView) contentView
                    .findViewById(R.id.forum_module_sub_item_user_imageview);
            holder.mUsernameTextView = (TextView) contentView
                    .findViewById(R.id.forum_module_sub_item_username_textview);
            holder.mDateTextView = (TextView) contentView
                    .findViewById(R.id.forum_module_sub_item_date_textview);
            holder.mTitleTextView = (TextView) contentView
                    .findViewById(R.id.forum_module_sub_item_title_textview);
            holder.mImageTypeView = (ImageView) contentView
                    .findViewById(R.id.forum_module_sub_item_image_imageview);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // A row is filled only when the list exists and the entry at this position is present.
        if (mList != null && mList.get(position) != null) {
            ForumModuleSubItem item = mList.get(position);
            if (item != null) {
                // The avatar is loaded through the inherited image loader with the application's
                // optionsCircle display options.
                imageLoader.displayImage(item.userImageUrl, holder.mUserImageView,
                        ZNJApplication.getInstance().optionsCircle);
                holder.mUsernameTextView.setText(item.username);
                holder.mDateTextView.setText(item.date);
                // Titles pass through StringUtil.unicode2String before display.
                holder.mTitleTextView.setText(StringUtil.unicode2String(item.title));
                // Only the string "1" shows the image icon; any other value, including the empty
                // default, hides it. Both branches set visibility because a reused row may still
                // carry the previous row's state.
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
         * 用户图标
         */
        public ImageView mUserImageView;

        /**
         * 用户名
         */
        public TextView mUsernameTextView;

        /**
         * 时间
         */
        public TextView mDateTextView;

        /**
         * 标题
         */
        public TextView mTitleTextView;

        /**
         * 包含图片标识
         */
        public ImageView mImageTypeView;
    }

}
