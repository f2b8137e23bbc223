/*
 * Builds a share popup from the given layout, with three share targets and a cancel view that all
 * report to the caller's click listener.
 */
package com.syvafen.znj.ui.news;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.MyPopupWindow;

public class NewsSharePopupWindow extends MyPopupWindow {

	/**
	 * 微信好友列表
	 */
	private View weixinLayout;

	/**
	 * 朋友圈
	 */
	private View pengyouLayout;

	/**
	 * 新浪微博
	 */
	private View sinaLayout;

	/**
	 * 取消
	 */
	private View cancelView;

	private View.OnClickListener listener;

	public NewsSharePopupWindow(Context mContext, int layoutId, View.OnClickListener listener) {
		super(mContext, layoutId);
		this.listener = listener;

		// bindLisener uses the views that initViews looks up, so these calls must keep this order.
		initPopupWindow();

		initViews();
		bindLisener();
	}

	@Override
	public void initViews() {
		this.weixinLayout = this.view.findViewById(R.id.news_share_weixin_layout);
		this.pengyouLayout = this.view.findViewById(R.id.news_share_pengyou_layout);
		this.sinaLayout = this.view.findViewById(R.id.news_share_sina_layout);
		this.cancelView = this.view.findViewById(R.id.news_share_cancel_textview);
	}

	@Override
	public void bindLisener() {
		// All four views send their clicks to the same listener, which has to tell them apart by
		// the clicked view.
		this.weixinLayout.setOnClickListener(listener);
		this.pengyouLayout.setOnClickListener(listener);
		this.sinaLayout.setOnClickListener(listener);
		this.cancelView.setOnClickListener(listener);
	}

}
