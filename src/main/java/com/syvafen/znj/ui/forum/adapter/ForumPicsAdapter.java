/*
 * Shows a list of images to pick from, with a check mark on each cell whose path is in the
 * selection map. setSelectList supplies the handler and the map, and the map is shared with the
 * caller. A tap adds or removes the path in that map directly and then notifies the handler.
 * setList and setSelectList must both be called before the first getView, because getView and the
 * tap listener use the list and the map.
 */
package com.syvafen.znj.ui.forum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.ui.photo.ImageItem;
import com.syvafen.znj.ui.photo.Photoutil;
import com.syvafen.znj.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子回复，发帖中使用
 * 
 * 
 */
public class ForumPicsAdapter extends BaseAdapter {

	private Context context;
	/** list数据 **/
	private List<ImageItem> list;
	/** 用来存储已选中的图片 **/
	private Map<String, String> selectPics;
	/** Handler对象 **/
	private Handler handler;

	public ForumPicsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup view) {
		LogUtil.d("", "getView", "position =" + position);
		final ViewHold hold;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_pics_item, null);
			// The cell height is a third of the global screen width, so a 1080-pixel width gives
			// cells 360 pixels tall.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, GlobalVariable.screenWidth / 3);
			convertView.setLayoutParams(params);
			convertView.setTag(hold);
			hold.vPicture = (ImageView) convertView.findViewById(R.id.forum_im_pic);
			hold.vChecked = (ImageView) convertView.findViewById(R.id.forum_im_pic_cheched);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		// A recycled view still has the previous position's check state, so the state is cleared
		// first and then set again from the selection map.
		hold.vChecked.setVisibility(View.INVISIBLE);
		hold.isChecked = false;
		if (selectPics.containsKey(list.get(position).imagePath)) {
			hold.vChecked.setVisibility(View.VISIBLE);
			hold.isChecked = true;
		}
		Photoutil.readBitmap(hold.vPicture, list.get(position).imagePath, null);
		// A new listener is attached on every bind so that it captures this position and this
		// holder rather than the ones from an earlier bind.
		setListener(convertView, hold, position);
		return convertView;
	}

	private void setListener(View convertView, final ViewHold hold, final int position) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				// hold.isChecked mirrors whether the path is in selectPics, so a tap flips the
				// mark and the map entry together.
				if (hold.isChecked) {
					hold.isChecked = false;
					hold.vChecked.setVisibility(View.INVISIBLE);
					if (selectPics.containsKey(list.get(position).imagePath)) {
						selectPics.remove(list.get(position).imagePath);
					}
				} else {
					// At most 9 paths can be selected. With 9 already chosen, a tap on an
					// unchecked cell returns early: it changes nothing and sends no message.
					if (selectPics.size() >= 9) {
						return;
					}
					hold.isChecked = true;
					hold.vChecked.setVisibility(View.VISIBLE);
					selectPics.put(list.get(position).imagePath, list.get(position).imagePath);
				}
				// The handler gets an empty message with what=20 after every add or remove. By
				// then the shared map already holds the new selection.
				handler.sendEmptyMessage(20);
			}
		});
	}

	private DisplayImageOptions getWholeOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.delayBeforeLoading(0)
				.resetViewBeforeLoading(true).build();
		return options;
	}

	/**
	 * Stored as each cell's tag. isChecked follows the visibility of the check mark.
	 */
	public class ViewHold {
		public ImageView vPicture, vChecked;
		public boolean isChecked = false;
	}

	public void setList(List<ImageItem> dataList) {
		this.list = dataList;
	}

	/**
	 * Only the reference is stored, so taps change the caller's own HashMap.
	 */
	public void setSelectList(Handler handler, HashMap<String, String> selectedPics) {
		this.handler = handler;
		this.selectPics = selectedPics;
	}
}
