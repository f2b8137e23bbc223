/*
 * Lays out CheapChildListItems two per row, each cell an image that opens CheapGoodsDetailActivity
 * with that goods' id and name. Row p shows items 2p and 2p+1, and the row count is half the list
 * size rounded up.
 */
package com.syvafen.znj.ui.cheap.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.cheap.CheapChildListItem;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;

public class CheapChildListAdapter extends ListViewAdapter<CheapChildListItem> {
    
    /**
     * Holds the left and right image of one row so that recycled rows skip the findViewById
     * lookups.
     */
    public class ViewHolder {
        public ImageView      mImageView;
        public ImageView      another_imageView;
    }
    
    public CheapChildListAdapter(Context context){
        super(context);
    }
    
    /**
     * 每行显示两个商品
     */
    @Override
    public int getCount() {
        // Rounds up so that an odd last item still gets a row: 5 items give ceil(2.5) = 3 rows,
        // and an empty or null list gives 0.
        if (mList != null) {
            return (int)(Math.ceil(mList.size()/2.0));
        }
        return 0;
    }
    
    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.cheap_child_list_item, null);
            holder.mImageView = (ImageView)contentView.findViewById(R.id.cheap_child_item_imageview_one);
            holder.another_imageView = (ImageView)contentView.findViewById(R.id.cheap_child_item_imageview_two);
            contentView.setTag(holder);
        }
        else {
            holder = (ViewHolder)contentView.getTag();
        }
        // The left cell always maps to index 2p; for row 2 that is item 4.
        if (mList != null && mList.get(position*2) != null) {
            final CheapChildListItem item = mList.get(position*2);
            if (item != null) {
            	final String goodsId = item.getGoods_id();
            	final String goodsName = item.getGoodsName();
                holder.mImageView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(item.getImageUrl(), holder.mImageView, ZNJApplication.getInstance().options);
                // The id and name are captured as finals, so each listener opens the item that was
                // bound when it was created, even after the row is recycled.
                holder.mImageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent intent = new Intent(mContext, CheapGoodsDetailActivity.class);
						intent.putExtra("goodsid", goodsId);
						intent.putExtra("goodsname", goodsName);
						mContext.startActivity(intent);
					}
				});
            }
            
            // The right cell exists only if index 2p+1 is in range; with 5 items, row 2 gives
            // 2*2+2 = 6 > 5, so the right image is hidden but keeps its space.
            if (position*2+2 <= mList.size()) {
                final CheapChildListItem item1 = mList.get(position*2 + 1);
                if (item1 != null) {
                	final String goodsId = item1.getGoods_id();
                	final String goodsName = item1.getGoodsName();
                    // Made visible again because a recycled row may have hidden it for a previous
                    // odd last item.
                    holder.another_imageView.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(item1.getImageUrl(), holder.another_imageView, ZNJApplication.getInstance().options);
                    holder.another_imageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							Intent intent = new Intent(mContext, CheapGoodsDetailActivity.class);
							intent.putExtra("goodsid", goodsId);
							intent.putExtra("goodsname", goodsName);
							mContext.startActivity(intent);
						}
					});
                }
            }
            else {
                holder.another_imageView.setVisibility(View.INVISIBLE);
            }
        }
        return contentView;
    }
}
