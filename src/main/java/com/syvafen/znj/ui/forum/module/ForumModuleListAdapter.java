/*
 * Renders each ForumModuleItem as a titled row that embeds a MyListView of its sub-forums. On each
 * bind a fresh ForumModuleChildListAdapter is built over the category's child list. A tap on a
 * child row opens ForumModuleSubListActivity with that sub-forum's fid, and its name as the title
 * extra.
 */
package com.syvafen.znj.ui.forum.module;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.forum.module.sub.ForumModuleSubListActivity;
import com.syvafen.znj.widget.MyListView;

public class ForumModuleListAdapter extends ListViewAdapter<ForumModuleItem> {

    public ForumModuleListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.forum_module_list_item, null);
            holder.mTitleTextView = (TextView) view.findViewById(R.id.forum_module_item_title_textview);
            holder.mMyListView = (MyListView) view.findViewById(R.id.forum_module_item_listview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (mList != null && mList.get(position) != null) {
            final ForumModuleItem item = mList.get(position);
            if (item != null) {
                holder.mTitleTextView.setText(item.title);

                // A new child adapter is created on every bind instead of being kept in the
                // holder, so a recycled row always shows the current category's sub-forums.
                ForumModuleChildListAdapter forumModuleChildListAdapter = new ForumModuleChildListAdapter(mContext);
                forumModuleChildListAdapter.setList(item.moduleChildItemList);
                holder.mMyListView.setAdapter(forumModuleChildListAdapter);

                // The listener captures this bind's item, so childPosition indexes the same list
                // the child adapter was given.
                holder.mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View itemView,
                                            int childPosition, long id) {
                        // The size check keeps childPosition inside the list; a null list or a
                        // position past its end does nothing.
                        if (item.moduleChildItemList != null
                                && item.moduleChildItemList.size() > childPosition) {
                            Intent intent = new Intent(mContext, ForumModuleSubListActivity.class);
                            intent.putExtra("fid", item.moduleChildItemList.get(childPosition).fid);
                            intent.putExtra("title", item.moduleChildItemList.get(childPosition).name);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
        return view;
    }

    private class ViewHolder {
        public TextView mTitleTextView;
        public MyListView mMyListView;
    }

}
