/*
 * Draws a grid with axis labels and leaves the drawing of each data series to a subclass. onDraw
 * cuts a plot rectangle out of the view using the style's label width and text size. It takes the
 * X range from all series points and the Y range from the points or the manual bounds, then draws
 * evenly spaced grid lines with their labels. Finally it passes every series to drawSeries with
 * that rectangle and those ranges. The view's own setters redraw at once; GraphViewStyle setters
 * do not, so their changes appear on the next draw.
 */
package com.syvafen.znj.widget.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的坐标图：画网格、纵横坐标文字，数据线由子类画。
 * 纵轴范围可手动指定，纵轴文字可直接给出（从上到下），横轴文字可用 CustomLabelFormatter 格式化。
 */
public abstract class GraphView extends View
{
    /**
     * 一个数据点
     */
    public static class GraphViewData
    {
        public final double valueX;
        public final double valueY;

        public GraphViewData(double valueX, double valueY)
        {
            this.valueX = valueX;
            this.valueY = valueY;
        }
    }

    /**
     * 网格和坐标文字的样式
     */
    public static class GraphViewStyle
    {
        private int gridColor = 0xff999999;
        private int horizontalLabelsColor = 0xff333333;
        private int verticalLabelsColor = 0xff333333;
        private int numHorizontalLabels = 5;
        private int numVerticalLabels = 5;
        /**
         * Text size in pixels; it also sets the top, right and bottom margins of the plot area.
         */
        private float textSize = 20f;
        private Paint.Align verticalLabelsAlign = Paint.Align.LEFT;
        /**
         * Pixels reserved to the left of the plot for the vertical labels.
         */
        private int verticalLabelsWidth = 80;

        public void setGridColor(int gridColor)
        {
            this.gridColor = gridColor;
        }

        public void setHorizontalLabelsColor(int horizontalLabelsColor)
        {
            this.horizontalLabelsColor = horizontalLabelsColor;
        }

        public void setVerticalLabelsColor(int verticalLabelsColor)
        {
            this.verticalLabelsColor = verticalLabelsColor;
        }

        public void setNumHorizontalLabels(int numHorizontalLabels)
        {
            this.numHorizontalLabels = numHorizontalLabels;
        }

        public void setNumVerticalLabels(int numVerticalLabels)
        {
            this.numVerticalLabels = numVerticalLabels;
        }

        public void setTextSize(float textSize)
        {
            this.textSize = textSize;
        }

        public void setVerticalLabelsAlign(Paint.Align verticalLabelsAlign)
        {
            this.verticalLabelsAlign = verticalLabelsAlign;
        }

        public void setVerticalLabelsWidth(int verticalLabelsWidth)
        {
            this.verticalLabelsWidth = verticalLabelsWidth;
        }
    }

    /**
     * There is one style object per view, and callers change it in place through
     * getGraphViewStyle.
     */
    private final GraphViewStyle graphViewStyle = new GraphViewStyle();
    /**
     * Series are drawn in the order they were added.
     */
    private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CustomLabelFormatter customLabelFormatter;
    /**
     * When set, its length replaces numVerticalLabels as the number of horizontal grid lines.
     */
    private String[] verticalLabels;
    private boolean manualYMin;
    /**
     * Once a manual bound is set it stays in force for the life of the view, in place of the range
     * found from the data.
     */
    private boolean manualYMax;
    private double manualYMinBound;
    private double manualYMaxBound;

    public GraphView(Context context)
    {
        super(context);
    }

    public GraphView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GraphViewStyle getGraphViewStyle()
    {
        return graphViewStyle;
    }

    public void setCustomLabelFormatter(CustomLabelFormatter customLabelFormatter)
    {
        this.customLabelFormatter = customLabelFormatter;
        invalidate();
    }

    /**
     * 纵轴文字，从上到下
     */
    public void setVerticalLabels(String[] verticalLabels)
    {
        this.verticalLabels = verticalLabels;
        invalidate();
    }

    public void setManualYMinBound(double min)
    {
        manualYMinBound = min;
        manualYMin = true;
        invalidate();
    }

    public void setManualYMaxBound(double max)
    {
        manualYMaxBound = max;
        manualYMax = true;
        invalidate();
    }

    public void addSeries(GraphViewSeries graphViewSeries)
    {
        series.add(graphViewSeries);
        invalidate();
    }

