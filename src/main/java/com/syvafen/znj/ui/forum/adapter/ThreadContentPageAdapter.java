/*
 * Shows the page numbers of a thread, from 1 to the count given at construction, with each row
 * reading "第N页". getPages returns the same list the adapter uses, so any change made through it
 * appears in the adapter.
 */
package com.syvafen.znj.ui.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class ThreadContentPageAdapter extends BaseAdapter{

	private List<Integer> pages = new ArrayList<Integer>();
	private LayoutInflater inflater = null;
	public ThreadContentPageAdapter(Context context,int count)
	{
		inflater = LayoutInflater.from(context);
		pages.clear();
		// A count of 0 or less gives an empty list. A count of 3 gives [1, 2, 3], so position p
		// holds page p + 1.
		for(int i = 1;i <= count;i++)
		{
			pages.add(i);
		}
	}
	
	public List<Integer> getPages() {
		return pages;
	}

	@Override
	public int getCount() {
		return !ListUtil.isEmpty(pages) ? pages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return !ListUtil.isEmpty(pages) ? pages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		int page = pages.get(position);
		
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = inflater.inflate(R.layout.page_item, null);
			viewHolder.pageTextView = (TextView) contentView.findViewById(R.id.pagecont_textivew);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}	
		// For example, position 0 holds page 1 and its row shows "第1页".
		viewHolder.pageTextView.setText("第"+page+"页");
		return contentView;
	}
	
	class ViewHolder {
		TextView pageTextView;
	}

}
