// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps what it is given and draws nothing.
package com.github.mikephil.charting.utils;

/**
 * The chart's drawing area, handed to IValueFormatter. The stand-in draws nothing, so it only
 * carries the chart's size.
 */
public class ViewPortHandler {
	private float mChartWidth, mChartHeight;

	public void setChartDimens(float width, float height) {
		mChartWidth = width;
		mChartHeight = height;
	}

	public float getChartWidth() {
		return mChartWidth;
	}

	public float getChartHeight() {
		return mChartHeight;
	}
}
