/*
 * Binds category items into the rows of a pop-up list, showing each item's catname and
 * highlighting one selected row. The selection is kept in selectedIndex, set at construction or
 * through setSelected, and getView reads it on every row bind. isShowDiver, fixed at construction,
 * decides whether the highlight is text colour alone or text colour plus a grey row background.
 */
package com.syvafen.znj.ui.classpopwindow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;

/**
 * 分类内容适配器
 */
public class ClassPopWindowListAdapter extends ListViewAdapter<CheapCategoryItem> {
    /**
     * 是否显示分割线
     */
    private boolean isShowDiver = false;
    /**
     * 选中的索引
     */
    private int selectedIndex = -1;

    public ClassPopWindowListAdapter(Context context, boolean isShowDiver) {
        super(context);
        this.isShowDiver = isShowDiver;
    }

    /**
     * selectedIndex is the row position to highlight; -1, or any position outside the list,
     * highlights nothing.
     */
    public ClassPopWindowListAdapter(Context context, boolean isShowDiver, int selectedIndex) {
        super(context);
        this.isShowDiver = isShowDiver;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Only stores the index; rows show it the next time getView binds them, so the list has to be
     * redrawn to see the change.
     */
    public void setSelected(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views cached in a ViewHolder tag only when no
        // recycled view is passed in.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lhyz_shop_class_popwindow_list_item, null);
            holder.mNameView = (TextView) convertView.findViewById(R.id.lhyz_shop_class_list_item_name);
            holder.diverImg = (LinearLayout) convertView.findViewById(R.id.lhyz_shop_class_diver);
            holder.bgLayout = (LinearLayout) convertView.findViewById(R.id.lhyz_shop_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets the unselected look as well as the selected one, because a recycled
        // view may still carry the highlight of its previous row; e.g. with selectedIndex 2, a
        // view reused from row 2 for row 0 gets the dark text and white background back.
        if (isShowDiver) {
            if (selectedIndex != -1 && selectedIndex == position) {
                holder.mNameView.setTextColor(mContext.getResources().getColor(R.color.red_e1676b_color));
            } else {
                holder.mNameView.setTextColor(mContext.getResources().getColor(R.color.ysh_title_454545_color));
            }
        } else {
            if (selectedIndex != -1 && selectedIndex == position) {
                holder.bgLayout.setBackgroundResource(R.drawable.common_gray_bg);
                holder.mNameView.setTextColor(mContext.getResources().getColor(R.color.red_e1676b_color));
            } else {
                holder.bgLayout.setBackgroundResource(R.drawable.common_white_bg);
                holder.mNameView.setTextColor(mContext.getResources().getColor(R.color.ysh_title_454545_color));
            }
        }
        // When position is past the list, the text is not set and the recycled view keeps its old
        // name.
        if (mList != null && mList.size() > position) {
            String name = mList.get(position).getCatname();
            holder.mNameView.setText(name);
        }
        return convertView;
    }

    private class ViewHolder {
        /**
         * 分类名称
         */
        private TextView mNameView;
        /**
         * 分割线
         */
        private LinearLayout diverImg;
        /**
         * 背景布局
         */
        private LinearLayout bgLayout;
    }
}
