/*
 * Popup offering three buttons that all share one click listener, which must tell them apart by
 * view id.
 */
package com.syvafen.znj.ui.userinfo;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.MyPopupWindow;

public class MarriagePopupWindow extends MyPopupWindow {
	private View.OnClickListener listener;
	private View man;
	private View woman;
	private View secret;
	
	public MarriagePopupWindow(Context mContext, int layoutId,
			View.OnClickListener listener) {
		super(mContext, layoutId);
		this.listener = listener;
		// initViews reads the inherited view field and bindLisener needs the buttons that
		// initViews found, so the three calls must run in this order.
		initPopupWindow();
		initViews();
		bindLisener();
		
	}

	@Override
	public void initViews() {
		man = view.findViewById(R.id.man_button);
		woman = view.findViewById(R.id.woman_button);
		secret = view.findViewById(R.id.secret_button);
	}

	@Override
	public void bindLisener() {
		man.setOnClickListener(listener);
		woman.setOnClickListener(listener);
		secret.setOnClickListener(listener);


	}

}
