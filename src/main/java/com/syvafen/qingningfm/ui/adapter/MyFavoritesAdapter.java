/*
 * Lists favorite songs by name and artist in one of two modes fixed at construction. Manager mode
 * shows a checkbox per row driven by selectedMap, and the other mode highlights the row that
 * playMap marks as playing. Both maps are keyed by position and must hold an entry for every row
 * drawn in their mode, since getView unboxes them. Song data is held by reference and can be
 * swapped with setSongs.
 */
package com.syvafen.qingningfm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.znj.R;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFavoritesAdapter extends BaseAdapter {

	private Context context = null;

	private LayoutInflater inflater = null;

	private List<Song> songs = null;

	private Map<Integer, Boolean> selectedMap = null;

	private List<Song> selectedSongs = new ArrayList<Song>();

	private CheckBox allCheckBox = null;

	private Map<Integer, Boolean> playMap = null;

	private boolean isManager;




	public MyFavoritesAdapter(Context context, List<Song> songs,
							  boolean isManager, CheckBox checkBox) {
		this.context = context;
		this.songs = songs;
		this.isManager = isManager;
		if (checkBox != null){
			allCheckBox = checkBox;
		}
		playMap = new HashMap<>();
		inflater = LayoutInflater.from(context);
		selectedMap = new HashMap<Integer, Boolean>();
		// selectedMap is seeded with false for each song only in manager mode. setSongs does not
		// reseed it, so after a swap to a longer list the caller must supply entries through
		// setSelectedMap.
		if (isManager) {
			for (int i = 0; i < songs.size(); i++) {
				selectedMap.put(i, false);
			}
		}
	}

	public Map<Integer, Boolean> getPlayMap() {
		return playMap;
	}

	public void setPlayMap(Map<Integer, Boolean> playMap) {
		this.playMap = playMap;
	}

	public void setSongs(List<Song> songs){
		this.songs = songs;
	}

	public Map<Integer, Boolean> getSelectedMap() {
		return selectedMap;
	}

	public void setSelectedMap(Map<Integer, Boolean> selectedMap) {
		this.selectedMap = selectedMap;
	}

	public List<Song> getSelectedSongs() {
		return selectedSongs;
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so getView is not called for it.
		return !ListUtil.isEmpty(songs) ? songs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return !ListUtil.isEmpty(songs) ? songs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Song song = songs.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.settings_myfavorites_item, null);
			viewHolder.favItemView = (RelativeLayout)convertView.findViewById(R.id.fav_item_view);
			viewHolder.mCheckbox =  (CheckBox)convertView.findViewById(R.id.myfavorites_checkbox);
			viewHolder.mTitleTextView = (TextView)convertView.findViewById(R.id.myfavorites_title_textview);
			viewHolder.mSummaryTextView = (TextView)convertView.findViewById(R.id.myfavorites_summary_textview);
			viewHolder.mArrowImageView = (ImageView)convertView.findViewById(R.id.myfavorites_arrow_imageview);
			viewHolder.isPlayImageView = (ImageView) convertView.findViewById(R.id.mp3isplay_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Manager mode hides the arrow and playing indicator and restores the checkbox from
		// selectedMap. Without this, recycled rows would show another row's check state.
		if (isManager){
			viewHolder.mCheckbox.setChecked(selectedMap.get(position));
			viewHolder.mCheckbox.setVisibility(View.VISIBLE);
			viewHolder.mArrowImageView.setVisibility(View.GONE);
			viewHolder.isPlayImageView.setVisibility(View.GONE);
		} else {
			if (!ListUtil.isEmpty(songs)){
				// The playing row gets black text, the indicator and a title width cap of 75% of
				// the screen width, e.g. 810 pixels for a 1080-pixel screen. Other rows get green
				// text and no indicator.
				if (playMap.get(position)){
					viewHolder.mTitleTextView.setTextColor(context.getResources().getColor(R.color.black_color));
					viewHolder.isPlayImageView.setVisibility(View.VISIBLE);
					viewHolder.mTitleTextView.setMaxWidth((int) (GlobalVariable.screenWidth*0.75));
				} else {
					viewHolder.mTitleTextView.setTextColor(context.getResources().getColor(R.color.green_57b03c_color));
					viewHolder.isPlayImageView.setVisibility(View.GONE);
				}
			}
		}

		String songName = song.getName();
		String artistName = song.getArtist();

		// Missing or empty names and artists are written as empty text so a recycled row does not
		// keep the previous song's labels.
		if (!StringUtil.isEmpty(songName)){
			viewHolder.mTitleTextView.setText(songName);
		} else {
			viewHolder.mTitleTextView.setText("");
		}
		if (!StringUtil.isEmpty(artistName)){
			viewHolder.mSummaryTextView.setText(artistName);
		} else {
			viewHolder.mSummaryTextView.setText("");
		}


		return convertView;
	}

	class ViewHolder {
		/**
		 * mCheckbox复选框
		 */
		CheckBox mCheckbox;

		/**
		 * 标题
		 */
		TextView mTitleTextView;

		/**
		 * 副标题
		 */
		TextView mSummaryTextView;

		/**
		 * 跳转图标
		 */
		ImageView mArrowImageView;

		ImageView isPlayImageView;

		RelativeLayout favItemView;
	}

}
