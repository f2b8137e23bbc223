/*
 * Draws each series as a line through its points in array order. It can shade the area beneath the
 * line and put a filled circle on every point. Points are mapped from data values into the plot
 * rectangle that GraphView supplies, and larger Y values are drawn higher.
 */
package com.syvafen.znj.widget.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 折线图：数据点依次连线，可在线下方填充背景色、在数据点处画圆点
 */
public class LineGraphView extends GraphView
{
    /**
     * This paint is separate from the one GraphView uses for the grid; its style and color are set
     * again before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawBackground;
    /**
     * A radius of 0 or less turns the point circles off.
     */
    private float dataPointsRadius = 10f;
    private int backgroundColor = 0x6600aaff;

    public LineGraphView(Context context)
    {
        super(context);
    }

    public LineGraphView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setDrawBackground(boolean drawBackground)
    {
        this.drawBackground = drawBackground;
        invalidate();
    }

    public void setDataPointsRadius(float dataPointsRadius)
    {
        this.dataPointsRadius = dataPointsRadius;
        invalidate();
    }

    @Override
    protected void drawSeries(Canvas canvas, GraphViewData[] values, float left, float top, float width,
            float height, double minX, double minY, double diffX, double diffY,
            GraphViewSeries.GraphViewSeriesStyle style)
    {
        if (values.length == 0)
        {
            return;
        }
        Path line = new Path();
        Path fill = new Path();
        float bottom = top + height;
        float firstX = 0;
        float lastX = 0;
        for (int i = 0; i < values.length; i++)
        {
            // A zero range puts every point on the left edge or the bottom line.
            float x = left + (diffX == 0 ? 0 : (float) ((values[i].valueX - minX) / diffX * width));
            float y = bottom - (diffY == 0 ? 0 : (float) ((values[i].valueY - minY) / diffY * height));
            if (i == 0)
            {
                line.moveTo(x, y);
                // The fill outline starts on the bottom edge below the first point, so that
                // closing it later encloses the area under the line.
                fill.moveTo(x, bottom);
                fill.lineTo(x, y);
                firstX = x;
            }
            else
            {
                line.lineTo(x, y);
                fill.lineTo(x, y);
            }
            lastX = x;
            if (dataPointsRadius > 0)
            {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(style.color);
                // Circles are drawn while the loop runs, so the shaded fill and the line drawn
                // afterwards paint over them.
                canvas.drawCircle(x, y, dataPointsRadius, paint);
            }
        }
        if (drawBackground)
        {
            // Drops from the last point to the bottom edge and runs back along it to enclose the
            // shape.
            fill.lineTo(lastX, bottom);
            fill.lineTo(firstX, bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(style.thickness);
        paint.setColor(style.color);
        canvas.drawPath(line, paint);
    }
}
