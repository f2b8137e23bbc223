/*
 * Shows one row per CheapListItem: its title above a nested MyListView of that section's children.
 * The children go through CheapChildListAdapter, which places two goods in each inner row.
 */
package com.syvafen.znj.ui.cheap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.cheap.CheapListItem;
import com.syvafen.znj.widget.MyListView;

public class CheapListAdapter extends ListViewAdapter<CheapListItem> {
    
    
    /**
     * Caches the row's title and its nested list for reuse across recycled rows.
     */
    private class ViewHolder {
        public TextView    mTitleTextView;
        public MyListView  mMyListView;
    }
    
    public CheapListAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.cheap_list_item, null);
            holder.mTitleTextView = (TextView)contentView.findViewById(R.id.cheap_item_title_textview);
            holder.mMyListView = (MyListView)contentView.findViewById(R.id.cheap_item_listview);
            contentView.setTag(holder);
        }
        else {
            holder = (ViewHolder)contentView.getTag();
        }
        
        // A null entry skips binding, so a recycled row keeps its previous title and child list.
        if (mList != null && mList.get(position) != null) {
            CheapListItem item = mList.get(position);
            if (item != null) {
                holder.mTitleTextView.setText(item.title);
                // A new child adapter is created on every bind, so a recycled row shows the
                // current section's children rather than those of the section it held before.
                CheapChildListAdapter cheapChildListAdapter = new CheapChildListAdapter(mContext);
                cheapChildListAdapter.setList(item.cheapChildItemList);
                holder.mMyListView.setAdapter(cheapChildListAdapter);
            }
        }
       return contentView;
    }
    

}
