/*
 * A small title menu popup with "mine", "search" and "home" entries and a close button. Each entry
 * click first dismisses the window. The mine and home entries then navigate through UserInfoUtil
 * before notifying the optional listener, while search only notifies the listener.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.util.LogUtil;

/**
 * 标题弹出框
 * 
 */
public class TitlePopupWindow extends MyPopupWindow implements
		android.view.View.OnClickListener {
	
	/** "我"的按钮*/
	private View mMineView;
	
	/** "搜索"的按钮*/
	private View mSearchView;
	
	/** "首页"的按钮*/
	private View mHomeView;
	
	private onViewClickListener listener;

	/**
	 * Always inflates the fixed title menu layout. The listener may be null, and each callback is
	 * skipped in that case.
	 */
	public TitlePopupWindow(Context mContext, onViewClickListener listener) {
		super(mContext, R.layout.title_popuwindow_layout);
		this.listener = listener;
		initPopupWindow();
		initViews();
		bindLisener();
	}

	@Override
	public void initViews() {
		mMineView = view.findViewById(R.id.title_popu_mine);
		mSearchView = view.findViewById(R.id.title_popu_search);
		mHomeView = view.findViewById(R.id.title_popu_home);
	}

	@Override
	public void bindLisener() {
		mMineView.setOnClickListener(this);
		mSearchView.setOnClickListener(this);
		mHomeView.setOnClickListener(this);
		// The close button has its own handler, which logs and dismisses without notifying the
		// listener.
		view.findViewById(R.id.view_title_pop_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				LogUtil.d(TitlePopupWindow.class.getSimpleName(), "", "onClick");
				dismissWindow();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Dismissing before dispatch means the menu is already closed when navigation or a
		// callback starts.
		dismissWindow();
		if (v == mMineView) {
			UserInfoUtil.gotoUserHomeActivity(mContext);
			if (listener != null) {
				listener.onMineViewClick();
			}
		} else if(v == mSearchView){
			if (listener != null) {
				listener.onSearchViewClick();
			}
		} else if(v == mHomeView){
			UserInfoUtil.toHomeActivity(mContext);
			if (listener != null) {
				listener.onHomeViewClick();
			}
		}
		
	}

	public interface onViewClickListener {
		public void onMineViewClick();

		public void onSearchViewClick();

		public void onHomeViewClick();
	}

}
