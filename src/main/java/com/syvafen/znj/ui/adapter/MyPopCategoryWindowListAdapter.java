/*
 * Fills the category popup rows with each CheapCategoryItem's catname and paints the row at
 * currentSelectedPosition gray. setCurrentSelectedPosition only stores the index, so the new
 * choice appears after the next redraw. getView saves the row it last painted as selected in
 * lastSelectView, and callers reach it through getLastSelectView.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CheapCategoryItem;

/**
 * 分类弹出列表的适配器，当前选中的一行显示灰色背景。
 */
public class MyPopCategoryWindowListAdapter extends ListViewAdapter<CheapCategoryItem> {

    /** 当前选中的位置 **/
    private int currentSelectedPosition = 0;

    /**
     * 上次以选中样式画出的行。初始是一个不在列表中的空View，调用者可直接清除它的背景。
     */
    private View lastSelectView;

    public MyPopCategoryWindowListAdapter(Context context) {
        super(context);
        // Starts as a detached View, so getLastSelectView never returns null before a selected row
        // has been drawn.
        lastSelectView = new View(context);
    }

    /**
     * 只记录选中位置，不刷新列表
     */
    public void setCurrentSelectedPosition(int position) {
        currentSelectedPosition = position;
    }

    public View getLastSelectView() {
        return lastSelectView;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            // The row is inflated with a null parent, so the item layout's root layout params are
            // not applied.
            contentView = mInflater.inflate(R.layout.my_pop_category_list_item, null);
            holder.mNameTextView = (TextView) contentView.findViewById(R.id.my_pop_category_item_name);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // mList.get(position) runs before the element's null check, so position must lie inside
        // the list.
        if (mList != null && mList.get(position) != null) {
            holder.mNameTextView.setText(mList.get(position).getCatname());
        }
        // 选中行与其他行都重新设置背景，避免复用的行保留旧的选中样式
        if (position == currentSelectedPosition) {
            contentView.setBackgroundResource(R.drawable.common_gray_bg);
            // Reassigned on every redraw of the selected row, so it follows whichever recycled
            // view now shows that position.
            lastSelectView = contentView;
        } else {
            contentView.setBackgroundResource(R.color.transparent);
        }
        return contentView;
    }

    private class ViewHolder {
        private TextView mNameTextView;
    }
}
