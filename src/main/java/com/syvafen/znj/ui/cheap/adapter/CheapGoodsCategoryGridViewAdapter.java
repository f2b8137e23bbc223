/*
 * Fills a grid with one cell per CheapCategoryItem, showing its category name and its image loaded
 * through the shared image loader. Cells are recycled through a ViewHolder kept as the view's tag.
 */
package com.syvafen.znj.ui.cheap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.ui.adapter.GridViewAdapter;

public class CheapGoodsCategoryGridViewAdapter extends GridViewAdapter<CheapCategoryItem> {
    
    private class ViewHolder {
        public ImageView mHeadImageView;
        public TextView  mHeadTextView;
    }
    public CheapGoodsCategoryGridViewAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up children only when there is no recycled cell; otherwise the holder
        // stored in the tag is reused.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.discount_main_head_grid_item, null);
            holder.mHeadImageView = (ImageView)contentView.findViewById(R.id.discount_main_head_imageview);
            holder.mHeadTextView = (TextView)contentView.findViewById(R.id.discount_main_head_textview);
            contentView.setTag(holder);
        }
        else {
            holder = (ViewHolder)contentView.getTag();
        }
        // A null entry skips binding, so a recycled cell keeps the name and image it showed
        // before.
        if (mList != null && mList.get(position) != null) {
            CheapCategoryItem item = mList.get(position);
            if (item != null) {
                holder.mHeadTextView.setText(item.getCatname());
                imageLoader.displayImage(item.getCatimg(), holder.mHeadImageView, ZNJApplication.getInstance().options);
            }
        }
       return contentView;
    }

}
