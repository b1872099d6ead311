// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps the data it is given and draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends BaseDataSet<Entry> implements ILineDataSet {

	public enum Mode {
		LINEAR, CUBIC_BEZIER
	}

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setMode(Mode mode) {
	}
}
