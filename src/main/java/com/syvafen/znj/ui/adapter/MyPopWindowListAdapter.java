/*
 * Binds each BmarketItem to a popup row that shows only its circle_name, and reuses rows through a
 * ViewHolder kept in the view's tag.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.BmarketItem;

/**
 * 弹出列表（排序方式、收费单位等）的适配器，每行显示一个名称。
 */
public class MyPopWindowListAdapter extends ListViewAdapter<BmarketItem> {

    public MyPopWindowListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
        // a new row is inflated.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.my_popwindow_list_item, null);
            holder.mNameTextView = (TextView) contentView.findViewById(R.id.my_popwindow_item_name);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // A null item leaves a recycled row showing its previous text.
        if (mList != null && mList.get(position) != null) {
            holder.mNameTextView.setText(mList.get(position).getCircle_name());
        }
        return contentView;
    }

    private class ViewHolder {
        private TextView mNameTextView;
    }
}
