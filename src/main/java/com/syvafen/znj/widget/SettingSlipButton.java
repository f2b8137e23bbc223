/*
 * Draws a rounded on/off switch, 50x30 dp by default, whose knob jumps between the two ends with
 * no drag tracking. A touch release or a programmatic performClick flips the state, repaints, and
 * then calls the listener with the new value. setCheck changes the value and repaints without
 * calling the listener.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 设置页的滑动开关：点击切换开/关并通知监听；setCheck 只改显示，不通知
 */
public class SettingSlipButton extends View
{
    /**
     * 开关状态改变的回调
     */
    public interface OnChangedListener
    {
        void OnChanged(boolean CheckState);
    }

    private static final int COLOR_ON = 0xff4cd964;
    private static final int COLOR_OFF = 0xffd2d2d2;

    /**
     * This starts false, so a new switch draws as off until setCheck or a click changes it.
     */
    private boolean isChecked;
    private OnChangedListener onChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SettingSlipButton(Context context)
    {
        super(context);
        init();
    }

    public SettingSlipButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setClickable(true);
    }

    public void SetOnChangedListener(OnChangedListener listener)
    {
        onChangedListener = listener;
    }

    public void setCheck(boolean isChecked)
    {
        this.isChecked = isChecked;
        invalidate();
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A disabled switch returns false, so the touch is not consumed and the parent can handle
        // it.
        if (!isEnabled())
        {
            return false;
        }
        // Only the release toggles. Down and move events are consumed without action, and a
        // release after dragging off the view still counts because this view holds the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick()
    {
        // The state flips before the listener runs, so the callback receives the new value.
        // super.performClick then runs any OnClickListener.
        isChecked = !isChecked;
        invalidate();
        if (onChangedListener != null)
        {
            onChangedListener.OnChanged(isChecked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the given size under EXACTLY and otherwise keeps the default, capped by
        // an AT_MOST limit. At density 2 the default is 100x60 px.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The radius is half the height, so the background ends are full semicircles. In a switch
        // 60 px tall, the knob centre sits 30 px from either end and is drawn 2 px smaller to
        // leave a margin.
        float radius = height / 2f;
        // 底色：开为绿色，关为灰色
        paint.setColor(isChecked ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 滑块：开在右边，关在左边
        paint.setColor(0xffffffff);
        float cx = isChecked ? width - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }
}
