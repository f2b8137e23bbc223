/*
 * Binds a list of UserMedalItem records into medal rows. getView inflates or reuses a row and its
 * ViewHold, hides the special area, and then calls setInfo to fill the row from the item. The list
 * comes in through setList and is only referenced, so the caller changes it and then asks for a
 * redraw. The holder of the most recent type "1" row is kept and handed out by getSpecialLayout.
 */
package com.syvafen.znj.ui.userinfo.medal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserMedalItem;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.List;

public class UserMedalListAdapter extends BaseAdapter{

	private Context context;
	private List<UserMedalItem> list;
	/**
	 * Holder of the last row bound with type "1". It is null until such a row is drawn and is
	 * replaced by each later one.
	 */
	private ViewHold vSpacialLayout;
	
	public UserMedalListAdapter(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setList is called.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.d("", "getView", "position=" + position);
		ViewHold vh;
		// A new row looks up its child views once and stores them as its tag. A recycled row reads
		// them back from that tag.
		if (convertView == null) {
			vh = new ViewHold();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.user_medal_list_item_layout, null);
			vh.vImage = (ImageView) convertView.findViewById(R.id.im_user_medal_item);
			vh.vName = (TextView) convertView.findViewById(R.id.tv_user_medal_item_name);
			vh.vcurrentPorgress = (TextView) convertView.findViewById(R.id.tv_user_medal_item_progress);
			vh.vProgress = (ProgressBar) convertView.findViewById(R.id.pb_user_medal_item);
			vh.vMsg = (TextView) convertView.findViewById(R.id.tv_user_medal_item_msg);
			vh.vReceive = (ImageView) convertView.findViewById(R.id.im_user_medal_item_receive);
			vh.vSpecial = (RelativeLayout) convertView.findViewById(R.id.al_user_medal_item_special);
			convertView.setTag(vh);
		} else {
			vh = (ViewHold) convertView.getTag();
		}
		// Rows are recycled, so the special area is hidden for every row here, and setInfo shows
		// it again only for type "1".
		vh.vSpecial.setVisibility(View.GONE);
		setInfo(position, vh);	
		return convertView;
	}

	private void setInfo(int position , ViewHold vh) {
		// Binding is skipped when the position is past the end of the list.
		if (position < list.size()) {
			UserMedalItem item = list.get(position);
			vh.vName.setText(item.name);
			try {
				// Codes are 1-based: code "3" selects medalBitmap[2]. A code that is non-numeric
				// or out of range throws, the exception is swallowed, and the image stays
				// unchanged.
				int id = Integer.parseInt(item.code);
				vh.vImage.setImageResource(MedalInfo.medalBitmap[id - 1]);
			} catch (Exception e) {
			}
			
			vh.vMsg.setText(item.conditions + "| 等级+" + item.score);
			vh.vReceive.setVisibility(View.GONE);
			if ("2".equals(item.status)) {
				vh.vReceive.setVisibility(View.VISIBLE);
			}
			// INVISIBLE keeps the count text's space in the row while it is hidden.
			vh.vcurrentPorgress.setVisibility(View.INVISIBLE);
			if ("1".equals(item.type)) {
				vh.vSpecial.setTag(item);
				vh.vSpecial.setVisibility(View.VISIBLE);
				vSpacialLayout = vh;
			} else {
				// Count text such as "3/10" is shown only when a finished value exists and the
				// type is not "5".
				if (!StringUtil.isEmpty(item.progressFinished) && !"5".equals(item.type)) {
					vh.vcurrentPorgress.setVisibility(View.VISIBLE);
					vh.vcurrentPorgress.setText(item.progressFinished + "/" + item.progressTotal);
				}
				try {
					// Both values are rounded: a total of "10" and a finished value of "7.5" give
					// max 10 and progress 8. If either value fails to parse, the bar is left as it
					// was.
					double progressTotal = Double.parseDouble(item.progressTotal);
					double progressFinished = Double.parseDouble(item.progressFinished);
					vh.vProgress.setMax((int)Math.round(progressTotal));
					vh.vProgress.setProgress((int)Math.round(progressFinished));
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Uses a fixed scale of 99: code "11" gives 15, "12" gives 40, "13" gives 99, and any other
	 * code gives 0. The bar width is read only for logging.
	 */
	private void setVipProgress(UserMedalItem item, ViewHold vh) {
		vh.vSpecial.setVisibility(View.VISIBLE);
		int width = (vh.vProgress).getWidth();
		LogUtil.d("", "", "width = " + width);
		vh.vProgress.setMax(99);
		ImageView imV1 = (ImageView) vh.vSpecial.findViewById(R.id.im_user_medal_item_special1);
		ImageView imV2 = (ImageView) vh.vSpecial.findViewById(R.id.im_user_medal_item_special2);
		ImageView imV3 = (ImageView) vh.vSpecial.findViewById(R.id.im_user_medal_item_special3);
		int x = 0;
		if ("11".equals(item.code)) {
			x = 15;
		} else if ("12".equals(item.code)) {
			x = 40;
		} else if ("13".equals(item.code)) {
			x = 99;
		}
		vh.vProgress.setProgress(x);
	}
	
	public ViewHold getSpecialLayout() {
		return vSpacialLayout;
	}

	public void setList(List<UserMedalItem> list) {
		this.list = list;
	}

	public class ViewHold{
		RelativeLayout vSpecial;
		ImageView vImage;
		TextView vName;
		TextView vcurrentPorgress;
		ProgressBar vProgress;
		TextView vMsg;
		ImageView vReceive;
	}
}
