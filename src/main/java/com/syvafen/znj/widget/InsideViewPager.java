/*
 * A ViewPager placed inside a scrolling parent that decides on each touch move whether the parent
 * may intercept. Mostly vertical drags are released to the parent and horizontal ones kept. On the
 * first and last page, a drag toward the outer edge is released too, unless the drag already went
 * inward, which sets a flag until ACTION_UP. Every event goes first to an optional
 * GestureDetector, then to ViewPager, and is always consumed.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class InsideViewPager extends ViewPager {
    // 判断viewPager 是否滑动到左边缘
    private boolean slidingLeft = false;
    // 判断viewPager 是否滑动到右边缘
    private boolean slidingRight = false;
    private GestureDetector gestureScanner;

    private float mLastMotionY;

    private Context context;
    private float lastX;

    public InsideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    public InsideViewPager(Context context){
        super(context);
        this.context=context;
    }

    public void setDetector(GestureDetector dectector) {
        this.gestureScanner = dectector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureScanner != null) {
            gestureScanner.onTouchEvent(event);
        }

        final int action = event.getAction();

        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = event.getX();
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Outside the edge branches lastX changes only on down and up, so on middle pages
                // the delta is measured from the down point.
                float delta = x - lastX;
                float xDiff = Math.abs(delta);
                float yDiff = Math.abs(y - mLastMotionY);
                if (yDiff > xDiff) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // 当viewPager 滑动到左边缘时，用户的手向右滑
                if (getCurrentItem() == 0) {
                    // Example on page 0: down at x 100, then a move to 130 with little vertical
                    // change is a rightward drag, so the parent gets it. A move to 70 instead sets
                    // slidingRight, and later moves stay with the pager.
                    if (lastX <= event.getX() && !slidingRight) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        // 设置flag 等事件响应完毕后再调用requestDisallowInterceptTouchEvent(false)
                        slidingRight = true;
                        lastX = event.getX();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                }
                // 当viewPager 滑动到右边缘时，用户的手向左滑
                else if (getCurrentItem() == getAdapter().getCount()-1) {
                    if (lastX >= event.getX() && !slidingLeft) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        slidingLeft = true;
                        lastX = event.getX();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                lastX = event.getX();
                slidingLeft = false;
                slidingRight = false;
                break;
            default:
                break;
        }

        super.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here whatever ViewPager returned.
        return true;
    }
}
