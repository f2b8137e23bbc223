/*
 * Shows each sub-forum item as one text row with its name. Rows are reused through a holder stored
 * in the view's tag. mList and mInflater are inherited from ListViewAdapter, since this class does
 * not declare them.
 */
package com.syvafen.znj.ui.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.forum.module.ForumModuleChildItem;

/**
 * 论坛子版块适配器
 * 
 * 
 */
public class ModuleChildListAdapter extends ListViewAdapter<ForumModuleChildItem> {

	/** 构造函数 **/
	public ModuleChildListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.forum_module_list_sub_item, null);
			holder.mNameTextView = (TextView) contentView.findViewById(R.id.forum_module_list_sub_item_name);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// If the list or the entry is null, the text is not updated, so a recycled row keeps the
		// name it showed before.
		if (mList != null && mList.get(position) != null) {
			ForumModuleChildItem item = mList.get(position);
			if (item != null) {
				holder.mNameTextView.setText(item.name);
			}
		}
		return contentView;
	}

	/**
	 * 
	 * 内部类：ViewHolder
	 * 
	 *
	 */
	private class ViewHolder {
		public TextView mNameTextView;
	}
}
