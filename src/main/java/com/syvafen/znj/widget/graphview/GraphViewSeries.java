/*
 * Bundles a series' label, line style and data points; GraphView reads the style and points
 * directly through package access.
 */
package com.syvafen.znj.widget.graphview;

/**
 * 一条数据线：说明文字、线的样式和数据点
 */
public class GraphViewSeries
{
    /**
     * 线的颜色和粗细
     */
    public static class GraphViewSeriesStyle
    {
        public int color;
        public int thickness;

        public GraphViewSeriesStyle(int color, int thickness)
        {
            this.color = color;
            this.thickness = thickness;
        }
    }

    final String description;
    final GraphViewSeriesStyle style;
    final GraphView.GraphViewData[] values;

    public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphView.GraphViewData[] values)
    {
        this.description = description;
        // A null style falls back to a default color at thickness 3, and null points become an
        // empty array, so drawing code can loop without null checks.
        this.style = style == null ? new GraphViewSeriesStyle(0xff0077cc, 3) : style;
        this.values = values == null ? new GraphView.GraphViewData[0] : values;
    }
}
