/*
 * Builds each label row from an image, a name and a status button, and passes button taps to a
 * registered OnClick callback with the row position. Rows are recycled through a view holder, so
 * getView resets every field on each call. The button text is taken from statuStrings, indexed by
 * the numeric status string.
 */
package com.syvafen.znj.ui.userinfo.lable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserLableListItem;
import com.syvafen.znj.util.StringUtil;

import java.util.List;

/**
 * 我的标签列表
 */
public class UserLableListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	private OnClick onClick;
	private List<UserLableListItem> list;
	private String[] statuStrings = { "申请", "已申请", "审核中", "审核失败" };

	public UserLableListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHold hold;

		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_label_list_item, null);
			hold.vPic = (ImageView) convertView
					.findViewById(R.id.im_user_lable_item);
			hold.vName = (TextView) convertView
					.findViewById(R.id.tv_user_lable_item_name);
			hold.vButton = (Button) convertView
					.findViewById(R.id.btn_user_lable_item);

			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		// The placeholder is set before any load, so a recycled row does not keep the previous
		// picture when the new item has no pic.
		hold.vPic.setImageResource(R.drawable.znj_default_image);
		if (!StringUtil.isEmpty(list.get(position).pic)) {
			ImageLoader.getInstance().displayImage(list.get(position).pic,
					hold.vPic);
		}

		hold.vName.setText(list.get(position).name);
		// onClick reads this tag back and passes it to onUnorder as the position.
		hold.vButton.setTag(Integer.valueOf(position));
		setStatus(hold, list.get(position).status);
		hold.vButton.setOnClickListener(this);
		return convertView;
	}

	// 根据状态，显示不同的按钮样式
	private void setStatus(ViewHold hold, String status) {
		// Every row starts disabled and gray, so a recycled button does not carry over an enabled
		// state from another status.
		hold.vButton.setEnabled(false);
		hold.vButton.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
		int statusInt = 0;
		// A non-numeric status leaves statusInt at 0, which enables the button and keeps its old
		// text. A number past 3, such as 5, is assigned first and then throws on the array lookup,
		// so the button stays disabled.
		try {
			statusInt = Integer.parseInt(status);
			hold.vButton.setText(statuStrings[statusInt]);
		} catch (Exception e) {
		}
		// Only status 0 (申请) and status 3 (审核失败) can be tapped; 1 and 2 stay disabled.
		if (0 == statusInt || 3 == statusInt) {
			hold.vButton.setEnabled(true);
			hold.vButton
					.setBackgroundResource(R.drawable.common_new_red_corner_bg_120);
		}
	}

	public void setList(List<UserLableListItem> list) {
		this.list = list;
	}

	class ViewHold {
		TextView vName;
		ImageView vPic;
		Button vButton;
	}

	public void setOnClick(OnClick onClick) {
		this.onClick = onClick;
	}

	public interface OnClick {
		void onUnorder(int position);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (onClick != null) {
			onClick.onUnorder((Integer) v.getTag());
		}
	}
}
