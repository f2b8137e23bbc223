/*
 * Draws its children rotated about the view's centre by an angle that grows as a finger is dragged
 * around that centre. dispatchTouchEvent clears the shared static isMenuTouch at each ACTION_DOWN,
 * and a child handling the touch may set it again. While it is set, onTouchEvent declines the
 * gesture instead of rotating. dispatchDraw applies the stored angle to the canvas before the
 * children draw.
 */
package com.syvafen.znj.ui.home.circleview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 可旋转的圆形菜单容器：手指绕中心拖动时，里面的内容跟着转动。
 * 菜单按钮等控件自己处理触摸时把 isMenuTouch 置为 true，这次手势就不转动。
 */
public class RotatView extends FrameLayout
{
    /** 当前手势属于菜单按钮，不转动；手势结束时复位 */
    public static boolean isMenuTouch = false;

    /**
     * Rotation built up so far, in degrees. The modulo in onTouchEvent keeps it within (-360,
     * 360), and dispatchDraw reads it.
     */
    private float degree;
    /**
     * Finger angle at the previous touch event, so each move adds only the change since that
     * event.
     */
    private double lastAngle;

    public RotatView(Context context)
    {
        super(context);
        // Clears the will-not-draw flag that a ViewGroup has by default.
        setWillNotDraw(false);
    }

    public RotatView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * 手指位置相对中心的角度（度）
     */
    private double angleOf(float x, float y)
    {
        // atan2 of the offset from the centre, converted to degrees within -180 to 180. 0 points
        // right, and the angle rises clockwise because screen y grows downward. Example: on a
        // 200x200 view, a touch at (100,200) gives atan2(100,0) = 90.
        return Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // 新手势开始时复位，由子控件在本次手势中重新置位
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            isMenuTouch = false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        if (isMenuTouch)
        {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            {
                isMenuTouch = false;
            }
            // Returning false leaves the gesture to other handlers. The flag is cleared on UP or
            // CANCEL so the next gesture can rotate.
            return false;
        }
        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
            lastAngle = angleOf(event.getX(), event.getY());
            // Returning true on ACTION_DOWN claims the gesture, so the following MOVE events
            // arrive here.
            return true;
        case MotionEvent.ACTION_MOVE:
            double angle = angleOf(event.getX(), event.getY());
            // Adds the change in angle since the last event. Example: degree 30, lastAngle 10,
            // angle 25 gives 45. Java's % keeps the sign of the left operand.
            degree = (float) ((degree + angle - lastAngle) % 360);
            lastAngle = angle;
            invalidate();
            return true;
        default:
            return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        canvas.save();
        // Rotates about the centre; save and restore limit the rotation to the children's drawing.
        canvas.rotate(degree, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
