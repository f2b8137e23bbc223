/*
 * Shows album bucket names as rows. Each row has the bucket's first image as a thumbnail and a
 * caption made of the name and its picture count, both looked up by name in the shared AlbumHelper
 * bucketMap. setList must be given names that exist in that map before the list is drawn; this
 * adapter only reads the map.
 */
package com.syvafen.znj.ui.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.photo.AlbumHelper;
import com.syvafen.znj.ui.photo.Photoutil;

import java.util.List;

public class ForumFoldersAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public ForumFoldersAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list, as before setList is called, shows an empty list.
		return (list == null || list.size() < 0) ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup view) {
		convertView = LayoutInflater.from(context).inflate(R.layout.forum_select_folder_item, null);
		ImageView pic = (ImageView) convertView.findViewById(R.id.im_forum_select_folder_pic);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_forum_select_folder_name);
		// Each name needs a non-empty image list in bucketMap, because the thumbnail reads entry 0
		// and the caption reads the list's size.
		String buckName = list.get(positon);
		Photoutil.readBitmap(pic, AlbumHelper.getHelper().bucketMap.get(buckName).get(0).imagePath, null);
		// Only "Camera" and "ScreenShots" get a fixed label. Any other name is shown as stored,
		// e.g. a bucket "Downloads" with 12 images reads "Downloads (12)".
		if ("Camera".equals(buckName)) {
			tv.setText("相机 (" + AlbumHelper.getHelper().bucketMap.get(buckName).size() + ")");
		} else if ("ScreenShots".equals(buckName)) {
			tv.setText("截屏 (" + AlbumHelper.getHelper().bucketMap.get(buckName).size() + ")");
		} else {
			tv.setText(buckName + " (" + AlbumHelper.getHelper().bucketMap.get(buckName).size() + ")");
		}
		return convertView;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

}
