/*
 * Lists songs with their name and artist, highlighting the playing one. A row whose playMap entry
 * is true gets a black title and a visible play icon; other rows get a green title and no icon.
 * Callers fill or replace playMap through getPlayMap and setPlayMap, keyed by row position.
 * setSongs only swaps the list reference, and the list is redrawn when the adapter is next
 * notified of a change. Rows are inflated once and reused through a ViewHolder tag.
 */
package com.syvafen.qingningfm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.znj.R;
import com.syvafen.znj.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 三级分类列表适配器
 */
public class CategoryThreeAdapter extends BaseAdapter {
	private ArrayList<Song> songs = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * Maps row position to whether that row is playing. getView unboxes the entry directly, so
	 * every position shown needs an entry before it is bound.
	 */
	private Map<Integer, Boolean> playMap = null;

	public CategoryThreeAdapter(Context context, ArrayList<Song> songs) {
		this.context = context;
		this.songs = songs;
		this.playMap = new HashMap<Integer, Boolean>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces only the reference; getCount and getView read the new list from their next call.
	 */
	public void setSongs(ArrayList<Song> songs) {
		this.songs = songs;
	}

	public Map<Integer, Boolean> getPlayMap() {
		return playMap;
	}

	public void setPlayMap(Map<Integer, Boolean> playMap) {
		this.playMap = playMap;
	}

	@Override
	public int getCount() {
		if (!ListUtil.isEmpty(songs)) {
			return songs.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (!ListUtil.isEmpty(songs)) {
			return songs.get(position);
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
		Song song = songs.get(position);
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.category_three_item, null);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.category_three_title_textview);
			holder.isPlayImageView = (ImageView)convertView.findViewById(R.id.mp3isplay_imageview);
			holder.summaryTextView = (TextView) convertView.findViewById(R.id.category_three_summary_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (songs.size() > 0) {
			// true marks the playing song. The colour and icon are set on both branches, so a
			// recycled row never keeps another song's state.
			if(playMap.get(position)){
				holder.titleTextView.setTextColor(context.getResources().getColor(R.color.black_color));
				holder.isPlayImageView.setVisibility(View.VISIBLE);
			}else{
				holder.titleTextView.setTextColor(context.getResources().getColor(R.color.green_57b03c_color));
				holder.isPlayImageView.setVisibility(View.GONE);
			}
			holder.titleTextView.setText(song.getName());
			int screenWidth = GlobalVariable.screenWidth;
			// The title is capped at three quarters of the screen width. For example, a 1080 px
			// screen gives a cap of 810 px.
			holder.titleTextView.setMaxWidth((int)(screenWidth * 0.75));
			holder.summaryTextView.setText(song.getArtist());
		}
		return convertView;
	}

	class ViewHolder {
		TextView titleTextView;
		TextView summaryTextView;
		ImageView isPlayImageView;
	}
}
