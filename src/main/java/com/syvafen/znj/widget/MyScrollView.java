/*
 * A ScrollView that lets mostly horizontal drags pass to its children instead of intercepting
 * them, and that keeps a pull-to-refresh state (normal, ready, refreshing, done) driven by private
 * touch helpers and shown as text in a header label. The state becomes ALREADY_TO_REFRESH once
 * half the pull distance passes 200 px. It becomes REFRESHING on release and REFRESH_DONE when
 * doneRefresh is called.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

public class MyScrollView extends ScrollView
{

	private static final int REFRESH_DONE = 3;
	private static final int REFRESHING = 2;
	private static final int ALREADY_TO_REFRESH = 1;
	private static final int NORMAL_TO_REFRESH = 0;
	private Context context;
	private int status = NORMAL_TO_REFRESH;
	private TextView vText;
	private View vHeader;
	private float startY;
	private float mHeaderY;
	private float mHeadHeight;
	private float mSY;
	private OnRefreshListener freshListener;
	private float mX;
	private float mY;
	/**
	 * 用来标记上一次触屏事件点
	 */
	private float moveY;
	
	public MyScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		initHeader();
	}

	public MyScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initHeader();
	}

	public MyScrollView(Context context)
	{
		super(context);
		this.context = context;
		initHeader();
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	        // 记录按下时候的坐标
	        mX = ev.getX();
	        mY = ev.getY();
	        break;
	    case MotionEvent.ACTION_MOVE:
	        // 计算相对按下时的偏移
	        float dx = ev.getX() - mX;
	        float dy = ev.getY() - mY;
	        // 判断是否是横向移动
	        if (Math.abs(dx) > Math.abs(dy)) {
	        	// For a sideways move with more than 50 px of vertical drift, super still receives
	        	// the event, but its answer is discarded and false is returned; e.g. dx 120 and dy
	        	// 30 returns false without calling super.
	        	if (Math.abs(dy) > 50) {
	        		super.onInterceptTouchEvent(ev);
	        	}
	            // 是横向移动，不拦截
	            return false;
	        }
	        break;
	    }
	    // 调用父类的方法
	    return super.onInterceptTouchEvent(ev);
	}

	public void initHeader()
	{
	}
	
	public void initFooter()
	{
	}

	private void touchDown(MotionEvent ev)
	{
		// The down point is shifted by 1.5 times the current scroll, so a gesture that starts
		// while scrolled needs a longer pull before touchMove sees a positive offset.
		startY = ev.getY() + getScrollY() * 1.5f;
		
	}

	private void touchMove(MotionEvent ev)
	{

		if (getScrollY() <= 0)
		{

			// Half the finger distance drives the pull; e.g. down at y 100 with no scroll and a
			// move to y 560 gives 230, which passes 200 and marks the view ready to refresh.
			mSY = (ev.getY() - startY) / 2;
			if (mSY > 0)
			{
				mHeaderY = mSY;
				
				if (vHeader != null)
				{
					scrollTo(0, (int)Math.abs(mHeaderY));
					// During a refresh, further pulls still scroll the view but leave the state
					// unchanged.
					if (REFRESHING != status)
					{
						if (mHeaderY > 200)
						{
							status = ALREADY_TO_REFRESH;
						} else
						{
							status = NORMAL_TO_REFRESH;
						}
					}
					showHeader();
				}
			}
			
		}
	}

	private void touchUp(MotionEvent ev)
	{
		if (status == ALREADY_TO_REFRESH)
		{
			status = REFRESHING;
			showHeader();
		} else if (status != REFRESHING)
		{
			// A release that did not reach the threshold scrolls to minus the header height, and a
			// release during a refresh leaves the position alone.
			scrollTo(0, (int)(-1 * mHeadHeight));
		}
	}

	private void showHeader()
	{
		switch (status)
		{
		case NORMAL_TO_REFRESH:
			vText.setText("下拉我刷新");
			break;
		case ALREADY_TO_REFRESH:
			vText.setText("松开我刷新");
			break;
		case REFRESHING:
			vText.setText("正在刷新");
			break;
		case REFRESH_DONE:
			vText.setText("刷新结束");
		default:
			break;
		}
	}
	
	public void doneRefresh()
	{
		status = REFRESH_DONE;
		if (vText != null)
		{
			showHeader();
			scrollTo(0, (int)(-1 * mHeadHeight));
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		this.freshListener = listener;
	}

	public interface OnRefreshListener
	{
		public void onRefreshListener();
	}
}
