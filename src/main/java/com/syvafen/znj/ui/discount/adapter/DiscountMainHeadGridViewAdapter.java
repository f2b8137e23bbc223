/*
 * Supplies the cells of the discount main header grid. Each cell shows a module item's name and an
 * image loaded from its getImgId value through the inherited imageLoader with the application's
 * display options. getView inflates a cell only when no recycled view is given, and otherwise
 * reuses the ViewHolder stored in that view's tag.
 */
package com.syvafen.znj.ui.discount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.GridViewAdapter;
import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;

public class DiscountMainHeadGridViewAdapter extends GridViewAdapter<DiscountMainHeadModuleItem>
{
    private boolean isOverSix = false;
    
    public DiscountMainHeadGridViewAdapter(Context context)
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
            contentView = mInflater.inflate(R.layout.discount_main_head_grid_item, null);
            holder.mHeadImageView = (ImageView) contentView.findViewById(R.id.discount_main_head_imageview);
            holder.mHeadTextView = (TextView) contentView.findViewById(R.id.discount_main_head_textview);
            contentView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) contentView.getTag();
        }

        // When the list or the item at this position is null, the cell is returned without setting
        // its text or image, so a recycled cell keeps what it showed before.
        if (mList != null && mList.get(position) != null)
        {
            DiscountMainHeadModuleItem item = mList.get(position);
            if (item != null)
            {
                holder.mHeadTextView.setText(item.getName());
                imageLoader.displayImage(item.getImgId(), holder.mHeadImageView, ZNJApplication.getInstance().options);
            }
        }
        return contentView;
    }

    private class ViewHolder
    {
        public ImageView mHeadImageView;
        public TextView mHeadTextView;
    }
}
