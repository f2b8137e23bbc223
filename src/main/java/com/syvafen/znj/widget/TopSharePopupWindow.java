/*
 * A share popup set up through initSharePopupWindow instead of initPopupWindow. It offers home,
 * search, favourite, comment and two WeChat share entries, plus a blank bottom area. All seven
 * views send their clicks to the single listener supplied by the caller. The popup does not
 * dismiss itself on any of them, so closing, including for the bottom blank, is up to that
 * listener.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;

/**
 * 类(Class): TopSharePopupWindow.java
 * 描述(Description):
 * <ul>
 * <li>顶部分享弹出框<br>
 * </ul>
 * 
 */
public class TopSharePopupWindow extends MyPopupWindow {
	/**
	 * Caller's handler for every entry; it tells them apart by the clicked view.
	 */
	private View.OnClickListener listener;
	/** 首页的按钮*/
	private View mHomeView;
	
	/** 搜索的按钮*/
	private View mSearchView;
	
	/** 分享 到微信好友的按钮*/
	private View mWeixinHaoyouView;
	
	/** 分享 到微信朋友圈的按钮*/
	private View mWeixinPengyouView;
	
	/** 收藏*/
	private View mFavView;
	
	/** 评论*/
	private View mCommentView;
	
	/**底部的空白，点击后消失*/
	private View mBottomView;

	/**
	 * The listener is stored before bindLisener runs, so every view gets the caller's handler.
	 */
	public TopSharePopupWindow(Context mContext, int layoutId, View.OnClickListener listener) {
		super(mContext, layoutId);
		
		this.listener = listener;
		initSharePopupWindow();
		initViews();
		bindLisener();
	}

	@Override
	public void initViews() {
		mHomeView = view.findViewById(R.id.share_home_layout);
		mSearchView = view.findViewById(R.id.share_search_layout);
		mFavView = view.findViewById(R.id.share_fav_layout);
		mCommentView= view.findViewById(R.id.share_comment_layout);
		mWeixinHaoyouView = view.findViewById(R.id.share_weixin_haoyou_layout);
		mWeixinPengyouView = view.findViewById(R.id.share_weixin_pengyou_layout);
		mBottomView = view.findViewById(R.id.news_share_popwindow_bottom_layout);
	}

	@Override
	public void bindLisener() {
		mHomeView.setOnClickListener(listener);
		mSearchView.setOnClickListener(listener);
		mFavView.setOnClickListener(listener);
		mCommentView.setOnClickListener(listener);
		mWeixinHaoyouView.setOnClickListener(listener);
		mWeixinPengyouView.setOnClickListener(listener);
		mBottomView.setOnClickListener(listener);
	}

}
