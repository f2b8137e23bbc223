/*
 * Backs an expandable list of forum sections. Each group row shows a section title and an up or
 * down arrow. Each group has exactly one child row, which embeds a nested list of that section's
 * sub-forums, and tapping a sub-forum there opens ForumModuleSubListActivity. setmList supplies
 * the data, and a null list shows no groups.
 */
package com.syvafen.znj.ui.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.forum.module.ForumModuleChildListAdapter;
import com.syvafen.znj.ui.forum.module.ForumModuleItem;
import com.syvafen.znj.ui.forum.module.sub.ForumModuleSubListActivity;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.MyListView;

import java.util.ArrayList;

/**
 * 论坛版块主页适配器
 *
 */
public class ModuleExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * 上下文
     **/
    private Context mContext;
    /**
     * 子列表布局加载器
     **/
    private LayoutInflater mChildInflater;
    /**
     * 父列表布局加载器
     **/
    private LayoutInflater mGroupInflater;
    /**
     * 数据
     **/
    private ArrayList<ForumModuleItem> mList;

    /**
     * 构造函数
     * initial
     */
    public ModuleExpandableListAdapter(Context context) {
        this.mContext = context;
        mChildInflater = LayoutInflater.from(context);
        mGroupInflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference is stored, and nothing here calls notifyDataSetChanged. The view picks up
     * the new list only when the caller triggers a refresh.
     */
    public void setmList(ArrayList<ForumModuleItem> list) {
        mList = list;
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has one child: the row that holds the whole nested sub-forum list, however
        // many sub-forums the section has.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList == null ? null : mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The single child's data is the group's own ForumModuleItem, so getChild returns the same
        // object as getGroup.
        return mList == null ? null : (mList.get(groupPosition) == null ? null : mList.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable. Clicks are handled per sub-forum by the nested list's
        // item listener instead.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ExpandableGroupHolder holder;
        if (convertView == null) {
            holder = new ExpandableGroupHolder();
            convertView = mGroupInflater.inflate(R.layout.forum_module_expandable_group_list_item, null);
            holder.mTitleView = (TextView) convertView.findViewById(R.id.forum_module_item_title_textview);
            holder.mArrowImage = (ImageView) convertView.findViewById(R.id.forum_module_item_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ExpandableGroupHolder) convertView.getTag();
        }
        // The arrow is set on every bind, so a recycled group view never keeps an arrow that does
        // not match its state.
        if (isExpanded) {
            holder.mArrowImage.setImageResource(R.drawable.arrow_up);
        } else {
            holder.mArrowImage.setImageResource(R.drawable.arrow_down);
        }
        // The size check skips binding for positions past the end of the list. For example,
        // groupPosition 3 on a 3-item list leaves the row's text unchanged.
        if (mList != null && mList.size() > groupPosition) {
            ForumModuleItem item = mList.get(groupPosition);
            if (item != null) {
                holder.mTitleView.setText(Util.checkNull(item.title));
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View contentView, ViewGroup parent) {
        final ExpandableListHolder holder;
        if (contentView == null) {
            holder = new ExpandableListHolder();
            contentView = mChildInflater.inflate(R.layout.forum_module_expandable_child_list_item, null);
            holder.mListView = (MyListView) contentView.findViewById(R.id.forum_module_item_listview);
            contentView.setTag(holder);
        } else {
            holder = (ExpandableListHolder) contentView.getTag();
        }
        if (mList != null && mList.size() > groupPosition) {
            final ForumModuleItem item = mList.get(groupPosition);
            if (item != null) {
                // A new nested adapter is built on each bind and fed this section's sub-forums, so
                // a recycled child view shows the current group's entries.
                ForumModuleChildListAdapter forumModuleChildListAdapter = new ForumModuleChildListAdapter(mContext);
                forumModuleChildListAdapter.setList(item.moduleChildItemList);
                holder.mListView.setAdapter(forumModuleChildListAdapter);
                holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The size check keeps the tapped position inside the sub-forum list. The
                        // new activity receives the sub-forum's id under "fid" and its name under
                        // "title".
                        if (item.moduleChildItemList != null && item.moduleChildItemList.size() > position) {
                            Intent intent = new Intent(mContext, ForumModuleSubListActivity.class);
                            intent.putExtra("fid", item.moduleChildItemList.get(position).fid);
                            intent.putExtra("title", item.moduleChildItemList.get(position).name);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
        return contentView;
    }

    /**
     * 
     * 内部类：ExpandableGroupHolder
     * 
     */
    class ExpandableGroupHolder {
        private TextView mTitleView;
        private ImageView mArrowImage;
    }

    /**
     * 
     * 内部类：ExpandableListHolder
     * 
     */
    class ExpandableListHolder {
        public MyListView mListView;
    }
}
