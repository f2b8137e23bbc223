/*
 * Builds each row of the live broadcast program list from the ProgramItem entries in the inherited
 * mList, and reuses row views through a ViewHolder kept in each view's tag. The caller marks the
 * playing row with setPlayLocation, and getView styles every row against that index. Rows before
 * it get a gray background, while the playing row and the rows after it get a white one. Only the
 * playing row shows the playing layout and starts its frame animation. A negative location, which
 * is the starting value of -1, means nothing is playing, so every row takes the gray style.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.broadcast.njgb.ProgramItem;
import com.syvafen.znj.util.ListUtil;

/*
 * 直播节目列表的适配器
 */
public class LiveProgramListAdapter extends ListViewAdapter<ProgramItem> {

	/** 上下文对象 */
	private Context context = null;
	
	/** 正在播放的位置 */
	private int playLocation = -1;

	/**
	 * Keeps its own reference to the context for the color lookups in getView, as well as handing
	 * it to the base adapter.
	 */
	public LiveProgramListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// When the list holds no items, no row is built and null is returned instead of a view.
		if (ListUtil.isEmpty(mList)) {
			return null;
		}

		// The first time a slot is used, the row is inflated and its five child views are cached
		// in the holder; recycled views get them back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.broadcast_live_program_list_item, null);
			viewHolder.timeIntervalTextview = (TextView) convertView
					.findViewById(R.id.time_interval_textview);
			viewHolder.programNameTextView = (TextView) convertView
					.findViewById(R.id.program_name_textview);
			viewHolder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			viewHolder.playingLayout = (LinearLayout) convertView
					.findViewById(R.id.playing_layout);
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

			// The time is shown as start and end joined by a dash; for example, startTime 08:00
			// and endTime 09:00 give "08:00-09:00".
			viewHolder.timeIntervalTextview.setText(new StringBuilder().append(
					startTime).append("-").append(endTime).toString());
			viewHolder.programNameTextView.setText(programName);
			viewHolder.programNameTextView.setTextColor(context.getResources()
					.getColor(R.color.black_color));
			// 设置item的背景色
			if (playLocation >= 0 && playLocation <= position) {
				// Example with playLocation 3: rows 3 and above take the white background with
				// 999999 time text, and rows 0 to 2 fall to the gray branch below.
				viewHolder.itemLayout.setBackgroundResource(R.drawable.common_white_bg);
				viewHolder.programNameTextView.setTextColor(context.getResources()
						.getColor(R.color.black_666666_color));
				viewHolder.timeIntervalTextview.setTextColor(context.getResources()
						.getColor(R.color.black_999999_color));
			} else {
				viewHolder.itemLayout.setBackgroundResource(R.drawable.common_gray_bg);
				viewHolder.programNameTextView.setTextColor(context.getResources()
						.getColor(R.color.black_666666_color));
				viewHolder.timeIntervalTextview.setTextColor(context.getResources()
						.getColor(R.color.black_666666_color));
			}
			// The playing row overrides the colors set just above with a black name and blue time;
			// its animation comes from the ImageView background, which must be an
			// AnimationDrawable for the cast to succeed.
			if (playLocation >= 0 && playLocation == position) {
				viewHolder.playingLayout.setVisibility(View.VISIBLE);
				viewHolder.programNameTextView
				.setTextColor(context.getResources().getColor(
						R.color.black_color));
				viewHolder.timeIntervalTextview
						.setTextColor(context.getResources().getColor(
								R.color.blue_7dcbec_color));
				AnimationDrawable playDrawable = (AnimationDrawable) viewHolder.playAminImageView
						.getBackground();
				if (playDrawable != null) {
					playDrawable.start();
				}
			} else {
				// Hidden on every other row, because a recycled view may have been the playing row
				// before.
				viewHolder.playingLayout.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView timeIntervalTextview;
		TextView programNameTextView;
		LinearLayout itemLayout;
		LinearLayout playingLayout;
		ImageView playAminImageView;
	}
	
	/**
	 * The value is only read in getView, so rows already on screen keep their old styling until
	 * they are bound again.
	 */
	public void setPlayLocation(int location) {
		playLocation = location;
	}
}
