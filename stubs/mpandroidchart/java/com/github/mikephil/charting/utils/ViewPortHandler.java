// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps the data it is given and draws nothing.
package com.github.mikephil.charting.utils;

/** The chart's drawing area, named by IValueFormatter; the stand-in draws nothing. */
public class ViewPortHandler {
}
