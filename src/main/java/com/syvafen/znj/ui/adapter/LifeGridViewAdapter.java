/*
 * Fills convenience-service grid cells with a title and an icon from LifeListItem. Cells are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.LifeListItem;

/**
 * 便民服务宫格：每格一个图标和标题，本地项用资源id作图标，服务器返回的项加载imgurl。
 */
public class LifeGridViewAdapter extends ListViewAdapter<LifeListItem> {

    public LifeGridViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.life_grid_item, null);
            holder.mImageView = (ImageView) contentView.findViewById(R.id.life_grid_item_image);
            holder.mTitleTextView = (TextView) contentView.findViewById(R.id.life_grid_item_title);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // A null item leaves the recycled cell's previous title and icon in place.
        if (mList != null && mList.get(position) != null) {
            LifeListItem item = mList.get(position);
            holder.mTitleTextView.setText(item.getTitle());
            // A positive resource id is used directly. Zero or a negative id falls back to loading
            // imgurl, so an item with imgId 0 shows its downloaded image.
            if (item.getImgId() > 0) {
                holder.mImageView.setImageResource(item.getImgId());
            } else {
                // Items without a local icon go through the shared loader with the app's default
                // options.
                imageLoader.displayImage(item.getImgurl(), holder.mImageView,
                        ZNJApplication.getInstance().options);
            }
        }
        return contentView;
    }

    private class ViewHolder {
        private ImageView mImageView;
        private TextView mTitleTextView;
    }
}
