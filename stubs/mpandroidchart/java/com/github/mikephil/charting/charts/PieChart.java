// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps the data it is given and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
	private CharSequence mCenterText = "";

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** null is kept as "", as in the library. */
	public void setCenterText(CharSequence text) {
		mCenterText = text == null ? "" : text;
	}

	public CharSequence getCenterText() {
		return mCenterText;
	}

	public void setCenterTextSize(float sizeDp) {
	}

	public void setCenterTextColor(int color) {
	}
}