    /**
     * 画一条数据线；values 已按横坐标换算成 [left, left + width] 内的位置
     */
    protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, float left, float top,
            float width, float height, double minX, double minY, double diffX, double diffY,
            GraphViewSeries.GraphViewSeriesStyle style);

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        GraphViewStyle style = graphViewStyle;
        float textSize = style.textSize;
        // Example with a 600x400 view, no padding, text size 20 and label width 80: left is 80,
        // top is 20, width is 600 - 80 - 20 = 500 and height is 400 - 20 - 40 = 340. This leaves
        // two text lines below the plot for the X labels.
        float left = style.verticalLabelsWidth + getPaddingLeft();
        float top = textSize + getPaddingTop();
        float width = getWidth() - getPaddingRight() - left - textSize;
        float height = getHeight() - getPaddingBottom() - top - textSize * 2;
        // A view too small for its margins draws nothing.
        if (width <= 0 || height <= 0)
        {
            return;
        }

        double minX = getMinX();
        double diffX = getMaxX() - minX;
        double minY = getMinY();
        double diffY = getMaxY() - minY;

        paint.setTextSize(textSize);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);

        // 横线和纵轴文字
        int numVertical = verticalLabels != null ? verticalLabels.length : style.numVerticalLabels;
        for (int i = 0; i < numVertical; i++)
        {
            // Rows run from top to bottom; with 5 lines and the example above they sit at y 20,
            // 105, 190, 275 and 360. A single line goes at the top.
            float y = numVertical > 1 ? top + height * i / (numVertical - 1) : top;
            paint.setColor(style.gridColor);
            canvas.drawLine(left, y, left + width, y, paint);
            String label;
            if (verticalLabels != null)
            {
                label = verticalLabels[i];
            }
            else
            {
                // Row 0 gets the largest value: for a Y range of 0 to 100 with 5 rows, the labels
                // read 100, 75, 50, 25, 0.
                double value = numVertical > 1 ? minY + diffY * (numVertical - 1 - i) / (numVertical - 1) : minY;
                label = formatLabel(value, false);
            }
            paint.setColor(style.verticalLabelsColor);
            paint.setTextAlign(style.verticalLabelsAlign);
            // With right alignment the text ends half a text size left of the plot. Center
            // alignment centers it over the span from 0 to the plot's left edge, and any other
            // alignment starts it at the left padding.
            float x = style.verticalLabelsAlign == Paint.Align.RIGHT ? left - textSize / 2
                    : (style.verticalLabelsAlign == Paint.Align.CENTER ? left / 2 : getPaddingLeft());
            // Adding a third of the text size moves the baseline down, so the text sits roughly
            // centered on its grid line.
            canvas.drawText(label == null ? "" : label, x, y + textSize / 3, paint);
        }

        // 竖线和横轴文字
        int numHorizontal = style.numHorizontalLabels;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < numHorizontal; i++)
        {
            // Columns map linearly across the range: with minX 0, maxX 8 and 5 columns, the labels
            // are 0, 2, 4, 6, 8.
            float x = numHorizontal > 1 ? left + width * i / (numHorizontal - 1) : left;
            paint.setColor(style.gridColor);
            canvas.drawLine(x, top, x, top + height, paint);
            double value = numHorizontal > 1 ? minX + diffX * i / (numHorizontal - 1) : minX;
            paint.setColor(style.horizontalLabelsColor);
            String label = formatLabel(value, true);
            canvas.drawText(label == null ? "" : label, x, top + height + textSize * 1.5f, paint);
        }

        for (GraphViewSeries s : series)
        {
            // Each series gets its raw data points, and the subclass maps them into the plot
            // rectangle with minX, minY, diffX and diffY.
            drawSeries(canvas, s.values, left, top, width, height, minX, minY, diffX, diffY, s.style);
        }
    }

    private String formatLabel(double value, boolean isValueX)
    {
        if (customLabelFormatter != null)
        {
            String label = customLabelFormatter.formatLabel(value, isValueX);
            if (label != null)
            {
                return label;
            }
        }
        // The default text has two decimals, so 3.14159 prints as "3.14"; the decimal mark follows
        // the default locale.
        return String.format("%.2f", value);
    }

    private double getMinX()
    {
        // Starting from the largest double means that with no points the value stays unchanged,
        // and it is then read as 0.
        double min = Double.MAX_VALUE;
        for (GraphViewSeries s : series)
        {
            for (GraphViewData d : s.values)
            {
                min = Math.min(min, d.valueX);
            }
        }
        // With no points at all, both ends of X are 0 and diffX is 0, so drawing code has to allow
        // for a zero range.
        return min == Double.MAX_VALUE ? 0 : min;
    }

    private double getMaxX()
    {
        double max = -Double.MAX_VALUE;
        for (GraphViewSeries s : series)
        {
            for (GraphViewData d : s.values)
            {
                max = Math.max(max, d.valueX);
            }
        }
        return max == -Double.MAX_VALUE ? 0 : max;
    }

    private double getMinY()
    {
        // A manual minimum wins even when the data falls below it.
        if (manualYMin)
        {
            return manualYMinBound;
        }
        double min = Double.MAX_VALUE;
        for (GraphViewSeries s : series)
        {
            for (GraphViewData d : s.values)
            {
                min = Math.min(min, d.valueY);
            }
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    private double getMaxY()
    {
        if (manualYMax)
        {
            return manualYMaxBound;
        }
        double max = -Double.MAX_VALUE;
        for (GraphViewSeries s : series)
        {
            for (GraphViewData d : s.values)
            {
                max = Math.max(max, d.valueY);
            }
        }
        return max == -Double.MAX_VALUE ? 0 : max;
    }
}
