/*
 * Shows the photos chosen for upload in a grid whose cells are one fifth of the screen width tall.
 * Each entry in mList is used as a key into AlbumHelper's selectPics to find an image path; when
 * that yields nothing, the entry itself is used as the path. Every bind first resets the cell to
 * the default square drawable and then hands the path to Photoutil.readBitmap.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.ui.photo.AlbumHelper;
import com.syvafen.znj.ui.photo.Photoutil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.StringUtil;

import org.kymjs.aframe.bitmap.KJBitmap;
import org.kymjs.aframe.bitmap.utils.BitmapCreate;

/**
 * 上传照片功能公用Adapter
 */
public class UploadPictureGridAdapter extends GridViewAdapter<String> {

	private LayoutInflater inflater;
	public final static int UPLOAD_PICTURE_MAXSIZE = 9;

	private KJBitmap kjb;

	/**
	 * Creates a KJBitmap whose loading bitmap is decoded from the same default square resource at
	 * wrap-content size.
	 */
	public UploadPictureGridAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		kjb = KJBitmap.create();
		kjb.config.loadingBitmap = BitmapCreate.bitmapFromResource(
				context.getResources(), R.drawable.lhyz_default_square,
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The lookup may yield an empty path, which is handled below by falling back to the entry.
		String path = AlbumHelper.getHelper().selectPics
				.get(mList.get(position));
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.upload_picture_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.upload_picture_item_imageview);
			// The height uses integer division, so a screenWidth of 1080 gives 216px; it is only
			// set when a cell is inflated, and recycled cells keep it.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					GlobalVariable.screenWidth / 5);
			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Resetting to the default image keeps a recycled cell from showing its previous photo
		// while the new one loads.
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.imageView.setImageResource(R.drawable.lhyz_default_square);
		// The fallback covers entries that are already file paths rather than keys into
		// selectPics.
		if (StringUtil.isEmpty(path) && !StringUtil.isEmpty(mList.get(position))) {
			path = mList.get(position);
		}
		if (!StringUtil.isEmpty(path)) {
			LogUtil.e("", "getView", "position=" + position);
			Photoutil.readBitmap(holder.imageView,
					path, null);
		}
		
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
	}
}
