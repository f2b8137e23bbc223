/*
 * Lists forum sections so the user can pick a sub-forum. Each section is a title above an embedded
 * list of its sub-forums. Picking one returns that sub-forum's fid and name to the hosting
 * activity as its result and closes the activity, so the context given to the constructor must be
 * an Activity. mList and mInflater come from the ListViewAdapter base class.
 */
package com.syvafen.znj.ui.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.forum.module.ForumModuleItem;
import com.syvafen.znj.widget.MyListView;

/**
 * 版块列表
 */
public class ModuleListAdapter extends ListViewAdapter<ForumModuleItem> {

    /**
     * 构造函数
     */
    public ModuleListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.forum_module_list_item, null);
            holder.mTitleTextView = (TextView) contentView.findViewById(R.id.forum_module_item_title_textview);
            holder.mMyListView = (MyListView) contentView.findViewById(R.id.forum_module_item_listview);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // If the list or the entry is null, binding is skipped, and a recycled row keeps its
        // previous title and nested adapter.
        if (mList != null && mList.get(position) != null) {
            final ForumModuleItem item = mList.get(position);
            if (item != null) {
                holder.mTitleTextView.setText(item.title);
                // A new ModuleChildListAdapter is built on each bind, so a recycled row shows this
                // section's sub-forums rather than another section's.
                ModuleChildListAdapter moduleChildListAdapter = new ModuleChildListAdapter(mContext);
                moduleChildListAdapter.setList(item.moduleChildItemList);
                holder.mMyListView.setAdapter(moduleChildListAdapter);
                holder.mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Only a position inside this section's sub-forum list is used. Any other
                        // tap does nothing.
                        if (item.moduleChildItemList != null && item.moduleChildItemList.size() > position) {
                            Intent intent = new Intent();
                            intent.putExtra("fid", item.moduleChildItemList.get(position).fid);
                            intent.putExtra("fname", item.moduleChildItemList.get(position).name);
                            // The cast throws ClassCastException if the adapter was built with a
                            // context that is not an Activity.
                            Activity mParent = (Activity) mContext;
                            // The result code is 10000, with extras "fid" and "fname". The code
                            // reading this result must use these keys; note that the expandable
                            // adapter uses "title" instead of "fname".
                            mParent.setResult(10000, intent);
                            mParent.finish();
                        }
                    }
                });
            }
        }
        return contentView;
    }

    /**
     * 
     * 内部类：ViewHolder
     * 
     */
    private class ViewHolder {
        public TextView mTitleTextView;
        public MyListView mMyListView;
    }
}
