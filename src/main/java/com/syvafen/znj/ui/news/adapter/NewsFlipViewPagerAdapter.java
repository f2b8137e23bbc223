/*
 * Builds one page per entry of the list, where each entry is itself a list of NewsItem. Each page
 * inflates a layout holding a ListView and gets a fresh NewsListAdapter filled with that page's
 * items.
 */
package com.syvafen.znj.ui.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.NewsItem;
import com.syvafen.znj.ui.adapter.ListViewMyAdapter;

import java.util.ArrayList;

public class NewsFlipViewPagerAdapter extends ListViewMyAdapter<NewsItem> {
	
	public NewsFlipViewPagerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.news_flipview_item,null);
			holder.mListView = (ListView) contentView.findViewById(R.id.news_listview);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		if (mList != null && mList.get(position) != null) {
			ArrayList<NewsItem> item = mList.get(position);
			if (item != null) {
				// A new inner adapter is created on every bind, even for a recycled page view, so
				// the inner list always shows the items for the current position.
				NewsListAdapter newsListAdapter = new NewsListAdapter(mContext);
				newsListAdapter.setList(item);
				holder.mListView.setAdapter(newsListAdapter);
			}
		}
		return contentView;
	}
	
	private class ViewHolder {
		private ListView mListView;
	}
}
