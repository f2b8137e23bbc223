/*
 * Renders category menu rows on top of ListViewAdapter, which supplies mContext, mList and
 * currentSelectedPosition. Each row shows the item title and an icon. The row at
 * currentSelectedPosition gets a dark background and a visible marker icon. The isFirstInit flag
 * chooses between reusing recycled rows and inflating a new row on every call.
 */
package com.syvafen.qingningfm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.qingningfm.logic.model.CategoryItem;
import com.syvafen.qingningfm.widget.ImageCacheView;
import com.syvafen.znj.R;

/**
 * ListView数据适配器
 *
 */
public class RightMenuAdapter extends ListViewAdapter<CategoryItem> {

    /**
     * Holds the last bound item; it is reassigned on every getView call and carries nothing from
     * row to row.
     */
    private CategoryItem item;

    /**
     * When true, getView reuses convertView; when false, the default, every call inflates a fresh
     * row.
     */
    private boolean isFirstInit = false;

    public RightMenuAdapter(Context context) {
        super(context);
    }

    public void setIsFirstInit(boolean isFirstInit) {
        this.isFirstInit = isFirstInit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 第一次加载时复用convertView
        if (isFirstInit) {
            if (convertView == null) {
                holder = new ViewHolder();
                // This path inflates with a null parent, so the root's layout params are not
                // applied; the other path passes the parent with attachToRoot set to false.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.qingningfm_main_right_menu_item, null);
                holder.mImage = (ImageCacheView) convertView.findViewById(R.id.left_menu_image);
                holder.mMenu = (TextView) convertView.findViewById(R.id.left_menu_name);
                holder.mView = convertView.findViewById(R.id.left_menu_layout);
                holder.mIcon = (ImageView) convertView.findViewById(R.id.left_menu_vertical_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.qingningfm_main_right_menu_item, parent, false);
            holder.mImage = (ImageCacheView) convertView.findViewById(R.id.left_menu_image);
            holder.mMenu = (TextView) convertView.findViewById(R.id.left_menu_name);
            holder.mView = convertView.findViewById(R.id.left_menu_layout);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.left_menu_vertical_icon);
            convertView.setTag(holder);
        }

        // A position beyond mList leaves the row as inflated or recycled, with no title or icon
        // set.
        if (mList != null && mList.size() > position) {
            item = mList.get(position);
            holder.mMenu.setText(item.title);
            // The last row always gets the settings icon, whatever its title.
            if (position == mList.size() - 1) {
                holder.mImage.setImageResource(R.drawable.home_settings_icon);
            } else {

                // Two fixed titles also get the settings icon; any other row first sets the
                // launcher icon and then calls setBitmap with its coverUrl.
                if ("直播".equals(item.title)) {
                    holder.mImage.setImageResource(R.drawable.home_settings_icon);
                } else if ("点播".equals(item.title)) {
                    holder.mImage.setImageResource(R.drawable.home_settings_icon);
                } else {
                    holder.mImage.setImageResource(R.drawable.ic_launcher);
                    holder.mImage.setBitmap(item.coverUrl, -1);
                }
            }

            // Both branches set the background and the marker, so a recycled row does not keep a
            // previous highlight.
            if (currentSelectedPosition == position) {
                holder.mView.setBackgroundColor(mContext.getResources().getColor(R.color.black_27282a_color));
                holder.mIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mView.setBackgroundResource(R.drawable.l00_common_transparent);
                holder.mIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageCacheView mImage;
        private TextView mMenu;
        public ImageView mIcon;
        private View mView;
    }

}
