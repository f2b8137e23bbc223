/*
 * Binds subscribed medals into rows, each with a name, a price line taken from conditions, a note
 * and an unsubscribe button. Every button carries its row position as a tag and has the adapter as
 * its click listener. onClick turns a tap into an OnUnorder call with that position. The activity
 * supplies both the callback and the list.
 */
package com.syvafen.znj.ui.userinfo.medal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserMedalOrderListItem;

import java.util.List;

public class UserMedalOrderListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<UserMedalOrderListItem> list;
	private OnUnorder onUnorder;
	
	public UserMedalOrderListAdapter(Context context) {
		super();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold vh;
		if (convertView == null) {
			vh = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.user_medal_order_list_item, null);
			vh.vName = (TextView) convertView.findViewById(R.id.tv_medal_unorder_item_name);
			vh.vPrice = (TextView) convertView.findViewById(R.id.tv_medal_unorder_item_price);
			vh.vUnorder = (Button) convertView.findViewById(R.id.btn_medal_unorder_item);
			vh.vMsg = (TextView) convertView.findViewById(R.id.tv_medal_order_list_item_msg);
			convertView.setTag(vh);
		} else {
			vh = (ViewHold) convertView.getTag();
		}
		// Rows are recycled, so every bind first resets the button to its enabled red state and
		// the renewal note. Rows with medalType "1" are then switched to the disabled grey state.
		vh.vUnorder.setTag(position);
		vh.vName.setText(list.get(position).name);
		vh.vPrice.setText(list.get(position).conditions);
		vh.vUnorder.setOnClickListener(this);
		vh.vUnorder.setEnabled(true);
		vh.vUnorder.setText("退订");
		vh.vMsg.setText("(到期自动续订)");
		vh.vUnorder.setBackgroundResource(R.drawable.common_new_red_corner_bg_120);
		if ("1".equals(list.get(position).medalType)) {
			vh.vUnorder.setEnabled(false);
			vh.vUnorder.setText("已退订");
			vh.vUnorder.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
			vh.vMsg.setText("(到期不再续订)");
		}
		return convertView;
	}

	public void setOnUnorder(OnUnorder onUnorder) {
		this.onUnorder = onUnorder;
	}
	public void setList(List<UserMedalOrderListItem> list) {
		this.list = list;
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (onUnorder != null) {
			// The tag is the boxed position set in getView. If no callback has been set, the tap
			// does nothing.
			onUnorder.onUnorder((Integer)v.getTag());
		}
	}
	class ViewHold{
		TextView vName;
		TextView vPrice;
		TextView vMsg;
		Button vUnorder;
	}
	/**
	 * 退订回调接口
	 *	
	 */
	interface OnUnorder{
		public void onUnorder(int position);
	}
}
