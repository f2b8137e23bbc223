/*
 * Binds a list of CategoryItem to grid cells that show a category title, the first song's name
 * when there is one, and a cover image. Each cell has a divider that is hidden on the final row.
 * getCount and getItem treat a null or empty list as zero items, while getView reads the list
 * directly. Each cell is inflated once, sized to the GlobalVariable grid dimensions, and its child
 * views are cached in a ViewHolder tag. Recycled cells are rebound from that tag without new
 * lookups.
 */
package com.syvafen.qingningfm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.CategoryItem;
import com.syvafen.qingningfm.widget.ImageCacheView;
import com.syvafen.znj.R;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.List;

/**
 * 分类二级列表适配器
 */
public class CategoryTwoAdapter extends BaseAdapter {
	/**
	 * Stored exactly as passed to the constructor; the adapter only reads it.
	 */
	private List<CategoryItem> categoryItems = null;
	private LayoutInflater inflater = null;
	private Context context = null;

	public CategoryTwoAdapter(Context context, List<CategoryItem> category) {
		this.context = context;
		this.categoryItems = category;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (!ListUtil.isEmpty(categoryItems)) {
			return categoryItems.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (!ListUtil.isEmpty(categoryItems)) {
			return categoryItems.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Fetched before any check, so position must lie inside the list that getCount reported.
		CategoryItem categoryItem = categoryItems.get(position);
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.category_two_item, null);
			holder.categoryTwoImageview = (ImageCacheView) convertView.findViewById(R.id.category_two_imageview);
			holder.categoryTwoTextView = (TextView) convertView.findViewById(R.id.category_two_textview);
			holder.imgLayout = (RelativeLayout) convertView.findViewById(R.id.category_two_imageview_layout);
			holder.txtLayout = (RelativeLayout) convertView.findViewById(R.id.category_two_textview_layout);
			holder.categoryNameTextView = (TextView) convertView.findViewById(R.id.category_name_textview);
			// Uses the same id as imgLayout, so both holder fields refer to the same view.
			holder.categoryLayout = (RelativeLayout) convertView.findViewById(R.id.category_two_imageview_layout);
			holder.breaklineImageView = (ImageView) convertView.findViewById(R.id.category_breakline_imageview);
			
			// Sizing happens only at first inflation; recycled cells keep these dimensions.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imgLayout.getLayoutParams();
			params.height = GlobalVariable.GRID_VIEW_ITEM_HEIGHT;
			params.width = GlobalVariable.GRID_VIEW_ITEM_WIDTH;
			holder.imgLayout.setLayoutParams(params);
			
			// The text block is given the same dimensions as the image block.
			RelativeLayout.LayoutParams txtLayoutParams = (RelativeLayout.LayoutParams) holder.txtLayout.getLayoutParams();
			txtLayoutParams.height = GlobalVariable.GRID_VIEW_ITEM_HEIGHT;
			txtLayoutParams.width = GlobalVariable.GRID_VIEW_ITEM_WIDTH;
			holder.txtLayout.setLayoutParams(txtLayoutParams);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Once get(position) has succeeded the list is non-empty, so this block runs on every bind
		// and overwrites the recycled cell's previous content.
		if (categoryItems.size() > 0) {
			holder.categoryNameTextView.setText(categoryItem.title);
			if (!ListUtil.isEmpty(categoryItem.songList)) {
				holder.txtLayout.setVisibility(View.VISIBLE);
				holder.categoryTwoTextView.setText(categoryItem.songList.get(0).getName());
			}else{
				// INVISIBLE keeps the block's space, so cells with and without songs share one
				// layout.
				holder.txtLayout.setVisibility(View.INVISIBLE);
			}
			String imgUrl =categoryItem.coverUrl;
			// An empty cover URL leaves the image view untouched. Otherwise the default picture
			// shows until setBitmap loads the image, and the URL is kept as the view's tag.
			if (!StringUtil.isEmpty(imgUrl)) {
				holder.categoryTwoImageview.setTag(imgUrl);
				holder.categoryTwoImageview.setImageResource(R.drawable.home_default);
				holder.categoryTwoImageview.setBitmap(imgUrl);
			}
		}
		if(!ListUtil.isEmpty(categoryItems)){
			int size=categoryItems.size();
			// With an even count the last two positions have no divider, and with an odd count
			// only the last one. For example, size 4 hides positions 2 and 3, while size 3 hides
			// only position 2.
			if(size%2 == 0){
				if(position == size - 1 || position == size - 2){
					holder.breaklineImageView.setVisibility(View.GONE);
				}else{
					holder.breaklineImageView.setVisibility(View.VISIBLE);
				}
			}else{
				if(position == size - 1){
					holder.breaklineImageView.setVisibility(View.GONE);
				}else{
					holder.breaklineImageView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		return convertView;
	}

	/**
	 * Child views looked up once per inflated cell and kept as its tag.
	 */
	class ViewHolder {
		ImageCacheView categoryTwoImageview;
		TextView categoryTwoTextView;
		TextView categoryNameTextView;
		RelativeLayout imgLayout;
		RelativeLayout categoryLayout;
		RelativeLayout txtLayout;
		ImageView breaklineImageView;
	}
}
