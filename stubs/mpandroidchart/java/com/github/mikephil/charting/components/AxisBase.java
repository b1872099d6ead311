// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps the data it is given and draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
	protected IAxisValueFormatter mAxisValueFormatter;

	public void setDrawLabels(boolean enabled) {
	}

	public void setDrawGridLines(boolean enabled) {
	}

	public void setGranularity(float granularity) {
	}

	public void setValueFormatter(IAxisValueFormatter f) {
		mAxisValueFormatter = f;
	}

	public IAxisValueFormatter getValueFormatter() {
		return mAxisValueFormatter;
	}
}
