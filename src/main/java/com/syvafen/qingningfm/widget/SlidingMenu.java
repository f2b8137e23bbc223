/*
 * Keeps a content view stacked over a right-hand menu in one FrameLayout, and reveals the menu by
 * sliding the content left by three quarters of the control's width. The open or closed state
 * lives in mIsRightShown, and the setters, the size callback and both slide paths read it so the
 * content's offset and the menu's visibility stay in step. Touches reach onInterceptTouchEvent
 * first, which records the down point and claims sideways drags or a tap on the uncovered strip.
 * onTouchEvent then decides on release whether to open or close.
 */
package com.syvafen.qingningfm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：中间的内容页盖在右侧菜单之上，显示菜单时内容页向左移开菜单宽度
 */
public class SlidingMenu extends FrameLayout {

	/** 菜单宽度占整个控件宽度的比例 */
	private static final float MENU_WIDTH_RATIO = 0.75f;
	private static final int ANIMATION_DURATION = 250;

	private View mRightView;
	private View mCenterView;

	private boolean mCanSlideRight = false;
	private boolean mIsRightShown = false;

	/**
	 * Minimum finger travel in pixels before a move counts as a drag.
	 */
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * Set when onInterceptTouchEvent claims a sideways drag; onTouchEvent reads it on release and
	 * clears it.
	 */
	private boolean mIsDragging = false;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 设置右侧菜单，它位于内容页之下，菜单关闭时不可见
	 */
	public void setRightView(View view) {
		if (mRightView != null) {
			removeView(mRightView);
		}
		mRightView = view;
		// Follows the current state, so a menu swapped in while open shows at once and one swapped
		// in while closed stays hidden under the content.
		mRightView.setVisibility(mIsRightShown ? View.VISIBLE : View.INVISIBLE);
		// index 0 keeps the menu below the center view
		addView(mRightView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	/**
	 * 设置中间的内容页
	 */
	public void setCenterView(View view) {
		if (mCenterView != null) {
			removeView(mCenterView);
		}
		mCenterView = view;
		addView(mCenterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Before the first layout getWidth() is 0, so this offset stays 0 until onSizeChanged
		// applies the real one.
		mCenterView.setTranslationX(mIsRightShown ? -getMenuWidth() : 0);
	}

	/**
	 * 设置是否可以用手势滑出左侧、右侧菜单。
	 * This control has no left menu, so only the right flag has an effect.
	 */
	public void setCanSliding(boolean left, boolean right) {
		mCanSlideRight = right;
	}

	/**
	 * 显示或隐藏右侧菜单：菜单关闭时打开，打开时关闭
	 */
	public void showRightView() {
		if (mIsRightShown) {
			closeRightView();
		} else {
			openRightView();
		}
	}

	public boolean isRightShown() {
		return mIsRightShown;
	}

	private void openRightView() {
		if (mRightView == null || mCenterView == null) {
			return;
		}
		mIsRightShown = true;
		mRightView.setVisibility(View.VISIBLE);
		// Example: a 1000-pixel-wide control moves the content to -750, leaving a 250-pixel strip
		// of it at the left edge.
		mCenterView.animate().translationX(-getMenuWidth()).setDuration(ANIMATION_DURATION).start();
	}

	private void closeRightView() {
		if (mCenterView == null) {
			return;
		}
		mIsRightShown = false;
		// The menu stays visible while the content slides back, and is hidden only in the end
		// action.
		mCenterView.animate().translationX(0).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				// the tap may have reopened the menu before the animation ended
				if (!mIsRightShown && mRightView != null) {
					mRightView.setVisibility(View.INVISIBLE);
				}
			}
		}).start();
	}

	private int getMenuWidth() {
		return (int) (getWidth() * MENU_WIDTH_RATIO);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRightView != null) {
			// Sizes the menu before the children are measured, so the FrameLayout measure below
			// already sees the new width; with Gravity.RIGHT it sits under the part the content
			// uncovers.
			int menuWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * MENU_WIDTH_RATIO);
			LayoutParams params = (LayoutParams) mRightView.getLayoutParams();
			if (params.width != menuWidth) {
				params.width = menuWidth;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mCenterView != null) {
			// Recomputes the open offset from the new width, for example after rotation, because
			// the offset set earlier came from the old width.
			mCenterView.setTranslationX(mIsRightShown ? -(int) (w * MENU_WIDTH_RATIO) : 0);
		}
	}

	/**
	 * While the menu is open, a touch on the visible strip of the center view closes the menu; a
	 * horizontal drag on the center view opens (leftwards) or closes (rightwards) it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mIsDragging = false;
			// With the menu open, a down on the uncovered strip (x below width minus menu width)
			// is claimed at once, so the children under it never receive the tap.
			if (mIsRightShown && mDownX < getWidth() - getMenuWidth()) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				// Leftward drags open only when sliding is allowed; rightward drags close whatever
				// mCanSlideRight says.
				if ((dx < 0 && !mIsRightShown && mCanSlideRight) || (dx > 0 && mIsRightShown)) {
					mIsDragging = true;
					return true;
				}
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (mIsDragging) {
				if (dx < 0 && !mIsRightShown) {
					openRightView();
				} else if (dx > 0 && mIsRightShown) {
					closeRightView();
				}
			} else if (mIsRightShown && (ev.getX() < getWidth() - getMenuWidth() || dx > mTouchSlop)) {
				closeRightView();
			}
			mIsDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			return true;
		default:
			return true;
		}
	}
}
