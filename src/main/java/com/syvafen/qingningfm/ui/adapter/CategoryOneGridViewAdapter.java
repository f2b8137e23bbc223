/*
 * Binds a list of CategoryItem to grid cells that each show a category title, the name of its
 * first song when there is one, and a cover image. Each cell also has a divider line, which is
 * hidden on the final row. getCount and getItem treat a null or empty list as zero items. getView
 * reads the list directly, so it relies on the grid asking only for positions below getCount. Each
 * cell is inflated once and sized to the GlobalVariable grid dimensions. Its child views are then
 * kept in a ViewHolder stored as the view's tag, so recycled cells can be rebound without new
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
public class CategoryOneGridViewAdapter extends BaseAdapter {
	/**
	 * Stored exactly as passed to the constructor; the adapter only reads it.
	 */
	private List<CategoryItem> categoryItems = null;
	private LayoutInflater inflater = null;
	private Context context = null;

	public CategoryOneGridViewAdapter(Context context, List<CategoryItem> category) {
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
		// Fetched before any emptiness check, so position must lie inside the list that getCount
		// reported.
		CategoryItem categoryItem = categoryItems.get(position);
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.category_two_item, null);
			holder.categoryTwoImageview = (ImageCacheView) convertView.findViewById(R.id.category_two_imageview);
			holder.categoryTwoTextView = (TextView) convertView.findViewById(R.id.category_two_textview);
			holder.imgLayout = (RelativeLayout) convertView.findViewById(R.id.category_two_imageview_layout);
			holder.txtLayout = (RelativeLayout) convertView.findViewById(R.id.category_two_textview_layout);
			holder.categoryNameTextView = (TextView) convertView.findViewById(R.id.category_name_textview);
			holder.breaklineImageView = (ImageView) convertView.findViewById(R.id.category_breakline_imageview);

			// Sizing runs only when a cell is first inflated. Recycled cells keep the size they
			// were given then.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imgLayout.getLayoutParams();
			params.height = GlobalVariable.GRID_VIEW_ITEM_HEIGHT;
			params.width = GlobalVariable.GRID_VIEW_ITEM_WIDTH;
			holder.imgLayout.setLayoutParams(params);

			// The text block gets the same height and width as the image block.
			RelativeLayout.LayoutParams txtLayoutParams = (RelativeLayout.LayoutParams) holder.txtLayout.getLayoutParams();
			txtLayoutParams.height = GlobalVariable.GRID_VIEW_ITEM_HEIGHT;
			txtLayoutParams.width = GlobalVariable.GRID_VIEW_ITEM_WIDTH;
			holder.txtLayout.setLayoutParams(txtLayoutParams);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each bind below overwrites what a recycled cell showed for its previous item.
		holder.categoryNameTextView.setText(categoryItem.title);

		if (!ListUtil.isEmpty(categoryItem.songList)) {
			holder.txtLayout.setVisibility(View.VISIBLE);
			holder.categoryTwoTextView.setText(categoryItem.songList.get(0).getName());
		} else {
			// INVISIBLE rather than GONE keeps the block's space, so cells without songs keep the
			// same layout as cells with songs.
			holder.txtLayout.setVisibility(View.INVISIBLE);
		}

		String imgUrl = categoryItem.coverUrl;
		// With an empty cover URL nothing on the image view is changed. Otherwise the default
		// picture is shown until setBitmap delivers the image, and the URL is kept as the view's
		// tag.
		if (!StringUtil.isEmpty(imgUrl)) {
			holder.categoryTwoImageview.setTag(imgUrl);
			holder.categoryTwoImageview.setImageResource(R.drawable.home_default);
			holder.categoryTwoImageview.setBitmap(imgUrl);
		}

		// The divider is hidden on the last two cells when the count is even and on the last cell
		// alone when it is odd, as for a two-column grid. For example, size 6 hides positions 4
		// and 5, while size 5 hides only position 4.
		if (!ListUtil.isEmpty(categoryItems)) {
			int size = categoryItems.size();
			if (size % 2 == 0) {
				if (position == size - 1 || position == size - 2) {
					holder.breaklineImageView.setVisibility(View.GONE);
				} else {
					holder.breaklineImageView.setVisibility(View.VISIBLE);
				}
			} else {
				if (position == size - 1) {
					holder.breaklineImageView.setVisibility(View.GONE);
				} else {
					holder.breaklineImageView.setVisibility(View.VISIBLE);
				}
			}
		}

		return convertView;
	}

	/**
	 * Child views looked up once per inflated cell and kept as that cell's tag.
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
