/*
 * Turns touches into a pattern password. onSizeChanged lays out the nine point centres and the hit
 * radius. onTouchEvent collects touched points into selected while isTracking holds from down to
 * up. onDraw paints lines and circles from that state. When the finger lifts, onGestureEnd either
 * passes the digit string to the listener or turns the pattern red and schedules clearRunnable;
 * clearPassword lets callers clear the pattern at once or after a delay.
 */
package com.syvafen.znj.ui.gesture.locus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：画出 3x3 的点，手指依次划过的点连成线，
 * 抬起手指时把经过的点的序号（0-8，从左上到右下）拼成密码字符串交给 OnCompleteListener。
 * 少于 4 个点的手势显示为错误状态，不算输入。
 */
public class LocusPassWordView extends View
{
    /**
     * 手势绘制完成的回调
     */
    public interface OnCompleteListener
    {
        void onComplete(String password);
    }

    /** 密码最少连接的点数 */
    private static final int PASSWORD_MIN_LENGTH = 4;

    private static final int COLOR_NORMAL = 0xffcccccc;
    private static final int COLOR_SELECTED = 0xff3fa9f5;
    private static final int COLOR_ERROR = 0xffe70010;

    /**
     * Centres of points 0-8 in row-major order, filled in by onSizeChanged; they stay 0 until the
     * view has a size.
     */
    private final float[] pointX = new float[9];
    private final float[] pointY = new float[9];
    /**
     * Serves as both the touch hit radius and the drawn circle radius: 0.3 of a cell.
     */
    private float pointRadius;

    /** 已连接的点的序号，按连接顺序 */
    private final List<Integer> selected = new ArrayList<Integer>();
    /**
     * isError switches the active color to red until reset; isTracking is true only from
     * ACTION_DOWN to ACTION_UP or ACTION_CANCEL; moveX and moveY hold the last touch point for the
     * trailing line.
     */
    private boolean isError;
    private boolean isTracking;
    private float moveX;
    private float moveY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCompleteListener onCompleteListener;

    /**
     * Posted by clearPassword(time) and removed before any new clear or gesture, so at most one
     * delayed reset is pending.
     */
    private final Runnable clearRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            reset();
        }
    };

    public LocusPassWordView(Context context)
    {
        super(context);
    }

    public LocusPassWordView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener)
    {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * 立即清除已画的手势
     */
    public void clearPassword()
    {
        // Drops any pending delayed reset so it cannot wipe out a later gesture.
        removeCallbacks(clearRunnable);
        reset();
    }

    /**
     * 保留手势 time 毫秒后再清除
     */
    public void clearPassword(long time)
    {
        removeCallbacks(clearRunnable);
        // A zero or negative time clears at once, the same as clearPassword().
        if (time > 0)
        {
            postDelayed(clearRunnable, time);
        }
        else
        {
            reset();
        }
    }

    private void reset()
    {
        selected.clear();
        isError = false;
        isTracking = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is the largest square that fits inside the padding, centred in the leftover
        // space. Example: 600x800 with no padding gives size 600, cell 200 and offsetY 100, so
        // point 4 sits at (300, 400) with radius 60.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float cell = size / 3f;
        float offsetX = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float offsetY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < 9; i++)
        {
            pointX[i] = offsetX + cell * (i % 3) + cell / 2f;
            pointY[i] = offsetY + cell * (i / 3) + cell / 2f;
        }
        pointRadius = cell * 0.3f;
    }

    /**
     * 手指所在的点的序号，不在任何点上时为 -1
     */
    private int hitPoint(float x, float y)
    {
        for (int i = 0; i < 9; i++)
        {
            float dx = x - pointX[i];
            float dy = y - pointY[i];
            // Compares squared distances, so no square root is needed; the first match wins, and
            // circles of radius 0.3 cell never overlap.
            if (dx * dx + dy * dy <= pointRadius * pointRadius)
            {
                return i;
            }
        }
        return -1;
    }

    private void addPoint(float x, float y)
    {
        int index = hitPoint(x, y);
        // Each point joins only once: passing over a linked point adds nothing, and points lying
        // between two linked ones are not filled in.
        if (index >= 0 && !selected.contains(index))
        {
            selected.add(index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A disabled view neither handles nor consumes touches.
        if (!isEnabled())
        {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // A new gesture replaces whatever is still shown.
            removeCallbacks(clearRunnable);
            selected.clear();
            isError = false;
            isTracking = true;
            addPoint(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            if (isTracking)
            {
                addPoint(x, y);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only a gesture that began with ACTION_DOWN here is finished. The lift position is
            // tested once more, so a point reached on the last event still counts.
            if (isTracking)
            {
                isTracking = false;
                addPoint(x, y);
                onGestureEnd();
            }
            break;
        default:
            break;
        }
        // Saved on every event so onDraw can extend the line from the last point to the finger.
        moveX = x;
        moveY = y;
        invalidate();
        // Returning true keeps the later MOVE and UP events coming to this view.
        return true;
    }

    private void onGestureEnd()
    {
        // A touch that hit no point ends quietly, with no error and no callback.
        if (selected.isEmpty())
        {
            return;
        }
        // One to three points turn the pattern red, show a toast and clear it automatically after
        // one second.
        if (selected.size() < PASSWORD_MIN_LENGTH)
        {
            isError = true;
            Toast.makeText(getContext(), "至少连接" + PASSWORD_MIN_LENGTH + "个点，请重新绘制", Toast.LENGTH_SHORT).show();
            clearPassword(1000);
            return;
        }
        // Indexes are appended in link order. For example, the top row and then the right middle
        // point give 0, 1, 2, 5 and the password "0125".
        StringBuilder password = new StringBuilder();
        for (Integer index : selected)
        {
            password.append(index);
        }
        // A successful pattern stays on screen; the listener decides when to call clearPassword.
        if (onCompleteListener != null)
        {
            onCompleteListener.onComplete(password.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Line width grows with point size but never drops below 2 px. With radius 60 it is 5, and
        // connecting lines are drawn twice as thick.
        float strokeWidth = Math.max(2f, pointRadius / 12f);
        int activeColor = isError ? COLOR_ERROR : COLOR_SELECTED;

        // 连线：已连接的点依次相连，手指还在划动时再连到手指位置
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth * 2);
        paint.setColor(activeColor);
        // Lines are drawn before the circles, so the circles paint over the line ends.
        for (int i = 1; i < selected.size(); i++)
        {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(pointX[from], pointY[from], pointX[to], pointY[to], paint);
        }
        // The trailing line follows the finger only while tracking and only after at least one
        // point is linked.
        if (isTracking && !selected.isEmpty())
        {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(pointX[last], pointY[last], moveX, moveY, paint);
        }

        // 九个点：未连接的画灰色圆圈，已连接的画彩色圆圈和实心圆点
        for (int i = 0; i < 9; i++)
        {
            boolean isSelected = selected.contains(i);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(isSelected ? activeColor : COLOR_NORMAL);
            canvas.drawCircle(pointX[i], pointY[i], pointRadius, paint);
            if (isSelected)
            {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(pointX[i], pointY[i], pointRadius / 3f, paint);
            }
        }
    }
}
