// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps what it is given and draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
	protected boolean mDrawLabels = true;
	protected boolean mDrawGridLines = true;
	protected float mGranularity = 1f;
	protected IAxisValueFormatter mAxisValueFormatter;

	public void setDrawLabels(boolean enabled) {
		mDrawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return mDrawLabels;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setGranularity(float granularity) {
		mGranularity = granularity;
	}

	public float getGranularity() {
		return mGranularity;
	}

	public void setValueFormatter(IAxisValueFormatter f) {
		mAxisValueFormatter = f;
	}

	public IAxisValueFormatter getValueFormatter() {
		return mAxisValueFormatter;
	}
}
