/*
 * Binds a list of CategoryItem to list rows that show a title, a description and a circular cover
 * image. Row backgrounds alternate between white and light gray by position. A null or empty list
 * yields zero rows. Each row is inflated once, and its child views are cached in a ViewHolder tag
 * for reuse.
 */
package com.syvafen.qingningfm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.qingningfm.logic.model.CategoryItem;
import com.syvafen.qingningfm.widget.ImageCacheView;
import com.syvafen.znj.R;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.Util;

import java.util.List;

/**
 * 分类一级列表适配器
 */
public class CategoryOneListAdapter extends BaseAdapter {
	private List<CategoryItem> categoryItems = null;
	private LayoutInflater inflater = null;
	/**
	 * Despite the annotation, getView reads this for the dp-to-pixel conversion and for colour
	 * lookups.
	 */
	@SuppressWarnings("unused")
	private Context context = null;

	public CategoryOneListAdapter(Context context, List<CategoryItem> category) {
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
		// Read before the size check, so position must lie inside the list that getCount reported.
		CategoryItem categoryItem = categoryItems.get(position);
		int size = categoryItems.size();
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.category_one_item, null);
			holder.categoryOneItemLayout = (LinearLayout) convertView.findViewById(R.id.category_one_item_layout);
			holder.categoryOneImageview = (ImageCacheView) convertView.findViewById(R.id.category_one_imageview);
			holder.categoryOneTitleTextview = (TextView) convertView.findViewById(R.id.category_one_title_textview);
			holder.categoryOneSummaryTextview = (TextView) convertView.findViewById(R.id.category_one_summary_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (size > 0) {
			holder.categoryOneTitleTextview.setText(categoryItem.title);
			holder.categoryOneSummaryTextview.setText(categoryItem.desc);

			String imgUrl = categoryItem.coverUrl;

			// The URL is kept as the view's tag and the image is drawn as a circle. Its requested
			// size is 65 dp, converted to pixels by Util.dpToPixel.
			holder.categoryOneImageview.setTag(imgUrl);
			holder.categoryOneImageview.setCircle(true);
			holder.categoryOneImageview.setBitmap(imgUrl, Util.dpToPixel(context, 65));

			// Even positions get white and odd positions gray, so rows 0, 2 and 4 are white and
			// rows 1 and 3 are gray. The colour is set on every bind, so a recycled row takes the
			// colour of its new position.
			if (position % 2 == 0) {
				holder.categoryOneItemLayout.setBackgroundColor(this.context.getResources().getColor(R.color.white_color));
			} else {
				holder.categoryOneItemLayout.setBackgroundColor(this.context.getResources().getColor(R.color.gray_ededed_color));
			}
		}
		return convertView;
	}

	/**
	 * Child views looked up once per inflated row and kept as that row's tag.
	 */
	class ViewHolder {
		ImageCacheView categoryOneImageview;
		TextView categoryOneTitleTextview;
		TextView categoryOneSummaryTextview;
		LinearLayout categoryOneItemLayout;
	}
}
