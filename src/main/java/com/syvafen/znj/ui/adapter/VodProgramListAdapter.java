/*
 * Builds the rows of the on-demand radio program list from ProgramItem entries, showing the time
 * range as start and end joined by a dash, plus the program name. playMap maps row positions to
 * whether that row is playing. getPlayMap returns the field itself, so callers change it directly,
 * and getView reads it on each bind to show and start the playing animation or hide it.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.broadcast.njgb.ProgramItem;
import com.syvafen.znj.util.ListUtil;

import java.util.HashMap;
import java.util.Map;

/*
 * 听电台点播列表的适配器
 */
public class VodProgramListAdapter extends ListViewAdapter<ProgramItem> {

	/** 播放的位置 */
	private Map<Integer, Boolean> playMap = new HashMap<Integer, Boolean>();

	public VodProgramListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// When the list holds no items, null is returned instead of a row.
		if (ListUtil.isEmpty(mList)) {
			return null;
		}

		// A new slot inflates the row and caches its three child views; a recycled view gets them
		// back from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.vod_program_list_item,
					null);
			viewHolder.timeIntervalTextview = (TextView) convertView
					.findViewById(R.id.time_interval_textview);
			viewHolder.programNameTextView = (TextView) convertView
					.findViewById(R.id.program_name_textview);
			viewHolder.playAminImageView = (ImageView) convertView
					.findViewById(R.id.play_amin_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProgramItem programItem = mList.get(position);
		if (programItem != null) {
			String startTime = programItem.getStartTime();
			String endTime = programItem.getEndTime();
			String programName = programItem.getProgramName();
			viewHolder.timeIntervalTextview.setText(new StringBuilder().append(
					startTime).append("-").append(endTime).toString());
			viewHolder.programNameTextView.setText(programName);
		}
		if (!ListUtil.isEmpty(mList)) {

			// The Boolean is unboxed directly, so playMap needs an entry for every position that
			// can be shown.
			if (playMap.get(position)) {
				viewHolder.playAminImageView.setVisibility(View.VISIBLE);
				// The animation is the ImageView's background, which must be an AnimationDrawable
				// for the cast to succeed.
				AnimationDrawable playDrawable = (AnimationDrawable) viewHolder.playAminImageView
						.getBackground();
				if (playDrawable != null) {
					playDrawable.start();
				}
			} else {
				// Hidden explicitly, because a recycled view may have been showing the animation.
				viewHolder.playAminImageView.setVisibility(View.GONE);
			}
		}
		return convertView;

	}

	class ViewHolder {
		ImageView playAminImageView;
		TextView timeIntervalTextview;
		TextView programNameTextView;
	}

	/**
	 * The live map is returned, not a copy, so changes take effect the next time rows are bound.
	 */
	public Map<Integer, Boolean> getPlayMap() {
		return playMap;
	}

}
