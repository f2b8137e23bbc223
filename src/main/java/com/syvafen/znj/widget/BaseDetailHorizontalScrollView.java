/*
 * Abstract horizontal scroller that lays out a row of items inside one inflated LinearLayout;
 * subclasses fill each slot in setItem. setLayoutMain sizes that row to at least the screen width,
 * calls setItem for every position and scrolls back to the start. The view's own touch handlers
 * and itemOnTouchListener write the shared static UninterceptableViewPager.isMove: false while a
 * finger moves, true on release or cancel.
 */
package com.syvafen.znj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;

/**
 * @notes 用于顶商详详情页的截屏
 */
public abstract class BaseDetailHorizontalScrollView extends HorizontalScrollView {

	protected LinearLayout layoutMain;
	protected LayoutInflater mInflater;
	protected Context context;
	protected int scrollSpace;
	protected ViewPager pager;
	protected VerticalScrollView verticalScrollView;

	public void setPager(ViewPager pager) {
		this.pager = pager;
	}

	public void setVerticalScrollView(VerticalScrollView verticalScrollView) {
		this.verticalScrollView = verticalScrollView;
	}

	/**
	 * initViews runs from the constructor, so a subclass override executes before that subclass's
	 * field initializers.
	 */
	public BaseDetailHorizontalScrollView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public BaseDetailHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			UninterceptableViewPager.isMove = true;
			break;
		case MotionEvent.ACTION_MOVE:
			UninterceptableViewPager.isMove = false;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Touching an item clears the flag; returning false leaves the item's own touch handling in
	 * place.
	 */
	protected OnTouchListener itemOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			NBSEventTrace.onTouchEvent(v, event);
			UninterceptableViewPager.isMove = false;
			return false;
		}
	};

	/**
	 * 初始化View
	 */
	protected void initViews() {
		mInflater = LayoutInflater.from(context);
		inflate(context, R.layout.app_screen_shot_slider_layout, this);
		layoutMain = (LinearLayout) findViewById(R.id.m06_layout_slider);
		// This listener runs before onTouchEvent and returns false, so scrolling still happens and
		// the flag is written twice for each event.
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					UninterceptableViewPager.isMove = true;
					break;
				case MotionEvent.ACTION_MOVE:
					UninterceptableViewPager.isMove = false;
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 设置图片View布局
	 * 
	 * @param itemWidth
	 * @param length
	 */
	protected void setLayoutMain(int itemWidth, int length) {
		// The cast requires layoutMain's parent in the inflated layout to be a FrameLayout.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutMain.getLayoutParams();
		int tempWidth = itemWidth * length;

		// For itemWidth 300 and a screen width of 1080, 3 items give width 1080 and scrollSpace
		// -180, while 5 items give width 1500 and scrollSpace 420.
		layoutParams.width = tempWidth < GlobalVariable.screenWidth ? GlobalVariable.screenWidth : tempWidth;
		scrollSpace = tempWidth - GlobalVariable.screenWidth;

		layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		layoutMain.setLayoutParams(layoutParams);

		for (int i = 0; i < length; i++) {
			setItem(i);
		}
		// Each new layout starts scrolled to the left edge.
		smoothScrollTo(0, 0);
	}

	/**
	 * 填充item内容
	 * 
	 * @param position
	 */
	protected abstract void setItem(int position);
}
