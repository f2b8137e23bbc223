/*
 * A ViewPager that coordinates auto-scrolling with touches through global flags and an optional
 * Handler. A press clears GlobalVariable.isViewPagerRun, sets isViewPagerDown and drops every
 * pending handler message, stopping queued scroll steps. A release reverses both flags and sends
 * message 1 to start again. Every touch event is still passed on to ViewPager.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.util.Util;

/**
 * 类(Class): UninterceptableViewPager.java
 * 描述(Description):
 * <ul>
 * <li>按下时暂停自动轮播、抬起后恢复的ViewPager<br>
 * </ul>
 */
public class UninterceptableViewPager extends ViewPager {
	
	/** log信息. */
	private static String TAG = Util.makeLogTag(UninterceptableViewPager.class);
	
	/**惯性影响标志*/
	public static boolean isMove = true;
	/**
	 * Handler driving the automatic scrolling; without one, only the global flags change on touch.
	 */
	private Handler handler;
	
	public UninterceptableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setHandler(Handler handler){
		this.handler=handler;
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		
		if (action == MotionEvent.ACTION_DOWN) {
			
			GlobalVariable.isViewPagerRun=false;
			GlobalVariable.isViewPagerDown=true;
			if(handler!=null){
				handler.removeCallbacksAndMessages(null);
			}
			
		}

		if (action == MotionEvent.ACTION_UP) {
			
			GlobalVariable.isViewPagerRun=true;
			GlobalVariable.isViewPagerDown=false;
			if(handler!=null){
				// Clearing the queue before sending leaves a single message 1 pending, so repeated
				// releases cannot stack scroll steps.
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(1);
			}
		}
		// Paging by swipe works as usual because the event always reaches ViewPager.
		return super.onTouchEvent(ev);
	}
	
}
