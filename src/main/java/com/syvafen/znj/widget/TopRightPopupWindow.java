/*
 * A popup 120dp wide with wrap-content height that shows up to three text rows taken from a list
 * of labels. All rows share one click listener supplied by the caller, so the caller tells the
 * rows apart by the clicked view.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;

/**
 * 类(Class): TopRightPopupWindow.java
 * 描述(Description):
 * <ul>
 * <li>首页右上角的pop弹窗<br>
 * </ul>
 */
public class TopRightPopupWindow extends MyPopupWindow {
	
	private TextView oneView,twoView,threeView;
	
	private View.OnClickListener listener;
	
	private ArrayList<String> list;

	public TopRightPopupWindow(Context mContext,int layoutId,ArrayList<String> list, View.OnClickListener listener) {
		super(mContext, layoutId);
		this.list = list;
		this.listener = listener;
		// Unlike the other popups here, this one passes an explicit width and height to
		// initPopupWindow.
		initPopupWindow(Util.dpToPixel(mContext,120),ViewGroup.LayoutParams.WRAP_CONTENT);
		initViews();
		bindLisener();
	}

	@Override
	public void initViews() {
		oneView = (TextView) view.findViewById(R.id.one_view);
		twoView = (TextView) view.findViewById(R.id.two_view);
		threeView = (TextView) view.findViewById(R.id.three_view);
		// Lists of size 3, 2 or 1 fill that many rows and hide the rest. A null, empty or longer
		// list leaves all three rows visible with their layout text.
		if (list != null) {
			if (list.size() == 3) {
				oneView.setText(list.get(0));
				twoView.setText(list.get(1));
				threeView.setText(list.get(2));
			} else if (list.size() == 2) {
				oneView.setText(list.get(0));
				twoView.setText(list.get(1));
				threeView.setVisibility(View.GONE);
			} else if (list.size() == 1) {
				oneView.setText(list.get(0));
				twoView.setVisibility(View.GONE);
				threeView.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public void bindLisener() {
		// Hidden rows are still bound, so the listener must not assume only visible rows exist.
		oneView.setOnClickListener(listener);
		twoView.setOnClickListener(listener);
		threeView.setOnClickListener(listener);
	}

}
