/*
 * Lets callers supply axis label text; isValueX marks the horizontal axis.
 */
package com.syvafen.znj.widget.graphview;

/**
 * 坐标轴文字的格式化；返回 null 时使用默认格式
 */
public interface CustomLabelFormatter
{
    String formatLabel(double value, boolean isValueX);
}
