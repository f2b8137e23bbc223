/*
 * Binds program rows, showing the time range and program name, and shows a playing icon on rows
 * whose position maps to true in playMap. The owning activity fills playMap through initPlayMap
 * and then edits it directly through getPlayMap before asking for a redraw.
 */
package com.syvafen.znj.ui.broadcast.njgb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 节目单适配器
 * 
 *
 */
public class ProgramListAdapter extends ListViewAdapter<ProgramItem> {
	
	/**
	 * Keyed by row position rather than by program id; getPlayMap returns this same map, so
	 * callers' edits change what the next getView call shows.
	 */
	private Map<Integer, Boolean> playMap = new HashMap<Integer, Boolean>();

	public ProgramListAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Only indices below songList.size() are written; entries at higher indices stay as they were.
	 */
	public void initPlayMap(ArrayList<Song> songList){
		for(int i=0;i<songList.size();i++){
			playMap.put(i, false);
		}
	}
	
	public Map<Integer, Boolean> getPlayMap() {
		return playMap;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!ListUtil.isEmpty(mList)) {
			ViewHolder holder;
			// Recycled rows keep their holder in the view tag, so the child views are looked up
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.broadcast_njgb_program_list_item, null);
				
				holder.timeIntervalTextview = (TextView) convertView.findViewById(R.id.program_list_item_time_textview);
				holder.programNameTextView = (TextView) convertView.findViewById(R.id.program_list_item_name_textview);
				holder.isPlayingImageView = (ImageView) convertView.findViewById(R.id.program_list_item_is_playing_imageview);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ProgramItem programItem = mList.get(position);
			if (programItem != null) {
				String startTimeStr = programItem.getStartTime();
				String endTimeStr = programItem.getEndTime();
				String programNameStr = programItem.getProgramName();
				
				// For example, a start of "08:00" and an end of "09:00" display as "08:00-09:00".
				holder.timeIntervalTextview.setText(startTimeStr + "-" + endTimeStr);
				holder.programNameTextView.setText(programNameStr);
				if(playMap.get(position)){
					holder.isPlayingImageView.setVisibility(View.VISIBLE);
				}else{
					holder.isPlayingImageView.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
		
		// Returns null when the list is empty.
		return null;
	}
	
	class ViewHolder {
		TextView timeIntervalTextview;
		TextView programNameTextView;
		ImageView isPlayingImageView;
	}

}
