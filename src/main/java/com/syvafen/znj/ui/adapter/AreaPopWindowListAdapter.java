/*
 * Shows each AreaItem's name in a row with a single TextView. Recycled rows are reused through a
 * ViewHolder kept in the view tag. Data, count and ids come from ListViewAdapter.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.AreaItem;

/**
 * 省、市、区选择列表的适配器，每行显示地区名称。
 */
public class AreaPopWindowListAdapter extends ListViewAdapter<AreaItem> {

    public AreaPopWindowListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; otherwise the holder stored in
        // its tag is reused.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.area_popwindow_list_item, null);
            holder.mNameTextView = (TextView) contentView.findViewById(R.id.area_popwindow_item_name);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // A null item leaves the recycled row's previous text in place.
        if (mList != null && mList.get(position) != null) {
            holder.mNameTextView.setText(mList.get(position).name);
        }
        return contentView;
    }

    private class ViewHolder {
        private TextView mNameTextView;
    }
}
