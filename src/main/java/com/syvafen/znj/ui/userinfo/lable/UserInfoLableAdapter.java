/*
 * Draws label names as colored tags, cycling through four backgrounds and styling the final entry
 * differently. getView reads the list passed to setList directly, and getCount reports 0 while
 * that list is null.
 */
package com.syvafen.znj.ui.userinfo.lable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserLableListItem;

import java.util.List;

public class UserInfoLableAdapter extends BaseAdapter {
	private Context context;
	private List<UserLableListItem> list;
	private int[] back;

	public UserInfoLableAdapter(Context context){
		this.context = context;
		back = new int[]{R.drawable.lable_bg_1,R.drawable.lable_bg_2,R.drawable.lable_bg_3,R.drawable.lable_bg_4};
	}

	public void setList(List<UserLableListItem> list){
		this.list = list;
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
	public View getView(int position, View layout, ViewGroup arg2) {
		ViewHold hold;

		if(layout == null){
			hold = new ViewHold();
			layout = LayoutInflater.from(context).inflate(R.layout.user_info_lable_item, null);
			hold.vTextView = (TextView)layout.findViewById(R.id.tv_user_info_lable_item_name);
			
			layout.setTag(hold);
		}else{
			hold = (ViewHold)layout.getTag();
		}

		// Backgrounds repeat every four rows: position 5 gives 5 % 4 = 1, which is the second
		// drawable.
		hold.vTextView.setBackgroundResource(back[position % 4]);    
		// The last row overrides that with a fifth background, gray text and a text size of 9 sp,
		// because setTextSize with one argument uses sp.
		if(position == list.size()-1){
			hold.vTextView.setBackgroundResource(R.drawable.lable_bg_5);
			hold.vTextView.setTextColor(context.getResources().getColor(R.color.gray_ededed_color));
			hold.vTextView.setTextSize(9);
		}
		hold.vTextView.setText(list.get(position).name);
		return layout;
	}

	class ViewHold{
		TextView vTextView;
	}
}
