/*
 * Shows a list of strings in a popup and lets the caller handle picks through the exposed
 * ListView. The list constructor inflates the popup layout, finds the list, makes the bottom area
 * close the popup, and then attaches an adapter that draws one right-aligned text row per string.
 * This class does not handle item selection; callers attach their own listener through getListView
 * after construction.
 */
package com.syvafen.znj.ui.userinfo.lable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.widget.BasePopWindow;

import java.util.List;

/**
 * 字符串列表选择弹窗
 */
public class StringListPop extends BasePopWindow implements View.OnClickListener {
	private Context context;
	private List<String> list;
	private ListView mListView;

	/**
	 * Only passes the layout to the base class, so context, list and mListView stay null and
	 * getListView returns null for popups built this way.
	 */
	public StringListPop(Context context, int layoutid) {
		super(context, layoutid);
	}

	public StringListPop(Context mContext, List<String> list) {
		super(mContext, R.layout.discount_my_popwindow);
		context = mContext;
		this.list = list;
		// Order matters: initViews must find mListView before initAdapter sets the adapter on it.
		initPopupWindow();
		initViews();
		bindLisener();
		initAdapter();
	}

	private void initAdapter() {
		MyAdapter adapter = new MyAdapter();
		mListView.setAdapter(adapter);
	}

	@Override
	public void initViews() {
		mListView = (ListView) view.findViewById(R.id.my_popwindow_listview);

	}

	@Override
	public void bindLisener() {
		view.findViewById(R.id.my_popwindow_bottom_layout)
				.setOnClickListener(this);
	}

	public ListView getListView() {
		return mListView;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (R.id.my_popwindow_bottom_layout == v.getId()) {
			dismissWindow();
		}
	}

	private class MyAdapter extends BaseAdapter {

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

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each row gets a
			// fresh text view 150 pixels high, right-aligned, with a 20-pixel right margin.
			View view = LayoutInflater.from(context).inflate(
					R.layout.user_info_lable_item, null);
			TextView tv = (TextView) view
					.findViewById(R.id.tv_user_info_lable_item_name);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,150);
			params.setMargins(0, 0, 20, 0);
			tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			tv.setLayoutParams(params);
			tv.setText(list.get(position));
			return view;
		}
	}

}
