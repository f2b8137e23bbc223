/*
 * Builds a popup with three stacked buttons whose visibility and optional labels are chosen at
 * construction. Every button click goes to one caller-supplied listener. Each constructor stores
 * its settings first, then runs initPopupWindow, initViews and bindLisener in that order, because
 * initViews reads the stored flags and strings and bindLisener needs the buttons that initViews
 * finds.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.syvafen.znj.R;

public class SettingGesturPwdWindow extends MyPopupWindow {

	private Button modifyView;
	private Button closedView;
	private Button cancleView;
	/**
	 * The short constructor leaves these flags true and the strings null, so all three buttons
	 * show with their layout text.
	 */
	private boolean isShowTop = true;
	private boolean isShowMidd = true;
	private boolean isShowBottom = true;
	
	private String topStr;
	private String middStr;
	private String bottomStr;
	
	private View.OnClickListener listener;

	public SettingGesturPwdWindow(Context mContext, int layoutId, View.OnClickListener itemsOnClick) {
		super(mContext, layoutId);
		listener = itemsOnClick;
		
		initPopupWindow();
		initViews();
		bindLisener();
	}

	public SettingGesturPwdWindow(Context mContext, int layoutId, String topStr, String middStr, String bottomStr,
			boolean isShowTop, boolean isShowMidd, boolean isShowBottom, View.OnClickListener itemsOnClick) {
		super(mContext, layoutId);
		listener = itemsOnClick;
		this.isShowTop = isShowTop;
		this.isShowMidd = isShowMidd;
		this.isShowBottom = isShowBottom;
		
		this.topStr = topStr;
		this.middStr =middStr;
		this.bottomStr = bottomStr;
		
		initPopupWindow();
		initViews();
		bindLisener();
	}

	@Override
	public void initViews() {
		modifyView = (Button) view.findViewById(R.id.znj_gesture_pwd_modify_button);
		closedView = (Button) view.findViewById(R.id.znj_gesture_pwd_closed_button);
		cancleView = (Button) view.findViewById(R.id.znj_gesture_pwd_cancel_button);
		
		setViewShow(modifyView, isShowTop, topStr);
		setViewShow(closedView, isShowMidd, middStr);
		setViewShow(cancleView, isShowBottom, bottomStr);
	}
	
	private void setViewShow(Button v, boolean isShow, String str) {
		if (isShow) {
			v.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the button's space, so a hidden button leaves no gap between the
			// others.
			v.setVisibility(View.GONE);
		}
		// A null or empty string keeps the text set in the layout.
		if (!TextUtils.isEmpty(str)) {
			v.setText(str);
		}
	}

	@Override
	public void bindLisener() {
		// One listener serves all three buttons, so it has to tell them apart by the clicked view.
		modifyView.setOnClickListener(listener);
		closedView.setOnClickListener(listener);
		cancleView.setOnClickListener(listener);
	}

}
