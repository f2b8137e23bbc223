/*
 * Renders a grid of status tabs with one tab highlighted. The row at selectIndex gets the selected
 * background and red text, and every other row gets the normal background and grey text.
 * setSelected stores the index and refreshes the grid, and getSelectIndex returns the last stored
 * index. It starts at 0, so the first tab is highlighted before any selection.
 */
package com.syvafen.znj.ui.cutprice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CutPriceStatusItem;
import com.syvafen.znj.ui.adapter.GridViewAdapter;
import com.syvafen.znj.util.Util;

/**
 * 砍价状态切换适配器
 */
public class StatusGridAdapter extends GridViewAdapter<CutPriceStatusItem> {
	/**
	 * There is no range check; an index outside the list leaves every tab unhighlighted.
	 */
	private int selectIndex = 0;
	/**
	 * 构造函数
	 * @param context
	 */
	public StatusGridAdapter(Context context) {
		super(context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cut_price_status_grid_item, null);
			holder.mTextView = (TextView) convertView.findViewById(R.id.cut_price_status_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (mList != null) {
			CutPriceStatusItem item = mList.get(position);
			
			// Styling is applied before the null check, so a null item still shows its selection
			// state.
			if (selectIndex == position) {
				holder.mTextView.setBackgroundResource(R.drawable.cut_price_status_selected);
				holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.red_d7010d_color));
			} else {
				holder.mTextView.setBackgroundResource(R.drawable.cut_price_status_normal);
				holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.gray_535353_color));
			}
			
			if (item != null) {
				holder.mTextView.setText(Util.checkNull(item.name));
			}
		}
		return convertView;
	}
	
	public void setSelected(int index) {
		this.selectIndex = index;
		// Redraws the visible rows so the old highlight clears and the new one appears.
		notifyDataSetChanged();
	}
	
	public int getSelectIndex() {
		return selectIndex;
	}
	
	private class ViewHolder {
		private TextView mTextView;   // 标题
	}
}
