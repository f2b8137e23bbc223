/*
 * Binds each collected 精选 item to a row showing its name, image and current price, and reuses
 * inflated rows through a ViewHolder kept in the row tag; the list, inflater and image loader come
 * from ListViewAdapter.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CollectCheapItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;

/**
 * @ClassName:CollectCheapListAdapter.java
 * @Description:精选适配器
 */
public class CollectCheapListAdapter extends ListViewAdapter<CollectCheapItem> {
	public CollectCheapListAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder{
		public TextView mNameTextView;
		public ImageView mImgView;
		public TextView mCurrentView;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
	    ViewHolder holder = null;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.collect_cheap_list_item, null);
			holder.mNameTextView = (TextView) contentView
					.findViewById(R.id.collect_cheap_title);
			holder.mImgView = (ImageView) contentView
					.findViewById(R.id.collect_cheap_img);
			holder.mCurrentView = (TextView) contentView
					.findViewById(R.id.collect_cheap_item_current_price);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		CollectCheapItem item = null;
		if (mList != null && mList.get(position) != null) {
			item = mList.get(position);
			if (item != null) {
				holder.mNameTextView.setText(item.getGoodname());
				imageLoader.displayImage(item.getGoodimg(), holder.mImgView, ZNJApplication.getInstance().options);
				// The price depends on the promotion flag: is_promote "1" with promoteprice 59 and
				// shopprice 79 shows 现价:  ¥59, and any other flag value, including null, shows
				// ¥79.
				if("1".equals(item.getIs_promote())){
					holder.mCurrentView.setText("现价:  ¥"+item.getPromoteprice());
				}else{
					holder.mCurrentView.setText("现价:  ¥"+item.getShopprice());
				}
			}
		}

		return contentView;
	}
}
