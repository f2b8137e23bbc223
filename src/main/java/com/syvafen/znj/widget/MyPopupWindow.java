/*
 * Abstract base for popups that one of the init methods must set up before any show method runs,
 * since popupWindow stays null until then. An init method inflates layoutId into the public view
 * field and wraps it in a PopupWindow that is focusable and closes on an outside touch or the Back
 * key. Subclasses then look up their widgets in view (initViews) and attach listeners
 * (bindLisener). The full-screen variants also animate from the bottom and close when a touch is
 * released above the child with id pop_window, while the sized variant does neither.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;

/**
 * ClassName: MyPopupWindow
 * Function: 弹框基类
 */

public abstract class MyPopupWindow
{
	protected PopupWindow popupWindow;
	public View view;
	protected Context mContext;
	protected int layoutId;
	
	public MyPopupWindow(Context mContext, int layoutId){
		this.mContext = mContext;
		this.layoutId = layoutId;
	}
	
	public void initPopupWindow(){
		// The window and view are created only once; later calls reuse them but apply the settings
		// again and replace the touch listener.
		if(popupWindow == null){
			LayoutInflater mLayoutInflater= (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			view = mLayoutInflater.inflate(layoutId, null);
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		
		// 设置弹出窗体的动画效果
		popupWindow.setAnimationStyle(R.style.popWindowAnimBottom);
		// 点击外面的控件也可以使得PopUpWindow dimiss
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失。并且并不会影响到PopupWindow的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		view.setOnTouchListener(new View.OnTouchListener() {
			View popView = null;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				// getTop is relative to popView's parent while the event y is relative to view, so
				// the two line up when pop_window sits directly in the root; e.g. with popTop 400,
				// lifting at y 250 dismisses the popup and lifting at y 600 does not.
				popView = view.findViewById(R.id.pop_window);
				if (popView != null) {
					int popTop = popView.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < popTop) {
							popupWindow.dismiss();
						}
					}
				}
				// Every event reaching this listener is consumed, including the down and move
				// events that never lead to a dismissal.
				return true;
			}
		});
	}
	
	/**
	 * Follows the same steps as initPopupWindow(), with the same animation and the same
	 * release-above-to-dismiss behaviour.
	 */
	public void initSharePopupWindow(){
		if(popupWindow == null){
			LayoutInflater mLayoutInflater= (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			view = mLayoutInflater.inflate(layoutId, null);
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		
		// 设置弹出窗体的动画效果
		popupWindow.setAnimationStyle(R.style.popWindowAnimBottom);
		// 点击外面的控件也可以使得PopUpWindow dimiss
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失。并且并不会影响到PopupWindow的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		view.setOnTouchListener(new View.OnTouchListener() {
			View popView = null;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				popView = view.findViewById(R.id.pop_window);
				if (popView != null) {
					int popTop = popView.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < popTop) {
							popupWindow.dismiss();
						}
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * Unlike the no-argument init, this sets no animation style and no touch listener, and width
	 * and height are ignored when the window already exists.
	 */
	public void initPopupWindow(int width,int height){
		if(popupWindow == null){
			LayoutInflater mLayoutInflater= (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			view = mLayoutInflater.inflate(layoutId, null);
			popupWindow = new PopupWindow(view, width, height);
		}
		// 点击外面的控件也可以使得PopUpWindow dimiss
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失。并且并不会影响到PopupWindow的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void showWindow(View parent){
		// Places the window at the bottom of the window that holds parent, with no offset.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	public void showWindow(View parent,int gravity,int x,int y){
		popupWindow.showAtLocation(parent, gravity, x, y);
	}
	
	public void showAsDropDown(View anchor){
		popupWindow.showAsDropDown(anchor);
	}
	
	/**
	 * Does nothing when no init method has run yet.
	 */
	public void dismissWindow(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	public abstract void initViews();

	public abstract void bindLisener();
}
